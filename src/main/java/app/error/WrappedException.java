package app.error;

public class WrappedException extends RuntimeException {
    /**
     * Keep this value unchanged so existing serialized instances still deserialize.
     */
    private static final long serialVersionUID = -6213149635297151442L;

    public WrappedException(Throwable exception) {
        super(exception);
    }
}
