package app.fenrorex;

import app.share.FileUtils;
import app.share.SolleToLog;

import transfer.TransferChannel;
import transfer.TransferListener;
import transfer.TransferMessage;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Relays channel events and messages to registered listeners. It can hold back one websocket
 * message until the transfer is marked ready.
 */
public class FenroRexMessageManager implements TransferListener {
    public final boolean sendDirect;
    private static final String TAG = "fenroRexMessageManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public static volatile FenroRexMessageManager instance;
    public final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<>();
    public final Object listenerLock = new Object();
    public volatile TransferChannel transfer;
    public ConcurrentLinkedQueue<TransferMessage> messageQueue;
    public final Object sendLock = new Object();
    public final AtomicBoolean transferStarted = new AtomicBoolean(false); // Until set, websocket messages are held back
    /**
     * Holds at most one message, so a newer one replaces an older unsent one.
     */
    public final AtomicReference<TransferMessage> pendingMessage = new AtomicReference<>(null);
    /**
     * Set to 0 by setTransfer, 1 by onStop and 2 by onStart. isConnected is true only for 1.
     */
    public volatile int connectState = 0;

    public FenroRexMessageManager() {
        this(false);
    }

    public FenroRexMessageManager(Boolean sendDirect) {
        this.sendDirect = sendDirect;
        messageQueue = new ConcurrentLinkedQueue<>();
    }

    public static FenroRexMessageManager getInstance() {
        if (instance == null) {
            synchronized (FenroRexMessageManager.class) {
                if (instance == null) {
                    // The shared instance sends websocket messages directly. Instances built with
                    // the no-argument constructor hold them until updateTransferReady(true).
                    instance = new FenroRexMessageManager(true);
                }
            }
        }
        return instance;
    }


    @Override
    public void onStart() {
        connectState = 2;
        // Iteration walks a snapshot of the copy-on-write list. The lock also keeps notification
        // from interleaving with registerMessageListener and clearMessages.
        synchronized (listenerLock) {
            for (MessageListener messageListener : listeners) {
                if (messageListener != null) {
                    messageListener.onDisconnected();
                } else {
                    SolleToLog.logInfo(TAG, "messageListener is null");
                }
            }
        }
    }

    @Override
    public void onStop() {
        SolleToLog.logWarn(TAG, "onConnected, isConnected:" + connectState);
        connectState = 1;
        synchronized (listenerLock) {
            for (MessageListener messageListener : listeners) {
                if (messageListener != null) {
                    messageListener.onConnected();
                } else {
                    SolleToLog.logInfo(TAG, "messageListener is null");
                }
            }
        }
    }


    @Override
    public void onFinish() {
        SolleToLog.logDebug(TAG, "onReceiveFileBegin");
    }

    @Override
    public void onError() {
        SolleToLog.logDebug(TAG, "onReceiveFile");
        synchronized (listenerLock) {
        }
    }

    @Override
    public TransferChannel getTransferChannel() {
        return transfer;
    }


    // For message receiver
    @Override
    public void onMessage(TransferMessage msg) {
        if (msg == null) {
            SolleToLog.logInfo(TAG, "onReceiveMsg: null");
            return;
        }
        SolleToLog.logInfo(TAG, "onReceiveMsg: type = " + msg.getType());
        if (msg.getType() == 3) {
            // The payload is cast without a check, so a type 3 message must carry a
            // TextWebSocketFrame or this throws ClassCastException.
            SolleToLog.logDebug(TAG, "onReceiveMsg = " + FileUtils.truncateText(((TextWebSocketFrame) msg.getPayload()).text()));
        }
        synchronized (listenerLock) {
            for (MessageListener messageListener : listeners) {
                if (messageListener != null) {
                    SolleToLog.logInfo(TAG, "onReceiveMsg" + messageListener.toString());
                    messageListener.onMessageReceived(msg);
                } else {
                    SolleToLog.logInfo(TAG, "messageListener is null");
                }
            }
        }
    }

    @Override
    public void onSend(TransferMessage msg) {
        if (msg == null) {
            SolleToLog.logInfo(TAG, "onSentMessage: null");
            return;
        }
        synchronized (listenerLock) {
            for (MessageListener messageListener : listeners) {
                if (messageListener != null) {
                    messageListener.onMessageSent(msg);
                } else {
                    SolleToLog.logInfo(TAG, "messageListener is null");
                }
            }
        }
    }

    public void clearMessages() {
        synchronized (listenerLock) {
            if (listeners != null) {
                SolleToLog.logDebug(TAG, "clear");
                listeners.clear();
            }
        }
    }

    public void clearBufferedFrame() {
        SolleToLog.logInfo(TAG, "clearBufferedFrame");
        pendingMessage.set(null);
    }

    public boolean isConnected() {
        return connectState == 1;
    }

    public void closeConnection() {
        TransferChannel channel = transfer;
        if (channel != null && channel.getChannel(1) != null) {
            channel.getChannel(1).close();
        }
    }

