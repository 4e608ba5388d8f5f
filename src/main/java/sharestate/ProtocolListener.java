package sharestate;

/**
 * Told by CarShareState when a receiving task ends without success, so the file being received
 * is not left half written.
 */
public interface ProtocolListener {

    void clearIncompleteFile();
}
