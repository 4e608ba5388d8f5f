package l2;

/**
 * The share state held while the share service is not up; the share panel clears it once the
 * service reports that it runs.
 */
public final class ShareStateHolder {
    private static final ShareStateHolder INSTANCE = new ShareStateHolder();

    private volatile Object state;

    public static ShareStateHolder getInstance() {
        return INSTANCE;
    }

    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
    }
}
