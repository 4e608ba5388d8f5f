package com.oplus.solleto.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIMarkPreference;
import com.oplus.solleto.IdResources;
import com.oplus.solleto.StyleResources;
import com.oplus.solleto.StyleableResources;

/**
 * Radio-style preference with an optional trailing icon. Icon visibility and drawable come from
 * XML attributes.
 */
public class COUIRadioPreference extends COUIMarkPreference {
    public Drawable iconDrawable;
    public int iconVisible;
    public OnIconClickListener listener;

    public interface OnIconClickListener {
        void onIconClick(View view);
    }

    public COUIRadioPreference(Context context) {
        this(context, null);
    }

    public COUIRadioPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIRadioPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, StyleResources.Preference_COUI_COUIRadioPreference);
    }

    public COUIRadioPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResources.COUIRadioPreference, defStyleAttr, defStyleRes);
        this.iconDrawable = typedArray.getDrawable(StyleableResources.COUIRadioPreference_iconSrc);
        // Defaults to 0, so the icon is hidden unless the attribute is 1.
        this.iconVisible = typedArray.getInt(StyleableResources.COUIRadioPreference_iconVisible, 0);
        // Recycled only after both attributes are read.
        typedArray.recycle();
    }

    public void setListener(OnIconClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView imageView = (ImageView) holder.findViewById(IdResources.iv_icon);
        if (imageView != null) {
            // Only 1 shows the icon. Every other value gives GONE.
            imageView.setVisibility(this.iconVisible == 1 ? View.VISIBLE : View.GONE);
            Drawable drawable = this.iconDrawable;
            // A null drawable leaves the layout's own image in place.
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setListener after binding still
                    // applies, and a null listener ignores clicks.
                    if (COUIRadioPreference.this.listener != null) {
                        COUIRadioPreference.this.listener.onIconClick(v);
                    }
                }
            });
        }
    }
}
