package app.resource;

import com.oplus.solleto.R;

/**
 * View ids of the dialogs, read from the R class.
 */
public abstract class CoreViewIds {
    public static int progress = R.id.progress;
}
