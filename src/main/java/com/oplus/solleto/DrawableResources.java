package com.oplus.solleto;

// Drawable resource IDs
public abstract class DrawableResources {
    /**
     * The fields are public static but not final, so they are not compile-time constants. They
     * cannot be used as switch case labels, and any class can reassign them at runtime. Being
     * abstract, the class cannot be instantiated directly, and it declares no instance members.
     * Every number in this class is distinct, so each name maps to its own image.
     */
    public static int ic_launcher = 2131231608;
    public static int ios_app_icon = 2131231635;
    /**
     * The numbers follow the alphabetical order of the names: car_default_bg 2131231358, card_bg
     * 2131231359, close_to_share 2131231360. A new entry must take the number the resource table
     * gives it, not just any free value.
     */
    public static int card_bg = 2131231359;
    public static int cross_link_alert = 2131231579;
    public static int cross_link_alert_large = 2131231580;
    public static int cross_link_alert_tablet = 2131231581;
    public static int close_to_share = 2131231360;
    public static int device_not_found = 2131231587;
    public static int ic_information = 2131231606;
    public static int icon_car = 2131231625;
    public static int icon_arrow_back = 2131231624;
    public static int icon_pad = 2131231634;
    public static int icon_notification = 2131231633;
    public static int icon_macbook = 2131231631;
    public static int icon_mac_guide = 2131231628;
    public static int icon_mac_guide_pad = 2131231629;
    public static int icon_mac_guide_phone = 2131231630;
    public static int icon_mobile = 2131231632;
    public static int icon_imac = 2131231626;
    public static int icon_iphone_guide = 2131231627;
    public static int solleto_icon_default = 2131231734;
    public static int solleto_icon_default_bg = 2131231735;
    /**
     * Apple alone has imac and macbook variants, numbered between _bg (2131231721) and _pad
     * (2131231724).
     */
    public static int solleto_icon_apple = 2131231720;
    public static int solleto_icon_apple_bg = 2131231721;
    public static int solleto_icon_apple_imac = 2131231722;
    public static int solleto_icon_apple_macbook = 2131231723;
    public static int solleto_icon_apple_pad = 2131231724;
    /**
     * Most brand icons come as a base, _bg and _pad set with consecutive numbers. For example, mi
     * is 2131231747, mi_bg is 2131231748 and mi_pad is 2131231749.
     */
    public static int solleto_icon_mi = 2131231747;
    public static int solleto_icon_mi_bg = 2131231748;
    public static int solleto_icon_mi_pad = 2131231749;
    public static int solleto_icon_hisense = 2131231736;
    public static int solleto_icon_hisense_bg = 2131231737;
    public static int solleto_icon_hisense_pad = 2131231738;
    public static int solleto_icon_nubia = 2131231756;
    public static int solleto_icon_nubia_bg = 2131231757;
    public static int solleto_icon_nubia_pad = 2131231758;
    /**
     * The nubia_red set is numbered directly after nubia's, 2131231759 to 2131231761, and has its
     * own _bg and _pad.
     */
    public static int solleto_icon_nubia_red = 2131231759;
    public static int solleto_icon_nubia_red_bg = 2131231760;
    public static int solleto_icon_nubia_red_pad = 2131231761;
    public static int solleto_icon_samsung = 2131231771;
    public static int solleto_icon_samsung_bg = 2131231772;
    public static int solleto_icon_samsung_pad = 2131231773;
    public static int solleto_icon_black_shark = 2131231728;
    public static int solleto_icon_black_shark_bg = 2131231729;
    public static int solleto_icon_black_shark_pad = 2131231730;
    public static int solleto_icon_asus = 2131231725;
    public static int solleto_icon_asus_bg = 2131231726;
    public static int solleto_icon_asus_pad = 2131231727;
    public static int solleto_icon_lenovo = 2131231741;
    public static int solleto_icon_lenovo_bg = 2131231742;
    public static int solleto_icon_lenovo_pad = 2131231743;
    public static int solleto_icon_vivo = 2131231777;
    public static int solleto_icon_vivo_bg = 2131231778;
    public static int solleto_icon_vivo_pad = 2131231779;
    public static int solleto_icon_oppo = 2131231762;
    public static int solleto_icon_oppo_bg = 2131231763;
    public static int solleto_icon_oppo_pad = 2131231764;
    public static int solleto_icon_rog_eye = 2131231768;
    public static int solleto_icon_rog_eye_bg = 2131231769;
    public static int solleto_icon_rog_eye_pad = 2131231770;
    public static int solleto_icon_realme = 2131231765;
    public static int solleto_icon_realme_bg = 2131231766;
    public static int solleto_icon_realme_pad = 2131231767;
    public static int solleto_icon_zte = 2131231781;
    public static int solleto_icon_zte_bg = 2131231782;
    public static int solleto_icon_zte_pad = 2131231783;
    /**
     * Honor has no _bg variant, and solleto_icon_windows has only the base icon. Code that builds a
     * name from a brand plus a suffix must allow for an entry that does not exist.
     */
    public static int solleto_icon_honor = 2131231739;
    public static int solleto_icon_honor_pad = 2131231740;
    public static int solleto_icon_t = 2131231774;
    public static int solleto_icon_t_bg = 2131231775;
    public static int solleto_icon_t_pad = 2131231776;
    public static int solleto_icon_motorola = 2131231750;
    public static int solleto_icon_motorola_bg = 2131231751;
    public static int solleto_icon_motorola_pad = 2131231752;
    public static int solleto_icon_nio = 2131231753;
    public static int solleto_icon_nio_bg = 2131231754;
    public static int solleto_icon_nio_pad = 2131231755;
    public static int solleto_icon_brandplus = 2131231731;
    public static int solleto_icon_brandplus_bg = 2131231732;
    public static int solleto_icon_brandplus_pad = 2131231733;
    public static int solleto_icon_meizu = 2131231744;
    public static int solleto_icon_meizu_bg = 2131231745;
    public static int solleto_icon_meizu_pad = 2131231746;
    public static int solleto_icon_windows = 2131231780;
    public static int solleto_introduce = 2131231784;
    public static int solleto_has_closed = 2131231719;
    public static int solleto_introduce_pad = 2131231786;
    public static int oplus_o_share_black = 2131231718;
    public static int solleto_introduce_fold = 2131231785;
    public static int solleto_switch_contact = 2131231788;
    public static int solleto_switch_all = 2131231787;
    public static int ios_intro_sample_image = 2131231641;
    public static int ios_intro_sample_image_pad = 2131231642;
    public static int ios_intro_detail_image2 = 2131231636;
    public static int ios_intro_detail_image3 = 2131231637;
    public static int second_page_sample_image = 2131231796;
    public static int second_page_sample_image_pad = 2131231797;
    public static int ios_single_tip_sample = 2131231643;
    /**
     * The naming is uneven here: ios_single_tip_sample sits beside ios_single_tips_sample_pad, and
     * first_page_sample_pad drops the _image that its base keeps. Refer to these by the exact
     * field name.
     */
    public static int ios_single_tips_sample_pad = 2131231644;
    public static int first_page_sample_image = 2131231589;
    public static int first_page_sample_pad = 2131231590;
    public static int user_pic_mask = 2131231826;
    public static int user_pic_bg = 2131231825;
    public static int ios_intro_sample1 = 2131231638;
    public static int ios_intro_sample2 = 2131231639;
    public static int ios_intro_sample3 = 2131231640;
    public static int car_default_bg = 2131231358;
    public static int bg_round = 2131231349;
    public static int app_ios_version_icon = 2131231346;
    public static int ios_win_introduce = 2131231645;
    public static int contact_guide = 2131231361;
    /**
     * The three indicator images are consecutive, 2131231789 to 2131231791, one per page.
     */
    public static int page_indicator1 = 2131231789;
    public static int page_indicator2 = 2131231790;
    public static int page_indicator3 = 2131231791;
    public static int tips_icon_arrow = 2131231811;
    public static int tips_icon_info = 2131231812;
    public static int tips_icon_share = 2131231815;
    public static int tips_icon_ios = 2131231813;
    public static int tips_sample_share = 2131231821;
    public static int tips_sample_ios = 2131231818;
    public static int tips_sample_ios_single = 2131231819;
    public static int shape_sys_inline_view_bg = 2131231798;
    public static int tips_pad_nfc = 2131231816;
    public static int tips_pad_share = 2131231817;
    public static int tips_single_pad_share = 2131231822;
    public static int tips_sample_nfc = 2131231820;
    public static int tips_icon_nfc = 2131231814;
}
