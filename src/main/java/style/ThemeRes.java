package style;

import com.oplus.solleto.R;

/**
 * Theme ids, read from the R class.
 */
public abstract class ThemeRes {
    public static int Theme_COUI_Main_Dark = R.style.Theme_COUI_Main_Dark;
}
