package app.toolbar;

import com.oplus.solleto.R;

/**
 * String ids of the toolbar buttons, read from the R class.
 */
public abstract class ToolbarResources {
    public static int toolbar_close = R.string.toolbar_close;
}
