/*
 * Logging contract: debug, error, info and warn, each taking a tag, a format and arguments.
 */
package dmp.log;

public interface DmpLogger {
    void debug(String tag, String fmt, Object... args);

    void error(String tag, String fmt, Object... args);

    void info(String tag, String fmt, Object... args);

    void warn(String tag, String fmt, Object... args);
}
