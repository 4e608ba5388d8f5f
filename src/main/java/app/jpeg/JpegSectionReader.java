package app.jpeg;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits a JPEG stream into its marker segments, from SOI up to the start of scan. Each section
 * keeps its marker, the segment length field, the file offset of its 0xFF byte and the payload
 * after the length field.
 */
public final class JpegSectionReader {
    public static final JpegSectionReader INSTANCE = new JpegSectionReader();

    private static final int M_SOI = 0xd8;
    private static final int M_EOI = 0xd9;
    private static final int M_SOS = 0xda;
    private static final int M_APP1 = 0xe1;
    private static final byte[] XMP_HEADER = "http://ns.adobe.com/xap/1.0/\u0000".getBytes(StandardCharsets.US_ASCII);

    private JpegSectionReader() {
    }

    /**
     * @param xmpOnly        keep only the APP1 sections that hold an XMP packet
     * @param withImageData  add the entropy-coded data after SOS as a last section (length -1)
     * @return the sections in file order, or null when the stream is not a JPEG, ends inside a
     *     segment or cannot be read
     */
    public List<JpegSection> readSections(InputStream in, boolean xmpOnly, boolean withImageData) {
        try {
            return read(in, xmpOnly, withImageData);
        } catch (IOException e) {
            return null;
        }
    }

    private List<JpegSection> read(InputStream in, boolean xmpOnly, boolean withImageData) throws IOException {
        if (in.read() != 0xff || in.read() != M_SOI) {
            return null;
        }
        List<JpegSection> sections = new ArrayList<>();
        long position = 2;
        int c;
        while ((c = in.read()) != -1) {
            if (c != 0xff) {
                return null;
            }
            long markerOffset = position;
            position++;
            // Fill bytes: any number of 0xff before the marker code.
            while ((c = in.read()) == 0xff) {
                position++;
                markerOffset = position - 1;
            }
            if (c == -1) {
                return null;
            }
            position++;
            int marker = c;
            if (marker == M_EOI) {
                break;
            }
            if (marker == M_SOS) {
                if (withImageData && !xmpOnly) {
                    JpegSection section = new JpegSection();
                    section.setMarker(marker);
                    section.setLength(-1);
                    section.setOffset((int) markerOffset);
                    section.setData(readAll(in));
                    sections.add(section);
                }
                return sections;
            }
            int lh = in.read();
            int ll = in.read();
            if (lh == -1 || ll == -1) {
                return null;
            }
            position += 2;
            int length = (lh << 8) | ll;
            if (length < 2) {
                return null;
            }
            byte[] data = readFully(in, length - 2);
            if (data == null) {
                return null;
            }
            position += length - 2;
            if (!xmpOnly || (marker == M_APP1 && isXmp(data))) {
                JpegSection section = new JpegSection();
                section.setMarker(marker);
                section.setLength(length);
                section.setOffset((int) markerOffset);
                section.setData(data);
                sections.add(section);
            }
        }
        return sections;
    }

    private static boolean isXmp(byte[] data) {
        return data.length >= XMP_HEADER.length
            && Arrays.equals(Arrays.copyOf(data, XMP_HEADER.length), XMP_HEADER);
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] data = new byte[size];
        int read = 0;
        while (read < size) {
            int n = in.read(data, read, size - read);
            if (n == -1) {
                return null;
            }
            read += n;
        }
        return data;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
