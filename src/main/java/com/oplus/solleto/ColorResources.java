package com.oplus.solleto;

/**
 * Each field holds an int ID, not a color. Names are sorted and the IDs rise with them, with gaps
 * such as 2131099805 to 2131099819 after black.
 */
public abstract class ColorResources {
    public static int background_progress_color = 2131099804;
    public static int black = 2131099805;
    public static int card_solid_color = 2131099819;
    public static int card_stroke_color = 2131099820;
    public static int couiGreenTintControlNormal = 2131099933;
    public static int couiGreenTintControlPressed = 2131099935;
    public static int couiGreenTintLightNormal = 2131099936;
    public static int couiGreenTintLightPressed = 2131099937;
    public static int couiTextGreenHighlight = 2131100157;
    public static int help_background_color = 2131101044;
    public static int help_usage_color = 2131101045;
    public static int ios_intro_content_color = 2131101049;
    public static int ios_intro_title_color = 2131101050;
    public static int link_color = 2131101051;
    public static int link_color_pressed = 2131101052;
    public static int share_app_text_color = 2131101725;
    public static int share_title_color = 2131101726;
    /**
     * The four status_text_color_ entries are consecutive, running from 2131101727 through
     * 2131101730.
     */
    public static int status_text_color_cancelling = 2131101727;
    public static int status_text_color_fail = 2131101728;
    public static int status_text_color_normal = 2131101729;
    public static int status_text_color_success = 2131101730;
    public static int switchCheckedGreenBarDisabledColor = 2131101740;
    public static int tips_click_color = 2131101773;
    public static int transparent = 2131101779;
}
