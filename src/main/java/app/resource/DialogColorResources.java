package app.resource;

/**
 * Only static members are shown here. The fields are not final, so they are not compile-time
 * constants. Other classes read the current value at run time instead of a copy inlined at compile
 * time. Any code may overwrite a value, and a switch can't use them as case labels.
 */
public abstract class DialogColorResources {
    /**
     * Every value in this class is distinct. Two fields sharing a number would look identical to
     * code that compares the ints.
     */
    public static int coui_alert_dialog_background_tint = 2131100211;
    public static int coui_alert_dialog_background_tint_dark = 2131100212;
    public static int coui_alert_dialog_button_color_pressed = 2131100213;
    public static int coui_alert_dialog_button_color_tiny = 2131100214;
    public static int coui_alert_dialog_button_text_color_tiny = 2131100215;
    public static int coui_alert_dialog_content_text_color = 2131100216;
    public static int coui_alert_dialog_content_text_color_dark = 2131100217;
    public static int coui_alert_dialog_content_text_color_light = 2131100218;
    public static int coui_alert_dialog_title_text_color = 2131100219;
    public static int coui_alert_dialog_title_text_color_dark = 2131100220;
    public static int coui_alert_dialog_title_text_color_light = 2131100221;
    public static int coui_bottom_alert_dialog_button_text_color = 2131100234;
    public static int coui_bottom_alert_dialog_button_text_color_dark = 2131100235;
    public static int coui_bottom_alert_dialog_button_text_color_selector = 2131100236;
    public static int coui_bottom_alert_dialog_button_warning_color = 2131100237;
    public static int coui_bottom_alert_dialog_message_text_color_dark = 2131100238;
    public static int coui_bottom_alert_dialog_summary_text_color = 2131100239;
    public static int coui_bottom_alert_dialog_summary_text_color_selector = 2131100240;
    public static int coui_bottom_assignment_alert_dialog_button_text_color = 2131100241;
    public static int coui_bottom_assignment_alert_dialog_button_text_color_dark = 2131100242;
    public static int coui_bottom_assignment_alert_dialog_button_text_color_light = 2131100243;
    public static int coui_bottom_sheet_bottom_btn_text_color = 2131100244;
    public static int coui_center_alert_dialog_button_text_color = 2131100325;
    public static int coui_center_alert_dialog_button_text_color_dark = 2131100326;
    public static int coui_center_alert_dialog_button_text_color_light = 2131100327;
    public static int coui_delete_alert_dialog_button_focused_color = 2131100774;
    public static int coui_dialog_content_text_color_large = 2131100776;
    public static int coui_dialog_content_text_color_small = 2131100777;
    public static int coui_dialog_follow_hand_spot_shadow_color = 2131100778;
    public static int coui_dialog_list_background_color_above_blur = 2131100779;
    public static int coui_dialog_list_background_color_no_blur = 2131100780;
    public static int coui_dialog_list_blend_blur = 2131100781;
    public static int coui_dialog_list_blend_blur_dark = 2131100782;
    public static int coui_dialog_list_mix_blur = 2131100784;
    public static int coui_dialog_list_mix_blur_dark = 2131100785;
    public static int coui_dialog_title_text_color = 2131100787;
    public static int coui_progress_spinner_background_color = 2131100907;
}
