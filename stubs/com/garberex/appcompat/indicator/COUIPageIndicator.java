package com.garberex.appcompat.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's UI kit: a row of page dots. The pager's events come in as onPageScrolled,
 * onPageSelected and onPageScrollStateChanged; the current page's dot is dark, the others light, and a tap on a dot tells
 * the dot click listener its position.
 */
public class COUIPageIndicator extends LinearLayout {
    private static final int DOT_ON = Color.rgb(0x33, 0x33, 0x33);
    private static final int DOT_OFF = Color.rgb(0xCC, 0xCC, 0xCC);

    /** Told the position of a tapped dot. */
    public interface OnDotClickListener {
        void onClick(int position);
    }

    private int current;
    private OnDotClickListener dotClickListener;

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setDotsCount(int count) {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMarginStart(size / 2);
            lp.setMarginEnd(size / 2);
            final int position = i;
            dot.setOnClickListener(v -> {
                if (dotClickListener != null) {
                    dotClickListener.onClick(position);
                }
            });
            addView(dot, lp);
        }
        current = Math.max(0, Math.min(current, count - 1));
        paint();
    }

    public void setOnDotClickListener(OnDotClickListener listener) {
        this.dotClickListener = listener;
    }

    /** The pager scrolled: position is the page on the left, offset how far past it (0..1). */
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        int shown = offset > 0.5f ? position + 1 : position;
        if (shown != current && shown < getChildCount()) {
            current = shown;
            paint();
        }
    }

    /** The pager settled on a page. */
    public void onPageSelected(int position) {
        current = position;
        paint();
    }

    /** The pager's scroll state changed; the dots follow only positions. */
    public void onPageScrollStateChanged(int state) {
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == current ? DOT_ON : DOT_OFF);
        }
    }
}
