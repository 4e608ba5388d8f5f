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
 * Row with icon, title and a trailing "more" icon. It extends FrameLayout rather than
 * RecommendCardView, so these setters are its own and not overrides.
 */
public final class SingleTapWithCardView extends FrameLayout {
    public final ImageView icon;
    public final ImageView moreIcon;
    public final TextView title;

    public SingleTapWithCardView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public SingleTapWithCardView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attributeSet and uses 0 as the default style attribute.
        this(context, attributeSet, 0, 4, null);
    }

    public SingleTapWithCardView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
        // The lookups below only find children after this inflate has attached them to this view.
        View.inflate(context, LayoutIds.view_single_tap_with_apple, this);
        this.icon = (ImageView) findViewById(IdResources.view_single_tap_icon);
        this.title = (TextView) findViewById(IdResources.view_single_tap_text);
        this.moreIcon = (ImageView) findViewById(IdResources.view_single_tap_more);
    }

    public final void setIconImage(int i) {
        ImageView imageView = this.icon;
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

    public final void setMoreIconImage(int i) {
        ImageView imageView = this.moreIcon;
        if (imageView != null) {
            imageView.setImageResource(i);
        }
    }
}
