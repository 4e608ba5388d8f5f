package app.animation;

/**
 * Callbacks for the start and the end of an animation.
 */
public interface AnimatorListener {
    /**
     * <p>Notifies the start of the animation.</p>
     *
     * @param animation The started animation.
     */
    void onAnimationStart(Animator animation);

    /**
     * <p>Notifies the end of the animation.</p>
     *
     * @param animation The animation which reached its end.
     */
    void onAnimationEnd(Animator animation);
}
