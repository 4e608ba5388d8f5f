package outcome;

/**
 * The result of a call that may have thrown: the value itself, or an Outcomes.Failure holding the
 * exception.
 */
public final class Outcome {
    private Outcome() {
    }

    public static Object of(Object value) {
        return value;
    }

    /** The exception of a failed outcome, or null when it holds a value. */
    public static Throwable exceptionOf(Object outcome) {
        return outcome instanceof Outcomes.Failure ? ((Outcomes.Failure) outcome).exception : null;
    }
}
