package hostview;

public final class ComponentSafePermissions {

    public static final ComponentSafePermissions INSTANCE = new ComponentSafePermissions();

    public static final String[] PERMISSIONS = {"oplus.permission.OPLUS_COMPONENT_SAFE"};

    /**
     * Returns the shared array itself, so changing an element changes PERMISSIONS for every
     * caller.
     */
    public final String[] getPermissions() {
        return PERMISSIONS;
    }
}
