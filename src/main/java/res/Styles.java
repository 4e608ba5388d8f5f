package res;

import com.oplus.solleto.R;

/**
 * Tool tip style ids, read from the R class.
 */
public abstract class Styles {
    public static int COUIToolTips = R.style.COUIToolTips;
    public static int COUIToolTips_Dark = R.style.COUIToolTips_Dark;
    public static int COUIToolTips_DetailFloating = R.style.COUIToolTips_DetailFloating;
    public static int COUIToolTips_DetailFloating_Dark = R.style.COUIToolTips_DetailFloating_Dark;
}
