package util;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Container formats of media files, told from their first bytes. */
public final class FormatUtils {
    private FormatUtils() {
    }

    /**
     * The MIME type of the video at path from its ISO base media header ("ftyp" box): QuickTime
     * brand "qt  " is video/quicktime, other brands video/mp4 (3GPP brands video/3gpp); "unknown"
     * for anything else. A file that can't be read throws.
     */
    public static String getVideoFormat(String path) throws IOException {
        byte[] header = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            DataInputStream data = new DataInputStream(in);
            try {
                data.readFully(header);
            } catch (java.io.EOFException e) {
                return "unknown";
            }
        }
        if (header[4] != 'f' || header[5] != 't' || header[6] != 'y' || header[7] != 'p') {
            return "unknown";
        }
        String brand = new String(header, 8, 4, java.nio.charset.StandardCharsets.US_ASCII);
        if (brand.equals("qt  ")) {
            return "video/quicktime";
        }
        if (brand.startsWith("3g")) {
            return "video/3gpp";
        }
        return "video/mp4";
    }
}
