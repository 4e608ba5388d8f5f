// Stand-in for the accessory framework's service connection (not served by any registry): an
// in-process pipe between two agents' sockets. secureSend hands the bytes to the peer socket's
// onReceive (kept until the framework has handed that socket to its agent); close tells the peer
// socket that the connection is lost.
package com.heytap.accessory;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseSocket {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    public static final int CONNECTION_LOST_PEER_DISCONNECTED = 1;

    private final String name;
    private volatile BaseSocket peer;
    private volatile long connectionId;
    private volatile boolean connected;
    private volatile boolean handedOver;
    private final Queue<Object[]> early = new ConcurrentLinkedQueue<>();

    public BaseSocket(String name) {
        this.name = name;
    }

    static void link(BaseSocket a, BaseSocket b) {
        long id = NEXT_ID.getAndIncrement();
        a.peer = b;
        b.peer = a;
        a.connectionId = id;
        b.connectionId = id;
        a.connected = true;
        b.connected = true;
    }

    /** The agent has its socket now: what the peer sent before reaches it. */
    void handOver() {
        handedOver = true;
        for (Object[] data; (data = early.poll()) != null; ) {
            onReceive(connectionId, (Integer) data[0], (byte[]) data[1]);
        }
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(long connectionId, int channelId, byte[] data);

    public abstract void onServiceConnectionLost(long connectionId, int reason);

    public String getConnectionId() {
        return String.valueOf(connectionId);
    }

    public boolean isConnected() {
        return connected;
    }

    public void secureSend(int channelId, byte[] data) throws IOException {
        send(channelId, data);
    }

    public void send(int channelId, byte[] data) throws IOException {
        BaseSocket other = peer;
        if (!connected || other == null) {
            throw new IOException("socket " + name + " not connected");
        }
        if (!other.handedOver) {
            other.early.add(new Object[] {channelId, data});
            return;
        }
        other.onReceive(other.connectionId, channelId, data);
    }

    public void close() {
        BaseSocket other = peer;
        if (!connected) {
            return;
        }
        connected = false;
        peer = null;
        if (other != null && other.connected) {
            other.connected = false;
            other.peer = null;
            other.onServiceConnectionLost(other.connectionId, CONNECTION_LOST_PEER_DISCONNECTED);
        }
    }
}
