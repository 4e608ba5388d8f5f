package app.resource;

/**
 * These fields are static but not final, so any code can reassign them. They also aren't constant
 * expressions, so a switch can't use them as case labels.
 */
public abstract class DialogAnimResources {
    public static int android_alert_dialog_enter = 2130771980;
    public static int android_alert_dialog_exit = 2130771981;
    public static int coui_bottom_dialog_enter = 2130771997;
    public static int coui_bottom_dialog_enter_auto_show_keyboard = 2130771998;
    public static int coui_bottom_dialog_enter_auto_show_keyboard_interpolator = 2130771999;
    public static int coui_bottom_dialog_exit = 2130772000;
    public static int coui_bottom_dialog_exit_auto_show_keyboard = 2130772001;
    public static int coui_bottom_dialog_exit_auto_show_keyboard_interpolator = 2130772002;
    public static int coui_center_dialog_enter = 2130772003;
    public static int coui_center_dialog_exit = 2130772004;
    public static int coui_dialog_list_enter = 2130772014;
    public static int coui_dialog_list_exit = 2130772015;
}
