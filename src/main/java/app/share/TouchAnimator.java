package app.share;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Press feedback that shrinks a view while it is touched and restores it on release or cancel.
 */
public final class TouchAnimator {
    public static final TouchAnimator INSTANCE = new TouchAnimator();

    /**
     * Created on first use and shared by every animated view.
     */
    public static final Lazy interpolator = LazyKt.lazy(TouchAnimator::createInterpolator);

    public static final PathInterpolator createInterpolator() {
        // Cubic Bézier control points (x1, y1, x2, y2) for the easing curve.
        return new PathInterpolator(0.4F, 0.0F, 0.2F, 1.0F);
    }

    public final PathInterpolator getInterpolator() {
        return (PathInterpolator) interpolator.getValue();
    }

    /**
     * Milliseconds, as setDuration expects.
     */
    private static final int ANIMATION_DURATION = 200;

    public static final void attachPressEffect(View view) {
        view.setOnTouchListener((v, event) ->  onTouch(v, event));
    }

    /**
     * Returns false so the view's own touch handling, including clicks, still runs. Each animate()
     * call starts from the current scale, so a quick release reverses a half-finished shrink.
     */
    public static final boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.animate()
                        .scaleX(0.9f).scaleY(0.9f)
                        .setDuration(ANIMATION_DURATION)
                        .setInterpolator(INSTANCE.getInterpolator())
                        .start();
                v.setPressed(true);
                break;
            // The pressed flag is not cleared here; only CANCEL clears it.
            case MotionEvent.ACTION_UP:
                v.animate()
                        .scaleX(1f).scaleY(1f)
                        .setDuration(ANIMATION_DURATION)
                        .setInterpolator(INSTANCE.getInterpolator())
                        .start();
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                v.animate()
                        .scaleX(1f).scaleY(1f)
                        .setDuration(ANIMATION_DURATION)
                        .setInterpolator(INSTANCE.getInterpolator())
                        .start();
                break;
        }
        return false;
    }

}
