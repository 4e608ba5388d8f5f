package com.garberex.appcompat.preference;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's UI kit: a list row that can light up. startAppearAnimation turns the
 * highlight on (fading in when background animation is on), startDisappearAnimation fades it out and
 * gives the row its own background back.
 */
public class ListSelectedItemLayout extends LinearLayout {
    private static final int HIGHLIGHT_COLOR = Color.argb(0x40, 0x33, 0x77, 0xFF);
    private static final long FADE_MS = 300;

    private boolean backgroundAnimationEnabled = true;
    private Drawable plainBackground;
    private ColorDrawable highlight;
    private ValueAnimator animator;

    public ListSelectedItemLayout(Context context) {
        super(context);
    }

    public ListSelectedItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundAnimationEnabled(boolean enabled) {
        this.backgroundAnimationEnabled = enabled;
    }

    /** Turns the highlight on. */
    public void startAppearAnimation() {
        if (highlight == null) {
            plainBackground = getBackground();
            highlight = new ColorDrawable(HIGHLIGHT_COLOR);
            setBackground(highlight);
        }
        fadeTo(Color.alpha(HIGHLIGHT_COLOR), false);
    }

    /** Turns the highlight off. */
    public void startDisappearAnimation() {
        if (highlight != null) {
            fadeTo(0, true);
        }
    }

    private void fadeTo(int alpha, boolean restoreAfter) {
        if (animator != null) {
            animator.cancel();
        }
        final ColorDrawable drawable = highlight;
        if (!backgroundAnimationEnabled) {
            finish(drawable, alpha, restoreAfter);
            return;
        }
        animator = ValueAnimator.ofInt(drawable.getAlpha(), alpha);
        animator.setDuration(FADE_MS);
        animator.addUpdateListener(a -> drawable.setAlpha((Integer) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator a) {
                finish(drawable, alpha, restoreAfter);
            }
        });
        animator.start();
    }

    private void finish(ColorDrawable drawable, int alpha, boolean restoreAfter) {
        drawable.setAlpha(alpha);
        if (restoreAfter && highlight == drawable) {
            setBackground(plainBackground);
            highlight = null;
        }
    }
}
