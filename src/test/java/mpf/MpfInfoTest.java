/*
 * Builds an MP index for two items, an image then a video, serializes it and parses the bytes back
 * with MpfParser. The version, entry count, first entry's attribute and size, and second entry's
 * offset and size must match what was written.
 */
package mpf;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The MP index an OLive photo gets (image, then video) reads back as written. */
public class MpfInfoTest {
    @Test
    public void writtenIndexParsesBackWithPrimaryFirst() {
        MpfInfo written = MpfInfo.Companion.build(Arrays.asList(
            new MpfItem(MpfInfo.defaultTypeCode(), 0, 4000),
            new MpfItem(MpfInfo.defaultTypeCode(), 3900, 12000)));

        MpfInfo read = MpfParser.INSTANCE.parseMpfInfo(written.getBytes());

        assertEquals("0100", read.getVersion());
        List<MpfInfo.Entry> entries = read.getIndex().getEntries();
        assertEquals(2, entries.size());
        // Both items were built with the default type code, yet the first entry reads back with
        // attribute 0x20030000.
        assertEquals(0x20030000, entries.get(0).getAttribute());
        assertEquals(4000, entries.get(0).getSize());
        assertEquals(3900, entries.get(1).getOffset());
        assertEquals(12000, entries.get(1).getSize());
    }
}
