package app.hotspot;

/**
 * Both flags are static, so every caller and INSTANCE share a single value.
 */
public final class FeatureFlags {

    public static final FeatureFlags INSTANCE = new FeatureFlags();

    public static boolean visible;

    public static boolean enabled;

    public final boolean getEnabled() {
        return enabled;
    }

    public final boolean getVisible() {
        return visible;
    }

    public final void setEnabled(boolean enabled) {
        FeatureFlags.enabled = enabled;
    }

    public final void setVisible(boolean visible) {
        FeatureFlags.visible = visible;
    }
}
