/*
 * Builds small JPEG files byte by byte in a temporary folder and checks how the tag reader and the
 * motion-photo writer treat their XMP. Each file has SOI, an EXIF APP1 segment, an optional XMP
 * APP1 segment, a short SOS segment, two scan bytes, EOI and a tail. A motion-photo XMP must make
 * TagReaderImpl report a valid tag and parse its two-item container directory, while a file
 * without XMP must not. The writer test checks that a newly inserted XMP section lands right after
 * the leading EXIF section.
 */
package metadata.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.file2.LocalFileSource;
import app.jpeg.JpegSection;
import app.jpeg.JpegXmpParser;
import app.jpeg.olive.JpegOLiveWriter;
import com.adobe.xmp.XMPMetaFactory;
import container.path.XmpInfo;

/** A shared image is a Live Photo when its XMP marks it as a motion photo (LivePhotoUtil.canDecodeImage). */
public class TagReaderImplTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Marks the image as a motion photo and lists a primary JPEG item of length 0 and an mp4 item
     * of length 6, matching the 6-byte tail the first test appends after EOI.
     */
    private static final String MOTION_XMP = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">"
        + "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
        + "<rdf:Description rdf:about=\"\" xmlns:GCamera=\"http://ns.google.com/photos/1.0/camera/\""
        + " xmlns:Container=\"http://ns.google.com/photos/1.0/container/\""
        + " xmlns:Item=\"http://ns.google.com/photos/1.0/container/item/\""
        + " GCamera:MotionPhoto=\"1\" GCamera:MotionPhotoVersion=\"1\">"
        + "<Container:Directory><rdf:Seq>"
        + "<rdf:li rdf:parseType=\"Resource\"><Container:Item Item:Mime=\"image/jpeg\" Item:Semantic=\"Primary\" Item:Length=\"0\" Item:Padding=\"0\"/></rdf:li>"
        + "<rdf:li rdf:parseType=\"Resource\"><Container:Item Item:Mime=\"video/mp4\" Item:Semantic=\"MotionPhoto\" Item:Length=\"6\"/></rdf:li>"
        + "</rdf:Seq></Container:Directory>"
        + "</rdf:Description></rdf:RDF></x:xmpmeta>";

    private File jpeg(String xmp, byte[] tail) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // SOI marker FF D8 opens every file built here.
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8});
        // An EXIF segment comes first, as in camera files.
        segment(out, 0xe1, "Exif\0\0MM".getBytes(StandardCharsets.ISO_8859_1));
        if (xmp != null) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // An XMP APP1 payload is the Adobe namespace identifier with its NUL terminator,
            // followed by the UTF-8 packet.
            data.write("http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.ISO_8859_1));
            data.write(xmp.getBytes(StandardCharsets.UTF_8));
            segment(out, 0xe1, data.toByteArray());
        }
        // SOS marker 0xDA with a 3-byte body; the two bytes after it stand in for scan data before
        // the EOI marker FF D9.
        segment(out, 0xda, new byte[]{1, 2, 3});
        out.write(new byte[]{0x11, 0x22, (byte) 0xff, (byte) 0xd9});
        // Bytes written after EOI are the embedded payload the container directory describes.
        out.write(tail);
        File file = folder.newFile();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(out.toByteArray());
        }
        return file;
    }

    /**
     * Writes marker, big-endian length and data; the length counts its own two bytes but not the
     * marker, so the 8-byte EXIF body "Exif\0\0MM" gets length 10, written as 00 0A.
     */
    private static void segment(ByteArrayOutputStream out, int marker, byte[] data) {
        int length = data.length + 2;
        out.write(0xff);
        out.write(marker);
        // ByteArrayOutputStream.write(int) keeps only the low eight bits, so these two writes give
        // the high and low length bytes.
        out.write(length >> 8);
        out.write(length & 0xff);
        out.write(data, 0, data.length);
    }

    @Test
    public void motionPhotoXmpMarksLivePhotoAndNamesItsVideo() throws Exception {
        File file = jpeg(MOTION_XMP, "ftypmp".getBytes(StandardCharsets.US_ASCII));
        TagReaderImpl reader = new TagReaderImpl(new LocalFileSource(file.getPath()));

        assertTrue(reader.hasValidTag());
        List<XmpInfo.ContainerItem> items = reader.getTagInfo().getDirectory();
        assertEquals(2, items.size());
        assertEquals("MotionPhoto", items.get(1).getSemantic());
        // The length comes from the XMP attribute, 6, which is also the tail's size.
        assertEquals(6, items.get(1).getLength());
    }

    @Test
    public void jpegWithoutXmpIsNoLivePhoto() throws Exception {
        // Same layout with the XMP segment left out and an empty tail.
        File file = jpeg(null, new byte[0]);

        assertFalse(new TagReaderImpl(new LocalFileSource(file.getPath())).hasValidTag());
    }

    @Test
    public void newXmpGoesAfterTheExifThatFollowsSoi() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8});
        segment(out, 0xe1, "Exif\0\0MM".getBytes(StandardCharsets.ISO_8859_1));
        // A DQT segment (0xDB) sits between EXIF and SOS, so the insertion point is tested against
        // a segment other than SOS.
        segment(out, 0xdb, new byte[]{0, 1});
        segment(out, 0xda, new byte[]{1, 2, 3});
        File file = folder.newFile();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(out.toByteArray());
        }
        JpegOLiveWriter writer = new JpegOLiveWriter(null, file.getPath());

        // An empty XMP meta is enough, since only where its section lands is checked.
        List<JpegSection> sections = writer.insertXmpSection(writer.getSections(), XMPMetaFactory.create());
        // Index 0 is expected to be the EXIF section, so the SOI marker is not one of the listed
        // sections.
        assertTrue(new String(sections.get(0).getData(), StandardCharsets.ISO_8859_1).startsWith("Exif"));
        assertTrue(JpegXmpParser.INSTANCE.isXmpSection(sections.get(1).getData()));
    }
}
