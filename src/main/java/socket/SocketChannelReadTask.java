/*
 * Runs on its own thread as a read loop over the extra channel: each packet is an int length
 * followed by that many bytes, decrypted with the cipher in force at that moment and unwrapped
 * into a ShareMessage for the handler. Any exception, whether end of stream, a bad packet or one
 * thrown by the handler, ends the loop; isWorking then drops to false and onEnd runs once.
 */
package socket;

import app.protocol.ShareMessage;
import app.protocol.ShareMessageWrapper;
import app.share.Logger2;

import crypto.ChannelCipher;

import java.io.DataInputStream;
import java.util.function.Consumer;

/**
 * Reads the extra channel's packets (length, then bytes; opened with the cipher when one is set)
 * and hands each message on, until the stream ends.
 */
public final class SocketChannelReadTask implements Runnable {
    private final DataInputStream input;
    private final Consumer<ShareMessage> handler;
    private final Runnable onEnd;
    public volatile boolean isWorking;
    public volatile ChannelCipher cipher;

    public SocketChannelReadTask(DataInputStream input, ChannelCipher cipher, Consumer<ShareMessage> handler,
            Runnable onEnd) {
        this.input = input;
        this.cipher = cipher;
        this.handler = handler;
        this.onEnd = onEnd;
    }

    @Override
    public void run() {
        isWorking = true;
        try {
            while (true) {
                int length = input.readInt();
                byte[] packet = new byte[length];
                input.readFully(packet);
                // The cipher is read once into a local, so another thread setting or clearing it
                // cannot change it between the null check and the decrypt of this packet.
                ChannelCipher current = cipher;
                if (current != null) {
                    packet = current.decrypt(packet);
                }
                handler.accept(ShareMessageWrapper.unwrap(packet));
            }
        } catch (Exception e) {
            Logger2.info("SocketChannelReadTask", "read ended: " + e);
        } finally {
            isWorking = false;
        }
        onEnd.run();
    }
}
