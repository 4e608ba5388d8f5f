package com.oplus.solleto;

/**
 * Layout resource IDs.
 */
public final class LayoutIds {

    /**
     * Holder for fixed layout resource ids; the private constructor prevents instances. The fields
     * are plain static ints, not final, so code that reads them gets whatever value was last
     * assigned. Each value has to match the layout of the same name in the resource table it is
     * used with.
     */
    private LayoutIds() {
    }    public static int coui_preference_radio = 2131492976;

    public static int device_adapter = 2131493035;

    public static int help = 2131493037;

    public static int help_detail_page1 = 2131493038;

    public static int help_detail_page4 = 2131493039;

    public static int help_detail_page5 = 2131493040;

    public static int help_detail_page6 = 2131493041;

    public static int ios_intro_dialog = 2131493045;

    public static int ios_qr_dialog = 2131493046;

    public static int layout_cross_link_alert = 2131493049;

    public static int layout_solleto_inline_view = 2131493050;

    public static int layout_with_apple_share = 2131493051;

    public static int layout_with_mac_share_alert = 2131493052;

    public static int layout_with_mac_share_alert_pad = 2131493053;

    public static int permission_guide_adapter = 2131493113;

    public static int preference_header = 2131493121;

    public static int preference_tail = 2131493127;

    public static int preference_viewpager_indicator = 2131493128;

    public static int receive = 2131493134;

    public static int recommend_card_view = 2131493135;

    public static int recommend_single_card_view = 2131493136;

    public static int recommend_super_touch_view = 2131493137;

    public static int share = 2131493142;

    public static int share_tips_layout = 2131493143;

    public static int tap_with_ios_intro_dialog = 2131493148;

    public static int tap_with_ios_recommend_card_view = 2131493149;

    public static int tap_with_ios_share_tips_layout = 2131493150;

    public static int tap_with_super_touch_layout = 2131493151;

    public static int view_single_tap_with_apple = 2131493152;
}
