package app.resource;

import com.oplus.solleto.R;

/**
 * These fields are static but not final, so any code can reassign them. They also aren't constant
 * expressions, so a switch can't use them as case labels.
 *
 * aapt 1 keeps the attr type at 0x7f01, where the numbers of these anims stood, so they come
 * from the R class.
 */
public abstract class DialogAnimResources {
    public static int android_alert_dialog_enter = R.anim.android_alert_dialog_enter;
    public static int android_alert_dialog_exit = R.anim.android_alert_dialog_exit;
    public static int coui_bottom_dialog_enter = R.anim.coui_bottom_dialog_enter;
    public static int coui_bottom_dialog_enter_auto_show_keyboard = R.anim.coui_bottom_dialog_enter_auto_show_keyboard;
    public static int coui_bottom_dialog_enter_auto_show_keyboard_interpolator = R.anim.coui_bottom_dialog_enter_auto_show_keyboard_interpolator;
    public static int coui_bottom_dialog_exit = R.anim.coui_bottom_dialog_exit;
    public static int coui_bottom_dialog_exit_auto_show_keyboard = R.anim.coui_bottom_dialog_exit_auto_show_keyboard;
    public static int coui_bottom_dialog_exit_auto_show_keyboard_interpolator = R.anim.coui_bottom_dialog_exit_auto_show_keyboard_interpolator;
    public static int coui_center_dialog_enter = R.anim.coui_center_dialog_enter;
    public static int coui_center_dialog_exit = R.anim.coui_center_dialog_exit;
    public static int coui_dialog_list_enter = R.anim.coui_dialog_list_enter;
    public static int coui_dialog_list_exit = R.anim.coui_dialog_list_exit;
}
