/*
 * Wraps a Throwable in Failure, so that an instanceof check can tell a failed outcome apart from a
 * plain value.
 */
package outcome;

/** Makes the failed form of an Outcome. */
public final class Outcomes {
    private Outcomes() {
    }

    public static final class Failure {
        public final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    public static Object failure(Throwable exception) {
        return new Failure(exception);
    }
}
