package fold;

/**
 * The screen's fold mode as the alerts compare it: FOLD for a phone-sized screen, UNFOLD for an
 * opened (tablet-sized) one.
 */
public final class FoldModeConfig {
    public enum FoldMode {
        FOLD, UNFOLD
    }

    private final FoldMode mode;

    public FoldModeConfig(FoldMode mode) {
        this.mode = mode;
    }

    public FoldMode getMode() {
        return mode;
    }
}
