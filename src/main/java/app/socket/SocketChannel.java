/*
 * Runs one TCP connection as either listener or dialer: open binds or connects, and attach tunes
 * the socket, stores its output stream and starts a SocketChannelReadTask on a daemon thread that
 * feeds dispatch and onReadEnd. Writes go through a single-thread executor and report their
 * outcome through the callback. When reading ends, close clears the shared volatile fields and
 * closes both sockets, and onClosed follows only if a socket was still set.
 */
package app.socket;

import app.protocol.ShareMessage;
import app.protocol.ShareMessageWrapper;
import app.share.Logger2;

import callback.ResultCallback;

import crypto.ChannelCipher;

import socket.SocketChannelReadTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The TCP socket of the extra channel to the car. Each packet travels as its length (int) and
 * the bytes of ShareMessageWrapper (sealed by the cipher when one is set); packets read are
 * handed to messageHandler.
 */
public class SocketChannel {
    private static final String TAG = "SocketChannel";

    public boolean isServer;
    public boolean isClient;
    public boolean isEncrypted;
    public byte[] key;
    public String keyAlias = "extra_channel_key";
    public volatile boolean isBound;
    public boolean hasLimitRate;
    public int limitRate = 104857600;
    public volatile ServerSocket serverSocket;
    public volatile Socket socket;
    public volatile Consumer<ShareMessage> messageHandler;
    /** Seals and opens the packets when the car asked for an encrypted channel. */
    public volatile ChannelCipher cipher;
    public volatile SocketChannelReadTask readTask;
    private DataOutputStream output;
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    private int channelPort = -1;

    public SocketChannel(boolean isServer, boolean isEncrypted, byte[] key) {
        this.isServer = isServer;
        this.isClient = !isServer;
        this.isEncrypted = isEncrypted;
        this.key = key;
        // The key is saved under keyAlias and the cipher is built from that alias. With no key, or
        // with encryption off, cipher stays null and packets go out unsealed.
        if (isEncrypted && key != null) {
            ChannelCipher.saveKey(key, keyAlias);
            cipher = new ChannelCipher(keyAlias);
        }
    }

    /** Called once the socket is connected and reading. */
    public void onConnected() {
    }

    /** Called when the connected socket ends. */
    public void onClosed() {
    }

    public final String getKeyAlias() {
        return keyAlias;
    }

    public final int getLimitRate() {
        return limitRate;
    }

    public final int getChannelPort() {
        return channelPort;
    }

    public final boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * A server listens on ip:port (port 0 picks one) and takes the first connection; a client
     * connects to ip:port. Reading runs on its own thread.
     */
    public final void open(String ip, int port, Map<String, Integer> options) throws IOException {
        isClient = !isServer;
        if (isServer) {
            ServerSocket server = new ServerSocket();
            // Address reuse is on when no options are given, or when ReuseAddress maps to 1; any
            // other value, or a missing key, turns it off.
            server.setReuseAddress(options == null || Integer.valueOf(1).equals(options.get("ReuseAddress")));
            server.bind(new InetSocketAddress(InetAddress.getByName(ip), port));
            serverSocket = server;
            // With port 0 the system picks the port, which is only known after bind, so
            // channelPort is read from the bound socket.
            channelPort = server.getLocalPort();
            isBound = true;
            // Only one connection is accepted, and the server socket stays open until close. An
            // accept failure, including the one that closing the server socket causes, is only
            // logged.
            Thread acceptThread = new Thread(() -> {
                try {
                    attach(server.accept(), options);
                } catch (IOException e) {
                    Logger2.warn(TAG, "accept failed: " + e.getMessage());
                }
            }, "ExtraChannelAccept");
            acceptThread.setDaemon(true);
            acceptThread.start();
        } else {
            Socket client = new Socket();
            client.connect(new InetSocketAddress(InetAddress.getByName(ip), port), 5000);
            channelPort = port;
            isBound = true;
            attach(client, options);
        }
    }

    private void attach(Socket s, Map<String, Integer> options) throws IOException {
        if (options != null) {
            s.setTcpNoDelay(Integer.valueOf(1).equals(options.get("TcpNoDelay")));
            Integer linger = options.get("Linger");
            // Linger is applied only when SoLingerMode is 1 and a Linger value is present;
            // setSoLinger takes that value in seconds.
            if (Integer.valueOf(1).equals(options.get("SoLingerMode")) && linger != null) {
                s.setSoLinger(true, linger);
            }
        }
        // socket and output are set before the read thread and onConnected run, so a send made
        // from either of them finds the stream.
        socket = s;
        output = new DataOutputStream(s.getOutputStream());
        DataInputStream input = new DataInputStream(s.getInputStream());
        SocketChannelReadTask task = new SocketChannelReadTask(input, cipher, this::dispatch, this::onReadEnd);
        readTask = task;
        Thread readThread = new Thread(task, "ExtraChannelRead");
        readThread.setDaemon(true);
        readThread.start();
        onConnected();
    }

    private void dispatch(ShareMessage message) {
        // The handler is read once into a local, so a concurrent change cannot null it between the
        // check and the call. Messages that arrive with no handler set are dropped.
        Consumer<ShareMessage> handler = messageHandler;
        if (handler != null) {
            handler.accept(message);
        }
    }

    private void onReadEnd() {
        // When close has already run from elsewhere, socket is null and onClosed is skipped.
        boolean wasOpen = socket != null;
        close();
        if (wasOpen) {
            onClosed();
        }
    }

    public final void send(ShareMessage message, ResultCallback callback) {
        sendPacket(ShareMessageWrapper.wrap(message), callback);
    }

    /** Writes on the send thread; the callback hears the outcome there. */
    public final void sendPacket(byte[] packet, ResultCallback callback) {
        sendExecutor.execute(() -> {
            try {
                DataOutputStream out = output;
                // Writes made before attach, or after close or a broken connection, fail through
                // the callback instead of throwing to the caller.
                if (out == null || !isConnected()) {
                    throw new IOException("socket channel not connected");
                }
                ChannelCipher current = cipher;
                byte[] sealed = current != null ? current.encrypt(packet) : packet;
                // The length and the bytes are written under the object's lock, so each int prefix
                // stays next to its own packet in the stream.
                synchronized (this) {
                    out.writeInt(sealed.length);
                    out.write(sealed);
                    out.flush();
                }
                if (callback != null) {
                    callback.onSuccess(Boolean.TRUE);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    public final void close() {
        Socket s = socket;
        // The fields are cleared before the sockets are closed, so isConnected and sendPacket see
        // the channel as gone at once.
        socket = null;
        output = null;
        isBound = false;
        try {
            if (s != null) {
                s.close();
            }
            ServerSocket server = serverSocket;
            serverSocket = null;
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
            Logger2.warn(TAG, "close: " + e.getMessage());
        }
    }
}
