package app.io;

/**
 * This class adds nothing. Every member comes from app.fileserver.FileUtils.
 */
public abstract class FileUtils extends app.fileserver.FileUtils {
}
