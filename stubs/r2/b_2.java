package r2;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the maker's UI kit alert dialog builder under its short name: the same builder as
 * AlertDialogBuilder, with I (picture), L (title), K (message) and e0 (after shown).
 */
public class b_2 extends AlertDialogBuilder {
    public b_2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public b_2 I(Drawable drawable) {
        setDrawable(drawable);
        return this;
    }

    public b_2 L(CharSequence title) {
        setTitleText(title);
        return this;
    }

    public b_2 K(CharSequence message) {
        setMessageText(message);
        return this;
    }

    public void e0() {
        updateViewAfterShown();
    }
}
