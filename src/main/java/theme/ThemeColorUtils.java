package theme;

import android.content.Context;
import android.content.res.TypedArray;

/** Colours read from the context's theme. */
public final class ThemeColorUtils {
    private ThemeColorUtils() {
    }

    /** The colour the theme gives the attribute, or 0 when the theme does not set it. */
    public static int getAttrColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }
}
