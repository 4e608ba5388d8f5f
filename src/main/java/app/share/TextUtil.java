/*
 * Passes the context, view, content, link string and click listener unchanged to
 * DisplayUtils.setLinkText and adds no behaviour of its own.
 */
package app.share;

import android.content.Context;
import android.widget.TextView;

import app.ui.span.LinkSpan;

/** The name BottomTipsView uses for DisplayUtils.setLinkText. */
public abstract class TextUtil {
    public static void setLinkText(Context context, TextView textView, String content, String linkString, LinkSpan.LinkClickListener listener) {
        DisplayUtils.setLinkText(context, textView, content, linkString, listener);
    }
}
