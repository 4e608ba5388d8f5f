package app.share;

/** The name ContactUtils uses for ByteArrayUtils (concat, copyHead, copyTail). */
public abstract class HashUtils extends ByteArrayUtils {
}
