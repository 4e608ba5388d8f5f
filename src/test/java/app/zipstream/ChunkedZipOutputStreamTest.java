/*
 * Zips one entry through ChunkedZipOutputStream into an ExposedByteStream, closes the stream
 * twice, then unzips the sink's buffer with the JDK's ZipInputStream. The test checks that the
 * entry's name and bytes come back unchanged and that no further entry follows.
 */
package app.zipstream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChunkedZipOutputStreamTest {
    @Test
    public void zipsEntriesThatUnzipToTheSameBytes() throws Exception {
        // The archive outgrows the initial 64 bytes, since a local header (30 bytes) plus a
        // central header (46 bytes) already exceed it.
        ExposedByteStream sink = new ExposedByteStream(64);
        byte[] data = "hello, nearby".getBytes("UTF-8");
        ChunkedZipOutputStream zip = new ChunkedZipOutputStream(sink);
        zip.putNextEntry(new ZipEntry("a.txt"));
        zip.write(data);
        zip.closeEntry();
        zip.finish();
        zip.close();
        // A second close after finish and a first close must return without throwing.
        zip.close();

        ZipInputStream in = new ZipInputStream(
                new ByteArrayInputStream(sink.getBuffer(), 0, sink.getCount()));
        assertEquals("a.txt", in.getNextEntry().getName());
        assertArrayEquals(data, in.readAllBytes());
        assertNull(in.getNextEntry());
    }
}
