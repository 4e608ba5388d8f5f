package app.io;

/**
 * This class adds nothing. Every member comes from BaseFileUtils.
 */
public abstract class FileUtils extends BaseFileUtils {
}
