package attrs;

import com.oplus.solleto.R;

/**
 * Theme attribute ids of the COUI colours, read from the R class.
 */
public abstract class CouiAttrRes {
    public static int couiColorContainerTheme = R.attr.couiColorContainerTheme;
    public static int couiColorLabelPrimary = R.attr.couiColorLabelPrimary;
    public static int couiColorLabelSecondary = R.attr.couiColorLabelSecondary;
    public static int couiColorLabelTheme = R.attr.couiColorLabelTheme;
}
