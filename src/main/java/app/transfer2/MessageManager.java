package app.transfer2;

import app.share.FileUtils;
import app.share.SolleToLog;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import transfer.TransferChannel;
import transfer.TransferListener;
import transfer.TransferMessage;

/**
 * Relays between one TransferChannel and the registered listeners. setTransfer registers this
 * object as a listener on the channel.
 */
public class MessageManager implements TransferListener {
    public interface MessageListener {
        void onDisconnected();

        void onConnected();

        void onMessageSending(TransferMessage iMessage);

        void onMessageSent(TransferMessage iMessage);

        void onMessageReceived(TransferMessage iMessage);
    }

    public static volatile MessageManager instance;
    public final Object listenersLock = new Object();
    public final Object sendLock = new Object();
    public final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public TransferChannel transfer;
    // 0: initial, 1: connected, 2: disconnected
    public volatile int connectState = 0;
    public ConcurrentLinkedQueue pendingQueue = new ConcurrentLinkedQueue();

    /**
     * Type 2 goes to sendRequest. Type 3 is sent only when its payload is a WebSocketFrame. Other
     * types send nothing. Any non-null msg still reaches onMessageSending while transfer is set.
     */
    public void sendMessage(TransferMessage msg) {
        SolleToLog.logDebug("HttpMessageManager", "sendMessage: mConnectState = " + connectState);
        if (transfer == null) {
            SolleToLog.logWarn("HttpMessageManager", "mTransfer == null, " + msg);
            return;
        }
        if (msg == null) {
            SolleToLog.logInfo("HttpMessageManager", "sendMessage: msg == null");
            return;
        } else if (msg.getType() == 2) {
            SolleToLog.logInfo("HttpMessageManager", "sendMessage, HttpMessage = " + msg);
            transfer.sendRequest(msg);
        } else if (msg.getType() == 3) {
            if (msg.getPayload() instanceof WebSocketFrame) {
                try {
                    ((TextWebSocketFrame)msg.getPayload()).text();
                } catch (Exception e) {
                    SolleToLog.logDebug("HttpMessageManager", "sendMessage, get socketframe error " + e.toString());
                }
                SolleToLog.logDebug("HttpMessageManager", "sendMessage, CommandMessage = 3");
                transfer.sendMessage(msg);
            }
        }

        // Holding listenersLock keeps callbacks from interleaving with register, unregister and
        // clear. The lock is reentrant, and the list iterates a snapshot, so a listener may
        // unregister itself inside a callback.
        synchronized (listenersLock) {
            for (MessageListener listener : listeners) {
                if (listener != null) {
                    listener.onMessageSending(msg);
                }
            }
        }

    }

    @Override
    public void onMessage(TransferMessage transferMessage) {
        if (transferMessage == null) {
            SolleToLog.logInfo("HttpMessageManager", "onReceiveMsg: null");
            return;
        }
        SolleToLog.logInfo("HttpMessageManager", "onReceiveMsg"+ transferMessage);
        if (transferMessage.getType() == 3) {
            SolleToLog.logDebug("HttpMessageManager", "onReceiveMsg = " + FileUtils.truncateText(((TextWebSocketFrame)transferMessage.getPayload()).text()));
        }
        synchronized (listenersLock) {
            for (MessageListener listener : listeners) {
                if (listener != null) {
                    SolleToLog.logInfo("HttpMessageManager", "onReceiveMsg"+ listener.toString());
                    listener.onMessageReceived(transferMessage);
                } else {
                    SolleToLog.logInfo("HttpMessageManager", "messageListener is null");
                }
            }
        }
    }

    @Override
    public void onSend(TransferMessage transferMessage) {
        if (transferMessage == null) {
            SolleToLog.logInfo("HttpMessageManager", "onSentMessage: null");
            return;
        }
        SolleToLog.logInfo("HttpMessageManager", "onSentMessage: " + transferMessage.toString());
        synchronized (listenersLock) {
            for (MessageListener listener : listeners) {
                if (listener != null) {
                    listener.onMessageSent(transferMessage);
                } else {
                    SolleToLog.logInfo("HttpMessageManager", "messageListener is null");
                }
            }
        }
    }

    @Override
    public void onError() {
        SolleToLog.logDebug("HttpMessageManager", "onReceiveFile");
        synchronized (listenersLock) {
        }
    }

    @Override
    public void onFinish() {

    }


    /**
     * The channel's start callback maps to the disconnected state (2) and fires onDisconnected.
     */
    @Override
    public void onStart() {
        connectState = 2;
        synchronized (listenersLock) {
            for (MessageListener listener : listeners) {
                if (listener != null) {
                    listener.onDisconnected();
                } else {
                    SolleToLog.logInfo("HttpMessageManager", "messageListener is null");
                }
            }
        }
    }

    /**
     * This is the only place connectState becomes 1, so isConnected() turns true only after this
     * runs.
     */
    @Override
    public void onStop() {
        SolleToLog.logWarn("HttpMessageManager", "onConnected, isConnected:" +connectState);
        connectState = 1;
        synchronized (listenersLock) {
            for (MessageListener listener : listeners) {
                if (listener != null) {
                    listener.onConnected();
                } else {
                    SolleToLog.logInfo("HttpMessageManager", "messageListener is null");
                }
            }
        }

    }

    public boolean isConnected() {
        return connectState == 1;
    }

    /**
     * The contains check and add happen under one lock, so a listener is never registered twice.
     */
    public void registerMessageListener(MessageListener listener) {
        synchronized (listenersLock) {
            if (!listeners.contains(listener)) {
                SolleToLog.logDebug("HttpMessageManager", "registerMessageListener");
                listeners.add(listener);
            }
        }
    }

    /**
     * Double-checked locking. Because instance is volatile, other threads see a fully constructed
     * object.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }
    /**
     * Resets connectState to 0, so isConnected() is false until onStop fires for the new channel.
     * A null argument throws at addListener after the field is already assigned.
     */
    public void setTransfer(TransferChannel transfer) {
        this.connectState = 0;
        this.transfer = transfer;
        transfer.addListener(this);
        this.pendingQueue = new ConcurrentLinkedQueue();
        SolleToLog.logInfo("HttpMessageManager", "setTransfer " + transfer);
    }

    @Override
    public TransferChannel getTransferChannel() {
        return transfer;
    }

    public void unregisterMessageListener(MessageListener listener) {
        synchronized (listenersLock) {
            SolleToLog.logDebug("HttpMessageManager", "unregisterMessageListener");
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        synchronized (listenersLock) {
            if (listeners != null) {
                SolleToLog.logDebug("HttpMessageManager", "clear");
                listeners.clear();
            }
        }
    }

    /**
     * Listeners are cleared before destroy, so callbacks fired after this point notify no one.
     * Setting transfer to null makes later sendMessage calls return early.
     */
    public void release() {
        clearListeners();
        if (null != pendingQueue) {
            pendingQueue.clear();
            // notify requires holding the queue's monitor and wakes at most one waiting thread.
            synchronized (pendingQueue) {
                pendingQueue.notify();
            }
        }
        if (null != transfer) {
            transfer.destroy();
            transfer = null;
        }
    }
}
