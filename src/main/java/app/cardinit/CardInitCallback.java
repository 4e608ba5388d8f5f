package app.cardinit;

/**
 * Told once the card service lets this app show cards.
 */
public interface CardInitCallback {
    void onInitSuccess();
}
