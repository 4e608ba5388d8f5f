package app.animation;

/**
 * Callback for animation frame updates.
 */
public interface AnimatorUpdateListener {
    /**
     * <p>Notifies the occurrence of another frame of the animation.</p>
     *
     * @param animation The animation which was updated.
     */
    void onAnimationUpdate(Animator animation);
}
