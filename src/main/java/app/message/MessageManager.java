package app.message;

import android.net.Uri;

import app.fileserver.FileInfo2;
import app.fileserver.FileServerApi;
import app.fileserver.Request;
import app.fileserver.TransferHandler;
import app.share.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageManager implements TransferHandler {

    public static MessageManager instance;

    /**
     * Copy-on-write lets listeners be iterated while others register or unregister. The list is
     * raw, so every loop casts to MessageListener.
     */
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<MessageListener>();
    public final Object listenerLock = new Object();

    public enum ConnectState {
        ConnectDefault,
        ConnectTrying,
        ConnecSuccess;
        /**
         * Returns a new array on each call, so callers may change it.
         */
        public static ConnectState[] all() {
            return new ConnectState[]{ConnectDefault, ConnectTrying,
                    ConnecSuccess};
        }
    }

    private static final int CONNECTED = 1;
    private static final int CONNECTED_CLOSE = 2;
    public FileServerApi transfer;
    /**
     * Stays 0 after each setTransfer until onStop, is CONNECTED after onStop, and is
     * CONNECTED_CLOSE after onStart. It is volatile because sendMessage reads it without a lock.
     */
    public volatile int connectionState = 0;
    public ConnectState connectState = ConnectState.ConnectDefault;
    public final MessageFactory factory = MessageFactory.getInstance();

    public FileStreamListener fileStreamListener;

    public final Object queueLock = new Object();

    //待发送的消息
    public ConcurrentLinkedQueue<Message2>  pendingMessages;
    //待发送的数据块
    public ConcurrentLinkedQueue<FileInfo2.DataBlock> pendingCallbacks;
    /**
     * Holds file messages that were sent and still await onConnect. Senders block while it holds
     * more than 100.
     */
    public ConcurrentLinkedQueue fileSendQueue;

    //待发送的数据块所属文件信息
    public FileInfo2 pendingFileInfo;

    public static MessageManager getInstance() {
        synchronized (MessageManager.class) {
            if (instance == null) {
                instance = new MessageManager();
            }
            return instance;
        }
    }

    /**
     * pendingCallbacks is created only when the first block has to be buffered.
     */
    public MessageManager() {
        fileSendQueue = new ConcurrentLinkedQueue();
        pendingMessages = new ConcurrentLinkedQueue<Message2>();
    }

    @Override
    public void onStart() {
        // Marks the manager closed, so sendMessage drops everything until onStop.
        Logger2.logInfo("MessageManager", "onClosed, isConnected:" + connectionState);
        connectionState = CONNECTED_CLOSE;
        synchronized (listenerLock) {
            for (Object o : listeners) {
                MessageListener l = (MessageListener) o;
                if (l != null) {
                    l.onClosed();
                }
            }
        }

        // Finds the earliest-sent file still awaiting completion. Starting at Long.MAX_VALUE lets
        // any timestamp win, and an empty queue leaves it null.
        Message2 firstMsg = null;
        long firstTime = Long.MAX_VALUE;
        for (Object obj : fileSendQueue) {
            if (obj instanceof FileMessage) {
                FileMessage msg = (FileMessage) obj;
                Logger2.logWarn("MessageManager", "LostFile: " + msg);
                long msgTimestamp = msg.getTimestamp();
                if (msgTimestamp < firstTime) {
                    firstMsg = msg;
                    firstTime = msgTimestamp;
                }
            }
        }
        Logger2.logWarn("MessageManager", "firstMsg: " + firstMsg);
        HashMap<String, String> params = new HashMap<>();
        if (firstMsg != null) {
            params.put("lost_first_msg", firstMsg.toString());
        }
    }

    @Override
    public void onStop() {
        Logger2.logInfo("MessageManager", "onConnected, isConnected:" + connectionState);
        // The state must be CONNECTED before draining. Otherwise sendMessage would put reserved
        // messages straight back into pendingMessages and this loop would never end.
        connectionState = CONNECTED;
        synchronized (queueLock) {
            Message2 msg = pendingMessages.poll();
            while (msg != null) {
                sendMessage(msg);
                msg = pendingMessages.poll();
            }
        }
        synchronized (listenerLock) {
            for (Object o : listeners) {
                MessageListener l = (MessageListener) o;
                if (l != null) {
                    l.onConnected();
                }
            }
        }
    }

    @Override
    public void onStateChange(FileInfo2 fileInfo, FileInfo2.DataBlock block) {
        // Without a stream listener, blocks are buffered for setFileStreamListener. Only the
        // latest fileInfo is kept, and it is replayed with all buffered blocks.
        synchronized(listenerLock){
            if (this.fileStreamListener != null) {
                this.fileStreamListener.writeFileStream(fileInfo, block);
            } else {
                if (pendingCallbacks == null) {
                    pendingCallbacks = new ConcurrentLinkedQueue<>();
                }
                pendingCallbacks.add(block);
                this.pendingFileInfo = fileInfo;
            }
        }
    }

    @Override
    public FileInfo2.DataBlock onTimeout(FileInfo2 fileInfo, long pos) {
        Logger2.logDebug("MessageManager", "onSendFileStream");
        FileInfo2.DataBlock block = null;
        // Returns null when no stream listener is set.
        if (this.fileStreamListener != null) {
            block = this.fileStreamListener.readFileStream(fileInfo, pos);
        }
        return block;
    }

    @Override
    public void onConnect(FileInfo2 fileInfo) {
        Logger2.logDebug("MessageManager", "onSentFile: " + fileInfo + ", left file - mQueue.size():" + fileSendQueue.size());

        FileMessage fileMessage = null;
        // Matches by File identity, not by path. For Uri messages with no File, the first queued
        // message whose file is also null matches. The callback runs before the message leaves the
        // queue.
        for (Object obj : fileSendQueue) {
            if (obj instanceof FileMessage) {
                FileMessage msg = (FileMessage) obj;
                if (fileInfo.getFile() == msg.getFile()) {
                    fileMessage = msg;
                    fileMessage.complete();
                    break;
                }
            }
        }

        if (fileMessage != null) {
            fileSendQueue.remove(fileMessage);
            // Wakes one sender blocked in sendMessage once the queue drops below 50. Waiters also
            // recheck every 300 ms on their own.
            if (fileSendQueue.size() < 50) {
                synchronized (fileSendQueue) {
                    fileSendQueue.notify();
                }
            }

            synchronized (listenerLock) {
                Logger2.logDebug("MessageManager", "onSentFile do onMessageSent: " + fileMessage);
                for (Object l : listeners) {
                    MessageListener listener = (MessageListener) l;
                    if (listener != null) {
                        listener.onSent(fileMessage);
                    }
                }
            }
        } else {
            Logger2.logDebug("MessageManager", "onSentFile error (fileMessage == null): " + fileInfo);
        }

    }

    @Override
    public void onRequest(Request msg) {
        if (msg == null) {
            Logger2.logInfo("MessageManager", "onSentMessage:null");
            return;
        } else {
            Logger2.logInfo("MessageManager", "onSentMessage: " + msg);
        }

        synchronized (listenerLock) {
            for (Object l : listeners) {
                MessageListener listener = (MessageListener) l;
                if (listener != null) {
                    // Each listener gets its own new reserved CommandMessage built from the
                    // request.
                    listener.onSent(factory.createCommand(msg.getCode(), msg.getText()));
                }
            }
        }
    }

    @Override
    public void onDisconnect(FileInfo2 fileInfo) {
        if (fileInfo == null) {
            Logger2.logInfo("MessageManager", "onReceiveFile:null");
            return;
        } else {
            Logger2.logDebug("MessageManager", "onReceiveFile" + fileInfo);
        }

        synchronized (listenerLock) {
            for (Object l : listeners) {
                MessageListener listener = (MessageListener) l;
                if (listener != null) {
                    // fileInfo's type is passed in the slot that the message keeps as its timeout.
                    listener.onReceive(factory.createUriMessage(fileInfo.getUri(), fileInfo.getName(),
                            fileInfo.getType(), fileInfo.getSize()));
                }
            }
        }
    }

    @Override
    public void onIdle(FileInfo2 fileInfo) {
        Logger2.logInfo("MessageManager", "onReceiveFileLinklist");

        synchronized (listenerLock) {
            for (Object l : listeners) {
                MessageListener listener = (MessageListener) l;
                if (listener != null) {
                    listener.onReceiveFileList(factory.createUriMessage(fileInfo.getUri(), fileInfo.getName(),
                            fileInfo.getType(), fileInfo.getSize()));
                }
            }
        }
    }

    @Override
    public void onResponse(Request msg) {
        if (msg == null) {
            Logger2.logInfo("MessageManager", "onReceiveMsg:null");
            return;
        }
        Logger2.logInfo("MessageManager", "onReceiveMsg" + msg);
        int type = msg.getCode();
        String text = msg.getText();
        synchronized (listenerLock) {
            for (Object l : listeners) {
                MessageListener listener = (MessageListener) l;
                if (listener != null) {
                    listener.onReceive(factory.createCommand(type, text));
                }
            }
        }
    }

    public boolean isConnected() {
        return connectionState == CONNECTED;
    }

    /** 注册消息监听器 */
    public void registerMessageListener(MessageListener listener) {
        synchronized (listenerLock) {
            // Skips a listener that is already registered, so none is notified twice.
            if (!listeners.contains(listener)) {
                Logger2.logDebug("MessageManager", "registerMessageListener");
                listeners.add(listener);
            }
        }
    }

    public void setFileStreamListener(FileStreamListener listener) {
        synchronized (listenerLock) {
            this.fileStreamListener = listener;
            // Replays buffered blocks in arrival order, then empties the buffer so they are not
            // written again.
            if (pendingCallbacks != null && !pendingCallbacks.isEmpty()) {
                for (FileInfo2.DataBlock block : pendingCallbacks) {
                    this.fileStreamListener.writeFileStream(pendingFileInfo, block);
                }
                pendingCallbacks.clear();
                pendingFileInfo = null;
            }
        }
    }

    public void release() {
        synchronized (listenerLock) {
            if (listeners != null) {
                Logger2.logDebug("MessageManager", "release");
                listeners.clear();
            }
        }
        if (fileSendQueue != null) {
            fileSendQueue.clear();
            // Wakes one sender that is waiting for queue space after the queue was emptied.
            synchronized (fileSendQueue) {
                fileSendQueue.notify();
            }
        }
        if (pendingMessages != null) {
            pendingMessages.clear();
            synchronized (pendingMessages) {
                pendingMessages.notify();
            }
        }
        if (transfer != null) {
            transfer.destroy();
        }
    }

    public void sendMessage(Message2 msg) {
        // Before a connection, only reserved messages are kept for onStop and the rest are
        // discarded.
        if (connectionState == 0) {
            synchronized (queueLock) {
                if (msg.isReserve()) {
                    pendingMessages.add(msg);
                    Logger2.logInfo("MessageManager", "msg:" + msg + ", isReserve true, this msg will be sent when manager connected.");
                } else {
                    Logger2.logInfo("MessageManager", "msg:" + msg + ", this msg will be lost.");
                }
            }
            return ;
        } else if (connectionState == CONNECTED_CLOSE) {
            Logger2.logInfo("MessageManager", "mConnectState == CONNECTED_CLOSE, do nothing");
            return ;
        }

        if (transfer == null) {
            Logger2.logWarn("MessageManager", "mTransfer == null, " + msg);
            return;
        }

        if (msg instanceof CommandMessage) {
            CommandMessage cmdMsg = (CommandMessage) msg;
            transfer.sendCommand(cmdMsg.getCode(), cmdMsg.getText(), cmdMsg.isAsync());
        } else if (msg instanceof FileMessage) {
            // wait while too many files are queued, unless interrupted
            while (fileSendQueue.size() > 100) {
                synchronized (fileSendQueue) {
                    try {
                        // The timed wait rechecks the size every 300 ms even without a notify. An
                        // interrupt ends the wait and the file is sent anyway, and wait clears the
                        // interrupt flag.
                        fileSendQueue.wait(300);
                    } catch (InterruptedException e) {
                        Logger2.logWarn("MessageManager", "waiting interrupt");
                        break;
                    }
                }
            }
            FileMessage fileMsg = (FileMessage) msg;
            try {
                // The message is queued before the write, so onConnect can find it even if
                // completion is reported during the write call. The timestamp set next is what
                // onStart compares.
                fileSendQueue.add(fileMsg);
                //每次发送文件时设置MSG的时间
                fileMsg.setTimestamp(System.currentTimeMillis());
                FileInfo2 fileInfo;

                File file = fileMsg.getFile();
                Uri uri = fileMsg.getUri();
                // A Uri takes precedence over a File.
                if (uri != null) {
                    fileInfo = transfer.writeUriFile(uri, fileMsg.getFile(),
                            fileMsg.getName(), fileMsg.getTimeout(), fileMsg.getStartPos(), fileMsg.isPersistent(), fileMsg.getFileSize());
                } else {
                    fileInfo = transfer.writeFile(fileMsg.getFile(),
                            fileMsg.getName(), fileMsg.getTimeout(), fileMsg.getStartPos(), fileMsg.isPersistent(), fileMsg.getFileSize());
                }

                if (fileInfo != null) {
                    fileMsg.setFileInfo(fileInfo);
                    if (fileMsg.getFile() != fileInfo.getFile()) {
                        Logger2.logError("MessageManager", "error, fileMsg.getFile() != fileInfo.getFile()");
                    }
                } else {
                    Logger2.logWarn("MessageManager", "sendMessage warning, fileInfo == null");
                }

            } catch (FileNotFoundException e) {
                // The message leaves fileSendQueue, and listeners get no onSending.
                Logger2.logError("MessageManager", e.toString());
                fileSendQueue.remove(fileMsg);
                return;
            }

        }

        // Listeners receive onSending for every message that gets this far, including file writes
        // that returned null.
        synchronized (listenerLock) {
            for (Object l : listeners) {
                MessageListener listener = (MessageListener) l;
                if (listener != null) {
                    listener.onSending(msg);
                }
            }
        }

    }

    public void setTransfer(FileServerApi transfer) {
        // A new transfer starts unconnected, so sends are held or dropped until its onStop.
        this.connectionState = 0;
        this.transfer = transfer;
        this.transfer.setListener(this);
        // The fresh queue stops tracking file messages sent on the previous transfer.
        fileSendQueue = new ConcurrentLinkedQueue<>();
        Logger2.logInfo("MessageManager", "setTransfer " + transfer);
    }

    /** 注销消息监听器 */
    public void unregisterMessageListener(MessageListener listener) {
        synchronized (listenerLock) {
            Logger2.logDebug("MessageManager", "unregisterMessageListener");
            listeners.remove(listener);
        }
    }

    public void clearFileStreamListener() {
        // Blocks that arrive after this are buffered again until a new listener is set.
        this.fileStreamListener = null;
    }

    /**
     * Every callback is made while listenerLock is held.
     */
    public interface MessageListener {

        void onSending(Message2 msg);

        void onSent(Message2 msg);

        void onReceive(Message2 msg);

        void onReceiveFileList(Message2 msg);

        void onConnected();

        void onClosed();
    }

    /** 监听底层接口 */
    public interface FileStreamListener {
        /**
         * Returns the block to send at pos. onTimeout passes a null return straight on.
         */
        FileInfo2.DataBlock readFileStream(FileInfo2 fileInfo, long pos);
        void writeFileStream(FileInfo2 fileInfo, FileInfo2.DataBlock block);
    }

}
