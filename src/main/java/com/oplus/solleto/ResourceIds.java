package com.oplus.solleto;

/**
 * Raw resource IDs.
 */
public final class ResourceIds {

    /**
     * Holder for fixed raw resource ids; the private constructor prevents instances.
     */
    private ResourceIds() {
    }    public static int anim_help_pad = 2131689472;

    public static int anim_help_pad_export = 2131689473;

    public static int anim_help_share = 2131689474;

    public static int anim_help_share_export = 2131689475;

    public static int anim_help_touch = 2131689476;

    public static int anim_help_touch_pad = 2131689477;

    public static int anim_ios_tips = 2131689478;

    public static int anim_nfc_tips = 2131689479;

    public static int anim_send_complete = 2131689480;

    public static int anim_send_complete_for_ios = 2131689481;

    public static int device_not_found = 2131689485;

    public static int device_not_found_pad = 2131689486;
}
