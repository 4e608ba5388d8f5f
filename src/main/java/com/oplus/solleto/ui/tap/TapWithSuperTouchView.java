package com.oplus.solleto.ui.tap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oplus.solleto.LayoutIds;
import com.oplus.solleto.IdResources;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Row with icon, title, description and a "more" icon from recommend_super_touch_view. It extends
 * FrameLayout, so these setters are its own and not overrides.
 */
public final class TapWithSuperTouchView extends FrameLayout {
    public final TextView description;
    public final ImageView icon;
    public final ImageView moreIcon;
    public final TextView title;

    public TapWithSuperTouchView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of the mask defaults attributeSet to null, and bit 4 defaults the style attribute
        // to 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public TapWithSuperTouchView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public TapWithSuperTouchView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
        // The children only exist for the lookups below after this inflate attaches them to this
        // view.
        View.inflate(context, LayoutIds.recommend_super_touch_view, this);
        this.icon = (ImageView) findViewById(IdResources.view_super_touch_icon);
        this.moreIcon = (ImageView) findViewById(IdResources.view_super_touch_more);
        this.title = (TextView) findViewById(IdResources.view_super_touch_text);
        this.description = (TextView) findViewById(IdResources.description_super_touch_text);
    }

    public final void setIconImage(int i) {
        ImageView imageView = this.icon;
        // Each setter skips a view that findViewById did not find, rather than throwing.
        if (imageView != null) {
            imageView.setImageResource(i);
        }
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        TextView textView = this.title;
        if (textView != null) {
            textView.setText(title);
        }
    }

    public final void setDescription(String description) {
        Intrinsics.checkNotNullParameter(description, "description");
        TextView textView = this.description;
        if (textView != null) {
            textView.setText(description);
        }
    }

    public final void setMoreIconImage(int i) {
        ImageView imageView = this.moreIcon;
        if (imageView != null) {
            imageView.setImageResource(i);
        }
    }
}
