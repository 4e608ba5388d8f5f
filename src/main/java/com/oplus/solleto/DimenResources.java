package com.oplus.solleto;

/**
 * Each field holds an int ID, not a dimension value. None is final, so reassigning one changes it
 * for every reader. Names are sorted and the IDs rise with them, so a new entry keeps both orders
 * only if its ID fits its name's place.
 */
public abstract class DimenResources {
    /**
     * Within each alert_icon_ pair, height comes one ID before width; the pad_alert_icon_ pair
     * follows the same pattern.
     */
    public static int alert_icon_height = 2131165287;
    public static int alert_icon_width = 2131165288;
    public static int arrow_back_padding = 2131165292;
    public static int card_bg_radius = 2131165305;
    public static int card_bg_stroke_width = 2131165306;
    /**
     * The device_ block runs from 2131166405 to 2131166417 with no gap: thirteen IDs.
     */
    public static int device_icon_anim_height = 2131166405;
    public static int device_icon_anim_margin = 2131166406;
    public static int device_icon_anim_width = 2131166407;
    public static int device_icon_fg_height = 2131166408;
    public static int device_icon_fg_width = 2131166409;
    public static int device_icon_height = 2131166410;
    public static int device_icon_padding = 2131166411;
    public static int device_icon_width = 2131166412;
    public static int device_name_margin_top = 2131166413;
    public static int device_name_max_width = 2131166414;
    public static int device_subscript_height = 2131166415;
    public static int device_subscript_radius = 2131166416;
    public static int device_subscript_width = 2131166417;
    public static int head_padding = 2131166431;
    public static int help_button_width = 2131166432;
    public static int help_detail_padding_bottom = 2131166433;
    /**
     * From help_button_width through help_usage_text_size the IDs run without a gap, ending at
     * 2131166443.
     */
    public static int help_page_image_height = 2131166434;
    public static int help_page_image_margin = 2131166435;
    public static int help_page_indicator_dot_size = 2131166436;
    public static int help_page_indicator_dot_spacing = 2131166437;
    public static int help_page_indicator_dot_stroke_width = 2131166438;
    public static int help_page_indicator_padding = 2131166439;
    public static int help_page_indicator_padding_top = 2131166440;
    public static int help_usage_margin = 2131166441;
    public static int help_usage_margin_top = 2131166442;
    public static int help_usage_text_size = 2131166443;
    /**
     * The ios_intro_ block is ten consecutive IDs, from 2131166453 to 2131166462.
     */
    public static int ios_intro_content_margin = 2131166453;
    public static int ios_intro_content_margin_bottom = 2131166454;
    public static int ios_intro_content_margin_top = 2131166455;
    public static int ios_intro_content_text_size = 2131166456;
    public static int ios_intro_detail_image_height = 2131166457;
    public static int ios_intro_detail_image_margin_top = 2131166458;
    public static int ios_intro_indicator_height = 2131166459;
    public static int ios_intro_start_image_height = 2131166460;
    public static int ios_intro_title_margin_top = 2131166461;
    public static int ios_intro_title_text_size = 2131166462;
    public static int pad_alert_icon_height = 2131167112;
    public static int pad_alert_icon_width = 2131167113;
    public static int permission_guide_padding = 2131167120;
    public static int permission_guide_padding_top = 2131167121;
    public static int permission_summary_margin_bottom = 2131167122;
    public static int permission_summary_margin_top = 2131167123;
    /**
     * Six IDs are skipped between headerView at 2131167131 and tailView at 2131167138.
     */
    public static int preference_headerView_height = 2131167131;
    public static int preference_tailView_height = 2131167138;
    public static int progress_circle_width = 2131167141;
    public static int qs_detail_header_height = 2131167142;
    public static int qs_detail_header_padding_end = 2131167143;
    public static int qs_dnd_detail_item_summary_margin_top = 2131167144;
    public static int receive_dialog_image_height = 2131167145;
    public static int receive_dialog_image_width = 2131167146;
    public static int receive_dialog_margin_bottom = 2131167147;
    /**
     * scan_text_margin_top sorts between scan_height and scan_width, so it takes the middle ID,
     * 2131167180.
     */
    public static int scan_height = 2131167179;
    public static int scan_text_margin_top = 2131167180;
    public static int scan_width = 2131167181;
    /**
     * The share_ block is thirteen consecutive IDs, from 2131167186 to 2131167198.
     */
    public static int share_content_height = 2131167186;
    public static int share_content_margin_top = 2131167187;
    public static int share_device_list_margin = 2131167188;
    public static int share_line_margin_bottom = 2131167189;
    public static int share_list_margin_title = 2131167190;
    public static int share_margin_left = 2131167191;
    public static int share_more_margin_top = 2131167192;
    public static int share_recent_margin_bottom = 2131167193;
    public static int share_scanning_text_size = 2131167194;
    public static int share_subtitle_size = 2131167195;
    public static int share_tip_text_size = 2131167196;
    public static int share_title_size = 2131167197;
    public static int share_view_empty_margin_top = 2131167198;
    public static int status_margin_bottom = 2131167201;
    public static int status_size = 2131167202;
    public static int sys_ui_view_height = 2131167299;
    public static int sys_ui_view_item_height = 2131167300;
    public static int sys_ui_view_item_margin = 2131167301;
    public static int tap_with_ios_intro_image_height = 2131167318;
    public static int tap_with_ios_intro_qr_height = 2131167319;
    public static int tap_with_ios_tip_multi_card_brief_height = 2131167320;
    public static int tap_with_ios_tip_multi_card_height = 2131167321;
    public static int tap_with_ios_tip_single_card_title_margin_left = 2131167322;
    public static int tap_with_ios_tip_single_card_title_margin_top = 2131167323;
    /**
     * From tip_card_bg_radius to title_right_margin there are thirty-four IDs with no gap, from
     * 2131167328 to 2131167361.
     */
    public static int tip_card_bg_radius = 2131167328;
    public static int tip_card_bg_stroke_width = 2131167329;
    public static int tip_card_content_margin_top = 2131167330;
    public static int tip_card_icon_height = 2131167331;
    public static int tip_card_icon_width = 2131167332;
    public static int tip_card_margin = 2131167333;
    public static int tip_card_margin_bottom = 2131167334;
    public static int tip_card_padding = 2131167335;
    public static int tip_card_sample_height = 2131167336;
    /**
     * A name that differs only by its _new suffix is a separate entry with its own ID.
     */
    public static int tip_card_sample_height_new = 2131167337;
    public static int tip_card_sample_margin_top = 2131167338;
    public static int tip_card_sample_width_new = 2131167339;
    public static int tip_card_title_margin = 2131167340;
    public static int tip_card_title_margin_right = 2131167341;
    public static int tip_content_text_size = 2131167342;
    public static int tip_multi_card_brief_height = 2131167343;
    public static int tip_multi_card_height = 2131167344;
    public static int tip_single_card_content_margin_top = 2131167345;
    public static int tip_single_card_height = 2131167346;
    public static int tip_single_card_qr_height = 2131167347;
    public static int tip_single_card_qr_width = 2131167348;
    public static int tip_single_card_sample_height = 2131167349;
    public static int tip_single_card_sample_margin_left = 2131167350;
    public static int tip_single_card_sample_margin_right = 2131167351;
    public static int tip_single_card_sample_width = 2131167352;
    public static int tip_single_card_title_margin_left = 2131167353;
    public static int tip_single_card_title_margin_right = 2131167354;
    public static int tip_single_card_title_margin_top = 2131167355;
    public static int tip_title_text_size = 2131167356;
    public static int tips_container_margin = 2131167357;
    public static int tips_container_margin_bottom = 2131167358;
    public static int tips_hint_margin = 2131167359;
    public static int tips_hint_padding = 2131167360;
    public static int title_right_margin = 2131167361;
}
