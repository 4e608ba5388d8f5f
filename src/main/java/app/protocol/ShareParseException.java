package app.protocol;

/**
 * A share message whose method type or body does not match what is read from it.
 */
public class ShareParseException extends RuntimeException {

    public ShareParseException(String message) {
        super(message);
    }
}
