package app.channel;

import app.socket.SocketChannel;

import logging.LogUtils;

public final class SocketChannel2 extends SocketChannel {

    public final ChannelManager manager;

    public SocketChannel2(ChannelManager manager, boolean isServer, boolean isEncrypted, byte[] key) {
        super(isServer, isEncrypted, key);
        this.manager = manager;
    }

    /**
     * Sets the flag before notifying listeners, so a later stopChannel(true) can fire onDisconnect
     * through its compareAndSet.
     */
    @Override
    public final void onConnected() {
        LogUtils.info("BaseChannelManager","socket channel onConnect");
        manager.connected.set(true);
        for (ChannelListener listener : manager.listeners) {
            listener.onConnect();
        }
    }

    @Override
    public final void onClosed() {
        manager.stopChannel(true);
    }

}
