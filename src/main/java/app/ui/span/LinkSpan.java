package app.ui.span;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.resources.ColorResources;

/**
 * Clickable span that colors its text from a color state list. Clicks do nothing until a listener
 * is set.
 */
public class LinkSpan extends ClickableSpan {
    public LinkClickListener listener;
    public Context context;
    public ColorStateList linkColor;

    public interface LinkClickListener {
        void onLinkClick();
    }

    public LinkSpan(Context context) {
        this.context = context;
    }

    public void setListener(LinkClickListener listener) {
        this.listener = listener;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        LinkClickListener linkClickListener = this.listener;
        if (linkClickListener != null) {
            linkClickListener.onLinkClick();
        }
    }

    @Override // android.text.style.CharacterStyle
    public void updateDrawState(TextPaint textPaint) {
        // The color list is reloaded on every draw pass. The paint's drawable state selects the
        // entry, with 0 used when no state matches.
        ColorStateList color = ContextCompat.getColorStateList(context, ColorResources.coui_clickable_text_color);
        this.linkColor = color;
        textPaint.setColor(color.getColorForState(textPaint.drawableState, 0));
    }
}
