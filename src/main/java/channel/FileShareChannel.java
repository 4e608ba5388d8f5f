package channel;

import app.channel.ChannelListenerAdapter;
import app.channel.ChannelManager;
import app.channel.SocketChannel2;

/**
 * The file share channel to the car: the extra channel's ChannelManager and its socket. Ready
 * while the socket is connected.
 */
public final class FileShareChannel {

    public final ChannelManager channelManager = new ChannelManager() {
    };

    public FileShareChannel() {
    }

    public void setListener(ChannelListenerAdapter listener) {
        channelManager.addListener(listener);
    }

    public boolean isReady() {
        return channelManager.isOpen();
    }

    public SocketChannel2 getSocketChannel() {
        return channelManager.channel;
    }

    public int getLimitRate() {
        return channelManager.getLimitRate();
    }

    /** Blocks until the car's rate limit lets count more bytes go out. */
    public void acquirePermits(int count) throws InterruptedException {
        channelManager.acquirePermits(count);
    }

    /**
     * Closes the socket (listeners hear the disconnect when notify is set) and drops it, so the
     * car's next channel start opens a new one.
     */
    public void stop(boolean notify) {
        channelManager.stopChannel(notify);
        channelManager.channel = null;
    }
}
