package com.oplus.solleto.ui.tap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oplus.solleto.LayoutIds;
import com.oplus.solleto.IdResources;
import com.oplus.solleto.ui.RecommendCardView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Recommendation card with icon, sample image, title and description, all found in the inflated
 * recommend_single_card_view layout.
 */
public final class SingleRecommendCardView extends RecommendCardView {
    public final ImageView icon;
    public final ImageView sample;
    public final TextView title;
    public final TextView description;

    public SingleRecommendCardView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Default-argument bridge. Bit 2 of the mask replaces attributeSet with null, and bit 4
        // replaces the style attribute with 0. For example, mask 4 keeps attributeSet and uses
        // style 0, while mask 6 drops both.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public SingleRecommendCardView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public SingleRecommendCardView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
        // The children are attached to this view here, so the findViewById lookups below must come
        // after this inflate.
        View.inflate(context, LayoutIds.recommend_single_card_view, this);
        this.icon = (ImageView) findViewById(IdResources.card_single_icon);
        this.title = (TextView) findViewById(IdResources.title_single_text);
        this.description = (TextView) findViewById(IdResources.description_single_text);
        this.sample = (ImageView) findViewById(IdResources.model_single_sample);
    }

    @Override // com.oplus.solleto.ui.RecommendCardView
    public void setSample(int resId) {
        ImageView imageView = this.sample;
        // findViewById returns null when the layout lacks the id, so the setters skip a missing
        // view instead of throwing.
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    @Override // com.oplus.solleto.ui.RecommendCardView
    public void setIconImage(int resId) {
        ImageView imageView = this.icon;
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    @Override // com.oplus.solleto.ui.RecommendCardView
    public void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        TextView textView = this.title;
        if (textView != null) {
            textView.setText(title);
        }
    }

    @Override // com.oplus.solleto.ui.RecommendCardView
    public void setDescription(String description) {
        Intrinsics.checkNotNullParameter(description, "description");
        TextView textView = this.description;
        if (textView != null) {
            textView.setText(description);
        }
    }
}
