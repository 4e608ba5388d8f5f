package app.channel;

import app.share.Logger2;
import app.protocol.ShareMessage;

import logging.LogUtils;

import vf.RateLimiter;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ChannelManager {

    public SocketChannel2 channel;
    public final AtomicBoolean connected = new AtomicBoolean(false);
    public final CopyOnWriteArrayList<ChannelListener> listeners = new CopyOnWriteArrayList<>();
    public final RateLimiter rateLimiter = new RateLimiter();

    public final int getLimitRate() {
        return rateLimiter.limitRate.get();
    }

    /**
     * A limit of 104857600 means unlimited and takes no permits. Any other limit blocks until
     * capacity permits are free.
     */
    public final void acquirePermits(int capacity) throws InterruptedException {
        // 104857600（100 MiB）视为不限流
        if (rateLimiter.limitRate.get() != 104857600) {
            rateLimiter.semaphore.acquire(capacity);
        }
    }

    public final void dispatchMessage(ShareMessage message) {
        if (message == null) {
            LogUtils.error("BaseChannelManager", "received message cannot be null");
            return;
        }
        // CopyOnWriteArrayList iterates a snapshot, so listeners added during dispatch miss this
        // message.
        for (ChannelListener listener : listeners) {
            listener.onMessage(message);
        }
    }

    public final void addListener(ChannelListenerAdapter listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * The channel is closed but the field stays set, so a later initChannel returns false.
     */
    public final void stopChannel(boolean isNotifyDisconnected) {
        LogUtils.info("BaseChannelManager", "stop socket channel, isNotifyDisconnected: " + isNotifyDisconnected + ",channel is not null: " + (channel != null));
        if (channel != null) {
            LogUtils.info("BaseChannelManager", "close socket channel");
            channel.close();
        }
        if (isNotifyDisconnected) {
            // The compareAndSet fires onDisconnect only once per connect, even when stopChannel is
            // called repeatedly or concurrently.
            if (connected.compareAndSet(true, false)) {
                for (ChannelListener listener : listeners) {
                    listener.onDisconnect();
                }
            }
        } else {
            // Without a disconnect notice, listeners instead get the channel's current limit, but
            // only when the channel reports one.
            if (channel != null && channel.hasLimitRate) {
                int limitRate = channel.getLimitRate();
                for (ChannelListener listener : listeners) {
                    listener.onRateLimitChanged(limitRate);
                }
            }
        }
    }

    public final boolean initChannel(boolean isEncrypted, byte[] encryptIv,boolean isServer) {
        // An existing channel is kept as it is, and no second one is created.
        if (channel != null) {
            return false;
        }
        LogUtils.info("BaseChannelManager", "init isEncrypted: " + isEncrypted + ", isServer: " + isServer);
        channel = new SocketChannel2(this, isServer, isEncrypted, encryptIv);
        if (channel.isConnected()) {
            Logger2.getInstance().w("SocketChannel", "Set message handler after channel connected may loss message!");
        }
        // The handler is set only after construction, so messages that arrive on an already
        // connected channel may be lost, as the warning says.
        channel.messageHandler = this::dispatchMessage;
        return true;
    }

    /**
     * The limit value, the capacity value and the semaphore permits are updated under one lock, so
     * concurrent setters cannot interleave drain and release. A negative value throws before
     * anything changes.
     */
    public final void setLimitRate(int capacity) {
        LogUtils.debug("BaseChannelManager", "setChannelLimitRate: " + capacity);
        synchronized (rateLimiter) {
            if (capacity < 0) {
                throw new IllegalArgumentException("Capacity must be non-negative");
            }
            rateLimiter.limitRate.set(capacity);
            rateLimiter.capacity.set(capacity);
            int availablePermits = rateLimiter.semaphore.availablePermits();
            // Permits are brought to exactly capacity. Capacity 20 with 50 available drains all
            // and releases 20. Capacity 100 with 30 available releases 70.
            if (capacity < availablePermits) {
                rateLimiter.semaphore.drainPermits();
                rateLimiter.semaphore.release(capacity);
            } else {
                rateLimiter.semaphore.release(capacity - availablePermits);
            }
        }
    }

    public final boolean isOpen() {
        return channel != null && channel.isConnected();
    }

}
