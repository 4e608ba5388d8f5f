package app.fileserver;

import android.os.Handler;

import app.share.SolleToLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.function.BooleanSupplier;

/**
 * Thread that accepts raw data connections. Each accepted channel goes to the sender when sendMode
 * is set, otherwise to the receiver.
 */
public class FileSocketServer extends Thread {
    public volatile boolean listening;
    public AsyncFileSender sendHandler;
    public volatile boolean sendMode;
    public ServerSocket socket;
    public ServerSocketChannel channel;
    public final BooleanSupplier readyCheck;
    public AsyncFileReceiver receiveHandler;

    public FileSocketServer(int port, Handler handler, boolean sendMode, String offerUUID, TransferDataPercent percent, BooleanSupplier readyCheck) {
        super("FileSocketServer");
        this.sendMode = sendMode;
        this.readyCheck = readyCheck;
        sendHandler = new AsyncFileSender(handler, offerUUID, percent);
        receiveHandler = new AsyncFileReceiver(handler, percent, readyCheck);
        try {
            channel = ServerSocketChannel.open();
            socket = channel.socket();
            // Set before bind so that accepted sockets get the 4 MiB buffer; sizes above 64 KiB
            // only take effect when set before binding.
            socket.setReceiveBufferSize(4 * 1024 * 1024);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
            // Only a successful bind sets this, so callers use isListening() to detect a failed
            // bind.
            listening = true;
            SolleToLog.logInfo("FileSocketServer", "Listening on port" + port);
        } catch (IOException e) {
            SolleToLog.logError("FileSocketServer", "Failed to bind, is port : " + port + " already in use ? Error Msg : " + e.toString());
        }
    }

    public boolean isListening() {
        return listening;
    }

    public void sendPacket(Packet packet) throws InterruptedException {
        if (sendHandler != null) {
            sendHandler.enqueue(packet);
        }
    }

    public void setListener(TransferHandler listener) {
        if (sendHandler != null) {
            sendHandler.setDataSource(listener);
        }
        if (receiveHandler != null) {
            receiveHandler.setDataConsumer(listener);
        }
    }

    public void setPaused(boolean paused) {
        if (receiveHandler != null) {
            receiveHandler.setRunning(paused);
        }
    }

    @Override
    public void interrupt() {
        // Closing the server channel makes a blocked accept() throw, and clearing listening ends
        // the loop, so run() returns.
        super.interrupt();
        if (sendHandler != null) {
            sendHandler.close();
        }
        if (receiveHandler != null) {
            receiveHandler.stopAll();
        }
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {

            }
        }
        sendMode = true;
        listening = false;
    }

    @Override
    public void run() {
        SocketChannel socketChannel = null;
        try {
            try {
                while (listening) {
                    // Blocks until a client connects; once the channel is closed it throws an
                    // IOException and the loop exits.
                    socketChannel = socket.getChannel().accept();
                    SolleToLog.logDebug("FileSocketServer", "socket Accepted, issend = " + sendMode);
                    if (sendMode) {
                        if (sendHandler != null) sendHandler.addChannel(socketChannel);
                    } else if (receiveHandler != null) receiveHandler.acceptConnection(socketChannel);
                }
            } catch (IOException e) {
                SolleToLog.logError("FileSocketServer", e.toString());
            }
            // Only the last accepted channel is tracked, so it is the only one closed when the
            // loop ends.
            if (socketChannel != null) {
                try {
                    socketChannel.close();
                } catch (IOException e) {
                    SolleToLog.logError("FileSocketServer", e.toString());
                }
            }
        } catch (Throwable th) {
            if (socketChannel != null) {
                try {
                    socketChannel.close();
                } catch (IOException e) {
                    SolleToLog.logError("FileSocketServer", e.toString());
                }
            }
            // The channel is closed before any unexpected error propagates out of the thread.
            throw th;
        }
    }
}
