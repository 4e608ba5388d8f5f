package ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A BLE message sent in chunks is joined by offset. */
@RunWith(RobolectricTestRunner.class)
public class PacketAssemblerTest {

    @Test
    public void aRetransmittedChunkCountsOnce() {
        PacketAssembler assembler = new PacketAssembler();
        assembler.setTotalLength(6);
        assembler.putChunk(0, new byte[]{1, 2, 3});
        // The sender repeats the first chunk, e.g. after a lost acknowledgement.
        assembler.putChunk(0, new byte[]{1, 2, 3});
        assertFalse(assembler.isComplete());

        assembler.putChunk(3, new byte[]{4, 5, 6});
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, assembler.assemble());
    }
}
