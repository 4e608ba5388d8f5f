package tooltip;

import android.content.Context;
import android.view.ViewGroup;

public interface ToolTipView {
    void attach(ViewGroup root);

    void dismiss();

    int getLayoutId();

    int getMaxWidth();

    int[] getStyleAttrs();

    /**
     * Must be called before getStyleAttrs and attach, which read the stored context and style.
     */
    void init(ToolTipHost listener, Context context, int style);

    int measureWidth(int layoutWidth, ViewGroup root);

    void setText(CharSequence text);

    void updateMaxWidth(ViewGroup root, int maxWidth);
}
