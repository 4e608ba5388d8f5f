package app.hotspot;

/**
 * Both flags are static, so every caller and INSTANCE share a single value.
 */
public final class FeatureFlags {

    public static final FeatureFlags INSTANCE = new FeatureFlags();

    public static boolean secondFlag;

    public static boolean firstFlag;

    public final boolean isFirstFlag() {
        return firstFlag;
    }

    public final boolean isSecondFlag() {
        return secondFlag;
    }

    public final void setFirstFlag(boolean enabled) {
        firstFlag = enabled;
    }

    public final void setSecondFlag(boolean enabled) {
        secondFlag = enabled;
    }
}
