package app.share;

/** The name ContactUtils and EcdhCipherManager use for ByteUtils (toHexString, hexToBytes). */
public abstract class HexUtils extends ByteUtils {
}
