/*
 * Round-trips a request packet through BinaryCodecFactory's encoder and decoder on a MINA
 * ProtocolCodecSession. It also hands the decoder a frame built by hand whose file path uses ..
 * segments, and expects that frame to be refused.
 */
package app.fileserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinaryCodecTest {

    @Test
    public void aCommandDecodesToTheSameCodeTextAndFlag() throws Exception {
        ProtocolCodecSession session = new ProtocolCodecSession();
        BinaryCodecFactory codec = new BinaryCodecFactory();
        codec.getEncoder(session).encode(session, new Packet(4096, new Request(5, "3,file/*,dir", 1)),
                session.getEncoderOutput());
        // The encoder's output queue holds the encoded IoBuffer, which goes straight to the
        // decoder as though it had been read from the wire.
        IoBuffer wire = (IoBuffer) session.getEncoderOutputQueue().poll();

        codec.getDecoder(session).decode(session, wire, session.getDecoderOutput());
        Packet packet = (Packet) session.getDecoderOutputQueue().poll();
        Request request = (Request) packet.getBody();
        assertEquals(4096, packet.getType());
        assertEquals(5, request.getCommand());
        assertEquals("3,file/*,dir", request.getText());
        assertEquals(1, request.getFlag());
    }

    @Test
    public void aFileUnderTheRootDirThatClimbsOutOfItIsRefused() throws Exception {
        ProtocolCodecSession session = new ProtocolCodecSession();
        // These are 12 bytes of UTF-8, so the long below is 8+4+12+4+8+4 = 40, a sum whose terms
        // match that long and each field written after it.
        byte[] dir = "/../../etc/x".getBytes(StandardCharsets.UTF_8);
        IoBuffer wire = IoBuffer.allocate(128);
        wire.putInt(1001).putInt(8192).putLong(0);
        wire.putLong(8 + 4 + dir.length + 4 + 8 + 4);
        wire.putInt(dir.length).put(dir);
        wire.putInt(0).putLong(4).putInt(2 | 4);
        // flip sets the limit to the bytes written and the position to 0, so the decoder reads the
        // frame from its start.
        wire.flip();
        try {
            new BinaryCodecFactory().getDecoder(session).decode(session, wire, session.getDecoderOutput());
            fail("a path outside the root dir was accepted");
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("File path outside of root dir"));
        }
        // A refused frame must leave no partial packet in the decoder's output.
        assertTrue(session.getDecoderOutputQueue().isEmpty());
    }
}
