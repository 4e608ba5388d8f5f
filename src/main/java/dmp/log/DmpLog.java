package dmp.log;

/**
 * Static logging facade that forwards to one shared DmpLogger; init or setLogger must run before
 * any log call, or that call throws IllegalStateException.
 */
public abstract class DmpLog {
    public static DmpLogger logger = null;

    public static void debug(String tag, String fmt, Object... args) {
        // Reading the field once into a local means a concurrent setLogger cannot swap in null
        // between the check and the call.
        DmpLogger current = logger;
        if (current == null) {
            throw new IllegalStateException("Logger is not initialized");
        }
        current.debug(tag, fmt, args);
    }

    public static void error(String tag, String fmt, Object... args) {
        DmpLogger current = logger;
        if (current == null) {
            throw new IllegalStateException("Logger is not initialized");
        }
        current.error(tag, fmt, args);
    }

    public static void info(String tag, String fmt, Object... args) {
        DmpLogger current = logger;
        if (current == null) {
            throw new IllegalStateException("Logger is not initialized");
        }
        current.info(tag, fmt, args);
    }

    public static void setLogger(DmpLogger instance) {
        logger = instance;
    }

    public static void init(boolean showVerbose) {
        setLogger(new AndroidLogger(showVerbose));
    }

    /**
     * Hides the value itself and tells only whether it was present.
     */
    public static String mask(Object target) {
        return target != null ? "***" : "null";
    }

    public static void warn(String tag, String fmt, Object... args) {
        DmpLogger current = logger;
        if (current == null) {
            throw new IllegalStateException("Logger is not initialized");
        }
        current.warn(tag, fmt, args);
    }
}
