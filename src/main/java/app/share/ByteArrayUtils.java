package app.share;

import java.security.MessageDigest;

/**
 * A collection of tools for frequently used byte array operations.
 */
public abstract class ByteArrayUtils {
    /**
     * Obtain up the number of data digits in the head of the long bytes.
     *
     * @param longBytes Traversed byte array.
     * @param length    Length of bytes.
     */
    public static byte[] copyHead(byte[] longBytes, int length) {
        byte[] tmp;
        if (longBytes == null || length <= 0) {
            return new byte[0];
        }
        // if length bigger than longBytes length, return all longBytes.
        if (length >= longBytes.length) {
            tmp = longBytes.clone();
            return tmp;
        }
        tmp = new byte[length];
        System.arraycopy(longBytes,
            0,
            tmp,
            0,
            length);
        return tmp;
    }

    /**
     * Take data from the end of the longBytes for the several bytes.
     *
     * @param longBytes byteArrays.
     * @param length    The length of a byte array.
     */
    public static byte[] copyTail(byte[] longBytes, int length) {
        byte[] tmp;
        if (longBytes == null || length <= 0) {
            return new byte[0];
        }
        // if length bigger than longBytes length, return all longBytes.
        if (length >= longBytes.length) {
            tmp = longBytes.clone();
            return tmp;
        }

        tmp = new byte[length];
        System.arraycopy(longBytes,
            longBytes.length - length,
            tmp,
            0,
            length);
        return tmp;
    }

    /**
     * Concatenating more than one byte array into a single byte array meaning tail connecting.
     *
     * @param dataArrays Required byte arrays.
     * @return Data in an array of bytes.
     */
    public static byte[] concat(byte[]... dataArrays) {
        if (dataArrays == null || dataArrays.length == 0) {
            return new byte[0];
        }
        int totalLength = 0;
        for (byte[] bytes : dataArrays) {
            if (bytes != null) {
                totalLength += bytes.length;
            }
        }
        byte[] resultData = new byte[totalLength];
        int offset = 0;
        for (byte[] bytes : dataArrays) {
            if (bytes != null) {
                System.arraycopy(bytes,
                    0,
                    resultData,
                    offset,
                    bytes.length);
                offset += bytes.length;
            }
        }
        return resultData;
    }

    /**
     * Do not use frequently because it needs to create instance.
     *
     * @param originalData Original data.
     * @return Sha256 data.
     */
    public static byte[] sha256(String originalData) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(originalData.getBytes());
            return sha256.digest();
        } catch (Exception e) {
            SolleToLog.logDebug("EvolutionByteUtils", "sha256" + " e " + e.getMessage());
            return new byte[0];
        }
    }

    public static byte[] sha256(byte[] originalData) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(originalData);
            return sha256.digest();
        } catch (Exception e) {
            SolleToLog.logDebug("EvolutionByteUtils", "sha256" + " e " + e.getMessage());
            return new byte[0];
        }
    }
}
