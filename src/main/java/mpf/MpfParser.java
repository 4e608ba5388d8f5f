/*
 * Reads the Multi-Picture index out of an APP2 payload in four steps. It checks the four-byte
 * signature, then reads the TIFF byte-order mark and the 0x2A marker that follow it. It walks the
 * first IFD's 12-byte entries to pick up the version, the image count and the entry-table offset.
 * It then reads one 16-byte record per image into an MpfInfo, and any read past the end of the
 * payload gives null instead of an exception.
 */
package mpf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the Multi-Picture Format index from the payload of a JPEG APP2 segment: "MPF\0", a TIFF
 * header, and an IFD holding MPFVersion (0xB000), NumberOfImages (0xB001) and MPEntry (0xB002).
 */
public final class MpfParser {
    public static final MpfParser INSTANCE = new MpfParser();

    private static final int TAG_VERSION = 0xb000;
    private static final int TAG_NUMBER_OF_IMAGES = 0xb001;
    private static final int TAG_MP_ENTRY = 0xb002;
    private static final int ENTRY_SIZE = 16;
    private static final int HEADER_SIZE = 4;

    private MpfParser() {
    }

    /** The payload starts with "MPF\0". */
    public boolean isMpfHeader(byte[] data) {
        return data != null && data.length >= HEADER_SIZE
            && data[0] == 'M' && data[1] == 'P' && data[2] == 'F' && data[3] == 0;
    }

    /** Null when the payload is no MPF segment or its index is cut short. */
    public MpfInfo parseMpfInfo(byte[] data) {
        // Adding 8 makes sure the whole TIFF header (order mark, 0x2A marker, IFD offset) is
        // present, so a 10-byte payload returns null here.
        if (!isMpfHeader(data) || data.length < HEADER_SIZE + 8) {
            return null;
        }
        try {
            // slice() makes index 0 the first byte of the TIFF header, so the IFD and entry
            // offsets stored in the data, which count from there, can be used as buffer indexes
            // directly.
            ByteBuffer tiff = ByteBuffer.wrap(data, HEADER_SIZE, data.length - HEADER_SIZE).slice();
            if (tiff.get(0) == 'I' && tiff.get(1) == 'I') {
                tiff.order(ByteOrder.LITTLE_ENDIAN);
            } else if (tiff.get(0) == 'M' && tiff.get(1) == 'M') {
                tiff.order(ByteOrder.BIG_ENDIAN);
            } else {
                return null;
            }
            // This is read in the byte order just set, so the value 42 checks out for both "II"
            // and "MM" headers.
            if (tiff.getShort(2) != 0x2a) {
                return null;
            }
            int ifd = tiff.getInt(4);
            int count = tiff.getShort(ifd) & 0xffff;
            String version = "";
            int images = 0;
            int entryOffset = -1;
            for (int i = 0; i < count; i++) {
                // The entries follow the 2-byte count, 12 bytes each: tag (2), type (2), count
                // (4), value (4), so the value field sits at +8. For example, entry 1 of an IFD at
                // offset 8 starts at 8 + 2 + 12 = 22.
                int pos = ifd + 2 + i * 12;
                int tag = tiff.getShort(pos) & 0xffff;
                if (tag == TAG_VERSION) {
                    byte[] v = new byte[4];
                    for (int k = 0; k < 4; k++) {
                        // The four version bytes are stored inline in the entry's value field, not
                        // behind an offset.
                        v[k] = tiff.get(pos + 8 + k);
                    }
                    version = new String(v, StandardCharsets.US_ASCII);
                } else if (tag == TAG_NUMBER_OF_IMAGES) {
                    images = tiff.getInt(pos + 8);
                } else if (tag == TAG_MP_ENTRY) {
                    entryOffset = tiff.getInt(pos + 8);
                }
            }
            // With no entry-table offset or a non-positive image count there is no table to read,
            // so the segment counts as unusable.
            if (entryOffset < 0 || images <= 0) {
                return null;
            }
            MpfInfo info = new MpfInfo(version);
            for (int i = 0; i < images; i++) {
                int pos = entryOffset + i * ENTRY_SIZE;
                // Each record holds three ints at +0, +4 and +8 and two unsigned shorts at +12 and
                // +14. For example, with entryOffset 50, image 2 is read from 82.
                info.getIndex().getEntries().add(new MpfInfo.Entry(tiff.getInt(pos), tiff.getInt(pos + 4),
                    tiff.getInt(pos + 8), tiff.getShort(pos + 12) & 0xffff, tiff.getShort(pos + 14) & 0xffff));
            }
            return info;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }
}
