package com.oplus.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for the phone maker's animation view (it plays vector animations from raw resources):
 * an ImageView that runs the named animation's timeline, with its repeat mode and count, from
 * playAnimation. The stand-in draws no frames of its own.
 */
public class EffectiveAnimationView extends AppCompatImageView {
    private static final long DURATION_MS = 1000;

    private final ValueAnimator timeline = ValueAnimator.ofFloat(0f, 1f);
    private int animationRes;
    private boolean cacheComposition = true;

    public EffectiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeline.setDuration(DURATION_MS);
    }

    public void setAnimation(int rawRes) {
        timeline.cancel();
        this.animationRes = rawRes;
    }

    public void setCacheComposition(boolean cache) {
        this.cacheComposition = cache;
    }

    public void setRepeatMode(int mode) {
        timeline.setRepeatMode(mode);
    }

    public int getRepeatMode() {
        return timeline.getRepeatMode();
    }

    public void setRepeatCount(int count) {
        timeline.setRepeatCount(count);
    }

    public int getRepeatCount() {
        return timeline.getRepeatCount();
    }

    /** Plays the animation from its start; nothing plays until an animation is set. */
    public void playAnimation() {
        if (animationRes != 0) {
            timeline.cancel();
            timeline.start();
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        timeline.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        timeline.cancel();
        super.onDetachedFromWindow();
    }
}
