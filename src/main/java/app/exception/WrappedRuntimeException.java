package app.exception;

/**
 * Unchecked wrapper that keeps the given throwable as its cause.
 */
public class WrappedRuntimeException extends RuntimeException {
    private static final long serialVersionUID = -6213149635297151442L;

    public WrappedRuntimeException(final Throwable throwable) {
        super(throwable);
    }
}
