/*
 * Builds a zip by draining ZipChunkedFileInput as a chunked writer would: readChunk is called
 * until isEndOfInput, each ByteBuf is copied into one stream and released, and the input is
 * closed. The joined bytes are then parsed with java.util.zip.ZipInputStream, so the checks cover
 * entry order, names and content. Entries are expected in queue order.
 */
package transfer.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.oplus.solleto.task.Data;
import ios.IosLoopback;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The zip the iPhone downloads: every file is one stored entry with its bytes, and a second file
 * of the same name gets a numbered name instead of overwriting the first on the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipChunkedFileInputTest {

    @Test
    public void sameNamesAreNumberedAndBytesKept() throws Exception {
        // 1300 * 1024 = 1,331,200 bytes for the first file, against 10 for the second.
        byte[] first = IosLoopback.bytes(1300 * 1024, 8);
        byte[] second = IosLoopback.bytes(10, 9);
        File a = IosLoopback.write("photo.jpg", first);
        // A sibling directory lets both files keep the name photo.jpg while being two distinct
        // files on disk.
        File other = new File(a.getParentFile(), "other");
        other.mkdirs();
        File b = new File(other, "photo.jpg");
        java.nio.file.Files.write(b.toPath(), second);
        ConcurrentLinkedQueue<Data> queue = new ConcurrentLinkedQueue<>();
        queue.add(data(a));
        queue.add(data(b));

        ZipChunkedFileInput input = new ZipChunkedFileInput(null, queue);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        while (!input.isEndOfInput()) {
            // The copy into a byte array comes before release(), since the buffer must not be read
            // after it is released.
            ByteBuf chunk = input.readChunk(UnpooledByteBufAllocator.DEFAULT);
            byte[] bytes = new byte[chunk.readableBytes()];
            chunk.readBytes(bytes);
            chunk.release();
            zip.write(bytes);
        }
        input.close();

        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
            ZipEntry e = in.getNextEntry();
            assertEquals("photo.jpg", e.getName());
            assertArrayEquals(first, in.readAllBytes());
            e = in.getNextEntry();
            // The name clash is settled by inserting " (2)" before the extension, so photo.jpg
            // becomes photo (2).jpg.
            assertEquals("photo (2).jpg", e.getName());
            assertArrayEquals(second, in.readAllBytes());
            // A null here proves there are exactly two entries.
            assertNull(in.getNextEntry());
        }
    }

    /**
     * The timeout stops the test if the missing file keeps isEndOfInput false and the loop never
     * ends.
     */
    @Test(timeout = 20000)
    public void aMissingLastFileEndsTheZip() throws Exception {
        byte[] first = IosLoopback.bytes(10, 8);
        File a = IosLoopback.write("note.txt", first);
        File gone = new File(a.getParentFile(), "gone.txt");
        ConcurrentLinkedQueue<Data> queue = new ConcurrentLinkedQueue<>();
        queue.add(data(a));
        // This Data has only a path to a file that is never created and a size of 5 bytes; it has
        // no Uri.
        Data missing = new Data();
        missing.setPath(gone.getAbsolutePath());
        missing.setSize(5);
        queue.add(missing);

        ZipChunkedFileInput input = new ZipChunkedFileInput(null, queue);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        while (!input.isEndOfInput()) {
            ByteBuf chunk = input.readChunk(UnpooledByteBufAllocator.DEFAULT);
            byte[] bytes = new byte[chunk.readableBytes()];
            chunk.readBytes(bytes);
            chunk.release();
            zip.write(bytes);
        }
        input.close();

        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
            assertEquals("note.txt", in.getNextEntry().getName());
            assertArrayEquals(first, in.readAllBytes());
            // The missing file adds no entry, not even an empty one, and the zip still ends in a
            // readable form.
            assertNull(in.getNextEntry());
        }
    }

    /**
     * Gives each real file a file Uri, its absolute path and its length on disk.
     */
    private static Data data(File f) {
        Data d = new Data();
        d.setUri(Uri.fromFile(f));
        d.setPath(f.getAbsolutePath());
        d.setSize(f.length());
        return d;
    }
}
