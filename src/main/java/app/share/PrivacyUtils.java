package app.share;

/** Masks paths, uris and ids before they are logged: FileUtils' maskPath and maskUri, and mask. */
public abstract class PrivacyUtils extends FileUtils {
    public static String mask(String text) {
        return maskText(text);
    }
}
