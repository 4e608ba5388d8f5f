/*
 * Holds the colour resource ids used for contact avatars, ten of them, each copied from the
 * matching R.color field.
 */
package xe;

import com.oplus.solleto.R;

/**
 * Colour ids of the contact avatars, read from the R class.
 */
public abstract class ColorRes {
    /**
     * The fields are public, static and not final, so any code can reassign an id; until then each
     * keeps the value R.color held when ColorRes was initialised.
     */
    public static int coui_color_azure_variant = R.color.coui_color_azure_variant;
    public static int coui_color_blue_variant = R.color.coui_color_blue_variant;
    public static int coui_color_cyan_variant = R.color.coui_color_cyan_variant;
    public static int coui_color_green_variant = R.color.coui_color_green_variant;
    public static int coui_color_mint_variant = R.color.coui_color_mint_variant;
    public static int coui_color_orange_variant = R.color.coui_color_orange_variant;
    public static int coui_color_purple_variant = R.color.coui_color_purple_variant;
    public static int coui_color_red_variant = R.color.coui_color_red_variant;
    public static int coui_color_violet_variant = R.color.coui_color_violet_variant;
    public static int coui_color_yellow_variant = R.color.coui_color_yellow_variant;
}