    // Set transfer channel
    public void setTransfer(TransferChannel transfer) {
        // Resets the state and replaces the queue, so anything queued for the previous channel is
        // dropped.
        connectState = 0;
        this.transfer = transfer;
        if (this.transfer != null) {
            this.transfer.addListener(this);
        } else {
            SolleToLog.logWarn(TAG, "setTransfer: transfer is null");
        }
        messageQueue = new ConcurrentLinkedQueue<>();
        SolleToLog.logInfo(TAG, "setTransfer " + transfer);
    }

    /**
     * Binds this manager to its current transfer channel again, as setTransfer does.
     */
    public void reconnect() {
        setTransfer(transfer);
    }

    // Bind message listener
    public void registerMessageListener(MessageListener listener) {
        synchronized (listenerLock) {
            // The contains check stops a listener from being registered twice and then notified
            // twice.
            if (!listeners.contains(listener)) {
                SolleToLog.logDebug(TAG, "registerMessageListener");
                listeners.add(listener);
            }
        }
    }

    public interface MessageListener {
        void onConnected();

        void onDisconnected();

        void onMessageSending(TransferMessage message);

        void onMessageSent(TransferMessage message);

        void onMessageReceived(TransferMessage message);
    }

    public void release() {
        clearMessages();
        if (messageQueue != null) {
            messageQueue.clear();
            // notifyAll requires holding the queue's monitor, otherwise it throws
            // IllegalMonitorStateException. It wakes any thread waiting on that queue.
            synchronized (messageQueue) {
                messageQueue.notifyAll();
            }
        }
        // Once transfer is null, later sendMessage calls return early without sending.
        if (this.transfer != null) {
            this.transfer.destroy();
            this.transfer = null;
        }
    }

    // For message sending
    public void sendMessage(TransferMessage message) {
        SolleToLog.logDebug(TAG, "sendMessage: mConnectState = " + connectState);
        if (transfer == null) {
            SolleToLog.logWarn(TAG, "mTransfer == null, " + message);
            return;
        }
        if (message == null) {
            SolleToLog.logInfo(TAG, "sendMessage: msg == null");
            return;
        }


        // Type 2 goes out as a request. Type 3 is sent only with a WebSocketFrame payload. Other
        // types are not sent, but listeners still get onMessageSending.
        if (message.getType() == 2) {
            // HttpMessage: hand to the transfer as a request
            SolleToLog.logInfo(TAG, "sendMessage, HttpMessage = " + message);
            this.transfer.sendRequest(message);
        } else if (message.getType() == 3 && message.getPayload() instanceof WebSocketFrame) {
            // CommandMessage: Handle websocket message here
            TextWebSocketFrame frame;
            // A WebSocketFrame that is not a TextWebSocketFrame fails this cast. The failure is
            // only logged, and the message is still sent below.
            try {
                frame = (TextWebSocketFrame) message.getPayload();
                frame.text();
            } catch (Exception e) {
                SolleToLog.logDebug(TAG, "sendMessage, get socketframe error " + e.toString());
            }
            SolleToLog.logDebug(TAG, "sendMessage, CommandMessage = 3");
            if (sendDirect) {
                transfer.sendMessage(message);
            } else {
                sendMessageUntilTransferStart(message);
            }
        }
        // Runs after the hand-off, for every non-null message that reaches this point.
        synchronized (listenerLock) {
            for (MessageListener messageListener : listeners) {
                if (messageListener != null) {
                    messageListener.onMessageSending(message);
                }
            }
        }
    }


    /**
     * Until the transfer has started, only the latest message is kept and earlier pending ones are
     * lost.
     */
    public final void sendMessageUntilTransferStart(TransferMessage message) {
        SolleToLog.logInfo(TAG, "sendMessageUntilTransferStart, " + "isTransferStarted is:" + transferStarted.get());
        if (transferStarted.get()) {
            transfer.sendMessage(message);
        } else {
            pendingMessage.set(message);
        }
    }

    public void updateTransferReady(boolean isStarted) {
        // The flag is set before the pending message is read. A send arriving after this point
        // goes straight to the transfer instead of being buffered.
        this.transferStarted.set(isStarted);
        TransferMessage webSocketMsg = this.pendingMessage.get();

        SolleToLog.logDebug(TAG, "updateTransferReadyInBusinessLevel, isStarted is: " + isStarted);
        SolleToLog.logDebug(TAG, "webSocketMsg is: " + webSocketMsg + ";" + " mTransfer is null:" + (transfer == null));
        // With isStarted false, the pending message stays buffered for a later call.
        if (webSocketMsg != null && this.transferStarted.get()) {
            // If transfer is null, the pending message is still cleared below and is not sent.
            if (transfer != null) {
                transfer.sendMessage(webSocketMsg);
            }
            pendingMessage.set(null);
        }
    }
}
