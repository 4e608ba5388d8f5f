package app.resources;

public abstract class ColorResources {
    /**
     * These fields are static but not final, so readers see the current value.
     */
    public static int coui_clickable_text_color = 2131100331;
    public static int coui_clickable_text_color_disabled = 2131100332;
    public static int coui_clickable_text_color_pressed = 2131100333;
    public static int coui_clickable_text_color_selected = 2131100334;
}
