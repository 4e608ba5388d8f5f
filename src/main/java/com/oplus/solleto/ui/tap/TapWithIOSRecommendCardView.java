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
 * Recommendation card whose "more" icon is the card_info view. In brief mode that icon replaces
 * the sample image and the description.
 */
public final class TapWithIOSRecommendCardView extends RecommendCardView {
    public final TextView description;
    public final ImageView icon;
    public final ImageView moreIcon;
    public final ImageView sample;
    public final TextView title;

    public TapWithIOSRecommendCardView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public TapWithIOSRecommendCardView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public TapWithIOSRecommendCardView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
        // The lookups below depend on this inflate having attached the children to this view.
        View.inflate(context, LayoutIds.tap_with_ios_recommend_card_view, this);
        this.icon = (ImageView) findViewById(IdResources.tap_with_ios_card_icon);
        this.moreIcon = (ImageView) findViewById(IdResources.card_info);
        this.title = (TextView) findViewById(IdResources.tap_with_ios_title_text);
        this.description = (TextView) findViewById(IdResources.tap_with_ios_description_text);
        this.sample = (ImageView) findViewById(IdResources.tap_with_ios_model_sample);
    }

    /**
     * Brief mode: the sample and description become GONE and the more icon becomes
     * VISIBLE. Not brief does the reverse. GONE frees their space instead of leaving a blank
     * area.
     */
    @Override // com.oplus.solleto.ui.RecommendCardView
    public void setBriefModel(boolean brief) {
        ImageView imageView = this.sample;
        // This starts as VISIBLE and becomes GONE only when not brief, so the more icon always
        // takes the opposite state of the other two.
        int moreIconVisibility = View.VISIBLE;
        if (imageView != null) {
            imageView.setVisibility(brief ? View.GONE : View.VISIBLE);
        }
        TextView textView = this.description;
        if (textView != null) {
            textView.setVisibility(brief ? View.GONE : View.VISIBLE);
        }
        ImageView moreIcon = this.moreIcon;
        if (moreIcon != null) {
            if (!brief) {
                moreIconVisibility = View.GONE;
            }
            moreIcon.setVisibility(moreIconVisibility);
        }
    }

    @Override // com.oplus.solleto.ui.RecommendCardView
    public void setSample(int resId) {
        ImageView imageView = this.sample;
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

    @Override // com.oplus.solleto.ui.RecommendCardView
    public void setMoreIconImage(int resId) {
        ImageView imageView = this.moreIcon;
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }
}
