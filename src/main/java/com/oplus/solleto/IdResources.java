package com.oplus.solleto;

// View ID resources
public abstract class IdResources {
    /**
     * As with the drawables, these fields are non-final and cannot be switch case labels. The
     * numbers run from 2131296343 (anim_send_complete) to 2131297113 (visible) and do not overlap
     * the drawable numbers. gone and visible are view IDs, not the View.GONE or View.VISIBLE
     * flags, so passing them to setVisibility does not hide or show a view.
     */
    public static int gone = 2131296563;
    public static int visible = 2131297113;
    public static int card_icon = 2131296389;
    public static int card_info = 2131296390;
    public static int card_double = 2131296388;
    /**
     * single_card (2131296926) and card_single (2131296397) are different IDs. Swapping one for
     * the other targets a different view.
     */
    public static int single_card = 2131296926;
    public static int single_card_ios_win = 2131296927;
    public static int card_single_icon = 2131296398;
    public static int card_share = 2131296396;
    public static int card_ios = 2131296391;
    public static int card_solleto = 2131296395;
    public static int card_nfc = 2131296394;
    public static int card_ios_win = 2131296392;
    public static int card_single = 2131296397;
    public static int card_view = 2131296399;
    public static int card_line = 2131296393;
    public static int model_sample = 2131296694;
    public static int model_sample_ios = 2131296695;
    public static int model_brief = 2131296693;
    public static int tap_with_ios_title_text = 2131297000;
    public static int tap_with_ios_card_icon = 2131296997;
    public static int tap_with_ios_model_sample = 2131296999;
    public static int tap_with_ios_description_text = 2131296998;
    public static int view_empty = 2131297100;
    public static int customTitle = 2131296477;
    public static int customMessage = 2131296475;
    public static int customImageview = 2131296473;
    public static int assignment = 2131296354;
    public static int item_title = 2131296606;
    public static int item_summary = 2131296605;
    public static int multi_text_views = 2131296729;
    public static int help_pages = 2131296573;
    public static int usage = 2131297096;
    public static int model_single_sample = 2131296697;
    public static int model_single_brief = 2131296696;
    public static int solleto_progress = 2131296776;
    public static int anim_send_complete = 2131296343;
    public static int layout_other = 2131296629;
    public static int text_other = 2131297018;
    public static int recycler_view_device = 2131296847;
    public static int layout_device = 2131296628;
    public static int text_contact = 2131297010;
    public static int recycler_view_contact = 2131296846;
    public static int text_recent = 2131297019;
    public static int layout_recent = 2131296630;
    public static int recycler_view_recent = 2131296848;
    public static int layout_contact = 2131296627;
    public static int settings_layout = 2131296916;
    /**
     * Each reception option (all, contacts, off) has parallel rb_, root_, ll_ and tv_ title and
     * summary IDs. An added option needs a full matching set. The radio buttons are consecutive,
     * 2131296838 to 2131296840.
     */
    public static int rb_reception_all = 2131296838;
    public static int rb_reception_contacts = 2131296839;
    public static int rb_reception_off = 2131296840;
    public static int multi_cards = 2131296728;
    public static int app_name = 2131296350;
    public static int content = 2131296435;
    public static int solleto_device_subscript = 2131296775;
    public static int solleto_user_item = 2131296777;
    /**
     * The picture background and foreground IDs follow the picture ID in sequence, 2131296779 to
     * 2131296781.
     */
    public static int solleto_user_pic = 2131296779;
    public static int solleto_user_pic_bg = 2131296780;
    public static int solleto_user_pic_fg = 2131296781;
    public static int solleto_user_name = 2131296778;
    public static int solleto_user_status = 2131296782;
    public static int intro_image = 2131296600;
    public static int img_layout = 2131296590;
    public static int button_open = 2131296384;
    public static int sample = 2131296870;
    public static int ll_title = 2131296650;
    public static int tv_title = 2131297072;
    public static int preference_highlighted = 2131296826;
    public static int root_reception_all = 2131296862;
    public static int title = 2131297036;
    public static int tv_reception_all_summary = 2131297064;
    public static int tv_reception_contacts_title = 2131297067;
    public static int root_reception_contacts = 2131296863;
    public static int tv_reception_contacts_summary = 2131297066;
    public static int root_reception_off = 2131296864;
    public static int tv_reception_off_summary = 2131297068;
    public static int tips_view = 2131297035;
    public static int tips_ios = 2131297032;
    public static int tips_click = 2131297028;
    public static int description_ios = 2131296493;
    public static int description_super_touch_text = 2131296495;
    public static int description_text = 2131296496;
    public static int description_single_text = 2131296494;
    public static int title_ios = 2131297039;
    public static int sample_start = 2131296871;
    public static int share_content = 2131296919;
    public static int title_bar = 2131297038;
    public static int share_back_arrow = 2131296918;
    public static int tips_super_touch = 2131297033;
    public static int tips_cross = 2131297030;
    /**
     * The super-touch and single-tap rows each have an icon, text and more ID, so code handling
     * one row has a counterpart for the other.
     */
    public static int view_super_touch_icon = 2131297106;
    public static int view_super_touch_text = 2131297108;
    public static int view_super_touch_more = 2131297107;
    public static int view_single_tap_icon = 2131297103;
    public static int view_single_tap_text = 2131297105;
    public static int view_single_tap_more = 2131297104;
    public static int tips_title = 2131297034;
    public static int title_text = 2131297043;
    public static int title_single_text = 2131297041;
    public static int tips_hint = 2131297031;
    public static int line1 = 2131296636;
    public static int line2 = 2131296637;
    public static int indicator = 2131296593;
    public static int tips_container = 2131297029;
    public static int icon_info = 2131296584;
    public static int view_close = 2131297099;
    public static int nested_scroll_view = 2131296739;
    public static int thumbnail = 2131297026;
    public static int animation_view = 2131296349;
    public static int page_indicator = 2131296788;
    public static int view_pager = 2131297102;
    public static int coui_head_mark = 2131296448;
    public static int iv_icon = 2131296609;
    public static int iv_closed = 2131296608;
    public static int tv_closed = 2131297058;
    public static int ll_reception_all = 2131296645;
    public static int tv_reception_all_title = 2131297065;
    public static int ll_reception_contacts = 2131296646;
    public static int ll_reception_off = 2131296647;
    public static int tv_reception_off_title = 2131297069;
    public static int preference_header = 2131296825;
    public static int local_device_name = 2131296651;
}
