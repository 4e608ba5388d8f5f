/*
 * Builds a new plain text popup on each show call, reading content and the touch-outside setting
 * at that moment, so both must be set before show. dismiss closes only the popup from the latest
 * show, and does nothing before the first one.
 */
package tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip shown in a small popup under the view it explains. The style number is kept for the
 * caller; every tip looks the same here.
 */
public class ToolTips {
    private final Context context;
    private final int style;
    private CharSequence content;
    private boolean dismissOnTouchOutside;
    private PopupWindow popup;

    public ToolTips(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setDismissOnTouchOutside(boolean dismiss) {
        this.dismissOnTouchOutside = dismiss;
    }

    public void show(View anchor) {
        TextView text = new TextView(context);
        text.setText(content);
        // The 12 dp padding is scaled by density and truncated; at density 2.75 it is 12 × 2.75 =
        // 33 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(dismissOnTouchOutside);
        // With a background drawable set, an outside-touchable popup closes on a touch outside it;
        // focusable also lets it take key input such as back.
        popup.setFocusable(dismissOnTouchOutside);
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
