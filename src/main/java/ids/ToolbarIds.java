package ids;

import com.oplus.solleto.R;

/** Id of the toolbar in the settings screens, read from the R class. */
public abstract class ToolbarIds {
    public static int toolbar = R.id.toolbar;
}
