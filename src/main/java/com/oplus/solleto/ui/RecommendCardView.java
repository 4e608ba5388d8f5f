package com.oplus.solleto.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oplus.solleto.IdResources;
import com.oplus.solleto.LayoutIds;

/**
 * Inflates its layout into itself and caches the child views once.
 */
public class RecommendCardView extends FrameLayout {
    public final ImageView iconView;
    public final TextView descriptionView;
    public final ImageView sampleView;
    public final TextView titleView;
    public final ImageView moreIconView;

    public RecommendCardView(Context context, AttributeSet attributeSet) {
        // The XML constructor passes 0, so no default style attribute is used.
        this(context, attributeSet, 0);
    }

    public RecommendCardView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Each setter tests its view for null, so a layout without one of these ids makes that
        // setter do nothing.
        View.inflate(context, LayoutIds.recommend_card_view, this);
        this.iconView = (ImageView) findViewById(IdResources.card_icon);
        this.titleView = (TextView) findViewById(IdResources.title_text);
        this.descriptionView = (TextView) findViewById(IdResources.description_text);
        this.sampleView = (ImageView) findViewById(IdResources.model_sample);
        this.moreIconView = (ImageView) findViewById(IdResources.icon_info);
    }

    public void setBriefModel(boolean brief) {
        ImageView imageView = this.sampleView;
        if (imageView != null) {
            // GONE, so the sample frees its space in the card.
            imageView.setVisibility(brief ? View.GONE : View.VISIBLE);
        }
    }

    public void setDescription(String description) {
        TextView textView = this.descriptionView;
        if (textView != null) {
            textView.setText(description);
        }
    }

    public void setIconImage(int resId) {
        ImageView imageView = this.iconView;
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setMoreIconImage(int resId) {
        ImageView imageView = this.moreIconView;
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setSample(int resId) {
        ImageView imageView = this.sampleView;
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setTitle(String title) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(title);
        }
    }
}
