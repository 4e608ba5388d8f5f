/*
 * Runs a TLS-enabled Netty HTTP/WebSocket listener and routes its control and traffic events
 * through one Android HandlerThread. start() creates that thread once and posts MSG_START. The
 * handler then calls startRunner, which runs ServerTask on a single-thread executor to bind the
 * socket, making up to three attempts. The same handler is passed into the pipeline built by
 * ServerInitializer; its message codes cover channel registration, reads and HTTP requests, which
 * it forwards to the RequestHandler listener. addTask and removeTask post MSG_WRITE so that
 * payloads are written to the stored channels. stop() and a final failed bind both end in
 * closeResources.
 */
package app.netclient;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.share.DeviceUtil;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.StaticHandler;
import app.transfer.MacTransferManager;

import cert.CertificateGenerator;
import cert.CertificateProvider;

import kotlin.Pair;

import file.receiver.RequestHandler;
import file.receiver.TransferMessage;
import file.receiver.TransferConnection;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NettyServer implements TransferConnection {

    public String logTag = "NettyServer";
    /**
     * Volatile because the executor thread reads it in the runner, while bindServer retries
     * replace it with a random port; getTaskList and getChannel callers see the latest value.
     */
    public volatile int port;

    /**
     * bossGroup accepts connections and workerGroup serves the accepted channels. Both are created
     * anew on each bind attempt and shut down by closeResources or by a failed bind.
     */
    public EventLoopGroup bossGroup;
    public EventLoopGroup workerGroup;

    /**
     * Combined with the post-increment of retryCount in bindServer, this allows three bind
     * attempts in total before MSG_CLOSE_SOURCE is posted.
     */
    private static final int MAX_RETRY = 3;

    /* message codes handled by MessageHandler */
    private static final int MSG_START = 1;
    private static final int MSG_STOP = 2;
    private static final int MSG_OPEN = 3;
    private static final int MSG_WRITE = 6;
    private static final int MSG_READ = 7;
    private static final int MSG_SEND = 8;
    private static final int MSG_CLOSE = 9;
    private static final int MSG_CLOSE_SOURCE = 12;
    private static final int MSG_SET_WS_CHANNEL = 20;
    private static final int MSG_SET_HTTP_CHANNEL = 21;
    private static final int MSG_HTTP_REQ = 22;

    /* channel types */
    private static final int MSG_TYPE_WEBSOCKET = 1;
    private static final int MSG_TYPE_HTTP = 2;

    public volatile String bindAddress;
    public final ServerTask runner;
    public Looper looper;

    public BigMessageStorage messageStorage;
    /**
     * Set true by the executor thread after a successful bind and cleared by closeResources. While
     * it is true, startRunner does nothing.
     */
    public volatile boolean started;
    /**
     * Stays null until start() runs. Until then, addTask and removeTask log a warning and drop
     * their message.
     */
    public Handler asyncHandler;
    public RequestHandler listener;
    /**
     * Reset to zero by start() and incremented once per failed bind future.
     */
    public int retryCount;
    public Channel httpChannel;
    /**
     * After a successful bind this first holds the listening server channel. MSG_SET_WS_CHANNEL
     * later replaces it with the channel handed in by the pipeline.
     */
    public Channel webSocketChannel;

    public boolean cloudMode;

    public CertificateProvider sslProvider;

    public ExecutorService executor;

    public interface ServerTask extends Runnable {
        boolean isRunning();
    }

    public NettyServer(String deivceName, int port, boolean cloudMode, RequestHandler listener) {
        // The running flag stops a second bind from starting on top of one in progress. It is
        // plain, not volatile, so it is only reliable on the executor thread.
        this.runner = new ServerTask() {
            public boolean running;

            @Override
            public boolean isRunning() {
                return running;
            }

            @Override
            public void run() {
                if (running) {
                    SolleToLog.logDebug(logTag, "start http server running...");
                } else {
                    running = true;
                    bindServer(bindAddress, NettyServer.this.port);
                    // bindServer returns once sync() finishes or the retries are done, so running
                    // is only true during binding; after that, isServerRunning depends on started.
                    running = false;
                }
            }
        };

        this.messageStorage = new BigMessageStorage();
        logTag = logTag + "-" + deivceName;
        this.started = false;
        this.retryCount = 0;
        this.port = port;
        this.listener = listener;
        this.cloudMode = cloudMode;
        // Cloud mode uses CertificateGenerator for server TLS material; otherwise a fresh
        // self-signed certificate is built per bind.
        if (cloudMode) {
            sslProvider = new CertificateGenerator();
        } else {
            sslProvider = new SelfSignedSslProvider();
        }
    }

    @Override
    public Channel getChannel(int type) {
        // Type 1 returns the WebSocket channel and type 2 the HTTP channel; any other value
        // returns null.
        if (type == MSG_TYPE_WEBSOCKET) {
            return webSocketChannel;
        } else if (type == MSG_TYPE_HTTP) {
            return httpChannel;
        } else {
            return null;
        }
    }

    @Override
    public Pair getTaskList() {
        // Reports the bind address and the current port, which may differ from the constructor's
        // port after retries.
        return new Pair(bindAddress, port);
    }

    @Override
    public void addTask(TransferMessage msg) {
        SolleToLog.logWarn(logTag, "writeHttpMessage");
        if (null == asyncHandler) {
            SolleToLog.logWarn(logTag, "write file, asyncHandler is null");
            return;
        }
        // The write itself happens later, on the handler thread, through writeMessage, so callers
        // never touch the channels directly.
        asyncHandler.sendMessage(asyncHandler.obtainMessage(MSG_WRITE, msg));
    }

    @Override
    public void removeTask(TransferMessage msg) {
        SolleToLog.logWarn(logTag, "writeWebSocketMessage, msg: " + msg);
        if (null == asyncHandler) {
            SolleToLog.logWarn(logTag, "write file, asyncHandler is null");
            return;
        }
        // Takes the same MSG_WRITE path as addTask.
        asyncHandler.sendMessage(asyncHandler.obtainMessage(MSG_WRITE, msg));
    }

    @Override
    public void destroy() {
        SolleToLog.logDebug(logTag, "destroy");
    }

    /**
     * Runs on the netty_server_thread looper. Its own started flag is separate from
     * NettyServer.started and only gates MSG_OPEN.
     */
    public static class MessageHandler extends StaticHandler {

        public String tag;
        public boolean started;

        public MessageHandler(NettyServer object, Looper looper, String tag) {
            super(object, looper);
            this.tag = tag;
        }

        @Override
        public void onMessage(Message msg, Object owner) {
            // The owner passed in is the NettyServer given to the constructor, so the cast
            // matches.
            handleMessageInternal(msg, (NettyServer)owner);
        }

        public void handleMessageInternal(Message msg, NettyServer server) {
            RequestHandler listener = server.listener;
            SolleToLog.logWarn(this.tag, "handleMessage what = " + msg.what);

            switch (msg.what) {
                case MSG_START:
                    SolleToLog.logDebug(this.tag, "MSG_START");
                    server.startRunner();
                    break;
                case MSG_STOP:
                    SolleToLog.logDebug(this.tag, "MSG_STOP");
                    server.closeResources();
                    break;
                case MSG_READ:
                    if (listener != null) {
                        TransferMessage transferMsg = (TransferMessage)msg.obj;
                        listener.receiveMessage(transferMsg);
                    }
                    break;

                case MSG_CLOSE:
                    // Arms the gate, so the next MSG_OPEN delivers onOpen.
                    this.started = true;
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case MSG_SET_WS_CHANNEL:
                    server.setChannel((Channel)msg.obj, MSG_TYPE_WEBSOCKET);
                    // Storing a new WebSocket channel also arms the open gate and notifies the
                    // listener through onClose.
                    this.started = true;
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case MSG_SET_HTTP_CHANNEL:
                    server.setChannel((Channel)msg.obj, MSG_TYPE_HTTP);
                    break;
                case MSG_SEND:
                    if (listener != null) {
                        listener.sendMessage((TransferMessage)msg.obj);
                    }
                    break;
                case MSG_WRITE:
                    writeMessage(msg, server, listener, this.tag);
                    break;
                case MSG_OPEN:
                    // A MSG_OPEN arriving while the gate is disarmed is dropped. For example, the
                    // sequence CLOSE, OPEN, OPEN calls onOpen once, because the first OPEN disarms
                    // the gate.
                    if (!this.started) {
                        return;
                    }
                    this.started = false;
                    if (listener != null) {
                        listener.onOpen();
                    }
                    break;
                case MSG_HTTP_REQ:
                    // The payload is a Pair of the channel context and the decoded request, passed
                    // to the listener in that order.
                    Pair channelMsg = (Pair)msg.obj;
                    if (listener != null) {
                        listener.handleHttpRequest((ChannelHandlerContext)channelMsg.getFirst(),
                                (HttpRequest)channelMsg.getSecond());
                    }
                    break;

                case MSG_CLOSE_SOURCE:
                    // Posted by bindServer once the final retry has failed.
                    server.closeResources();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * WebSocket frames go to webSocketChannel and HTTP requests to httpChannel. Any other payload
     * is only logged. The listener's sendMessage is called in every case.
     */
    public static void writeMessage(Message msg, NettyServer server, RequestHandler handler, String logTag) {
        Object rawMessage = ((TransferMessage)msg.obj).getPayload();
        if (rawMessage instanceof WebSocketFrame) {
            // writeAndFlush releases what it writes. Writing a retained duplicate raises the
            // reference count instead of consuming the original buffer, so the payload stays
            // readable for handler.sendMessage below.
            server.writeToWebSocket(((WebSocketFrame)rawMessage).retainedDuplicate());
        } else if (rawMessage instanceof HttpRequest) {
            server.writeToHttp((HttpRequest)rawMessage);
        } else {
            SolleToLog.logWarn(logTag, "nettyclient write other msg");
        }

        if (handler != null) {
            handler.sendMessage((TransferMessage)msg.obj);
        }
    }

    /**
     * 关闭资源
     */
    public final void closeResources() {
        // Graceful shutdown is asynchronous: the groups stop accepting tasks and wind down in the
        // background.
        if (bossGroup != null) {
            bossGroup.shutdownGracefully();
        }
        if (workerGroup != null) {
            workerGroup.shutdownGracefully();
        }
        // The WebSocket channel is closed only when it is still active or open, and the field is
        // cleared so later writes skip it.
        if (webSocketChannel != null && (webSocketChannel.isActive() || webSocketChannel.isOpen())) {
            webSocketChannel.close();
            webSocketChannel = null;
        }

        this.started = false;
    }

    public boolean isServerRunning() {
        // Returns true during an ongoing bind (runner flag) or after a successful one (started).
        return this.started || this.runner.isRunning();
    }

    public void setChannel(Channel ch, int type){
        if (type == MSG_TYPE_WEBSOCKET) {
            this.webSocketChannel = ch;
        } else if (type == MSG_TYPE_HTTP) {
            this.httpChannel = ch;
        }
    }

    public void startRunner() {
        // Every call while not started creates a new single-thread executor to run the runner.
        if (!this.started) {
            executor = Executors.newFixedThreadPool(1);
            executor.execute(runner);
        }
    }

    /**
     * 启动Server端
     */
    public synchronized void start() {
        // Publishes the port before binding; a retry may bind on a different port afterwards.
        SolleToGlobalUtils.getInstance().setSocketPort(this.port);
        this.bindAddress = "0.0.0.0";

        SolleToLog.logDebug(logTag, "start nettyserver!");
        this.retryCount = 0;
        // The handler thread is created only once; later start() calls reuse it and just post
        // MSG_START again.
        if (null == asyncHandler) {
            HandlerThread ht = new HandlerThread("netty_server_thread");
            ht.start();
            this.looper = ht.getLooper();
            asyncHandler = new MessageHandler(this, this.looper, logTag);
        }
        asyncHandler.sendEmptyMessage(MSG_START);
    }

    /**
     * Must run after start() has created asyncHandler, since the pipeline initializer receives it.
     * On an early exception (before bind()), future stays null and no retry happens.
     */
    public void bindServer(String address, int port) {
        SolleToLog.logDebug(logTag, "startNettyServer[" + address + ", " + port + "]");
        bossGroup = new NioEventLoopGroup();
        workerGroup = new NioEventLoopGroup();
        ChannelFuture future = null;
        try {
            ServerBootstrap bootstrap = new ServerBootstrap();

            if (MacTransferManager.INSTANCE.isCloudConnect()) {
                // Use bootstrap.childOption, since the param is passed to the new child socket channel.
                int bufferSize = 256 * 1024;
                SolleToLog.logDebug(logTag, "modify buffer to 256KB for cloud connect.");
                // 256 * 1024 = 262144 bytes for the send and receive buffers of each accepted
                // connection.
                bootstrap.childOption(ChannelOption.SO_SNDBUF, bufferSize);
                bootstrap.childOption(ChannelOption.SO_RCVBUF, bufferSize);
            }

            InetSocketAddress sa;
            // An empty address falls back to the wildcard address on the given port.
            if (TextUtils.isEmpty(address)) {
                sa = new InetSocketAddress(port);
            } else {
                sa = new InetSocketAddress(address, port);
            }
            // A new ServerInitializer is built per attempt with SSL on, so serverSslContext is
            // called once per bind attempt.
            bootstrap.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
                    .localAddress(sa).childHandler(new ServerInitializer(true, asyncHandler, this.sslProvider));

            future = bootstrap.bind();
            // sync() blocks until the bind completes and rethrows its failure, which sends a
            // failed bind into the catch block below.
            future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(final ChannelFuture future) {
                    if (future.isSuccess()) {
                        // Reached only on success. It stores the listening channel and notifies
                        // the listener through onFinish.
                        webSocketChannel = future.channel();
                        listener.onFinish();
                        SolleToLog.logDebug(logTag, "bind channel ok");
                    }
                }
            }).sync();
            this.started = true;
            SolleToLog.logDebug(logTag, "http server started and listening");
        } catch (Exception e) {
            SolleToLog.logWarn(logTag, "start netty server error" + e);
            // Both groups must be non-null for either one to be shut down here.
            if (bossGroup != null && workerGroup != null) {
                bossGroup.shutdownGracefully();
                workerGroup.shutdownGracefully();
            }
            if (webSocketChannel != null && (webSocketChannel.isActive() || webSocketChannel.isOpen())) {
                webSocketChannel.close();
                webSocketChannel = null;
            }

            this.started = false;
            // Retries only when the bind future itself completed with a failure, and waits one
            // second before each attempt.
            if (future != null && future.isDone() && !future.isSuccess()) {
                SolleToLog.logWarn(logTag, "Failed to bind channel.. Retry " + (retryCount++));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    SolleToLog.logError(logTag, ie.toString());
                }
                // Trace: the first failure logs "Retry 0" and the count becomes 1, so it retries;
                // the second makes it 2 and retries; the third makes it 3, which is not below 3,
                // so MSG_CLOSE_SOURCE is posted.
                if ((retryCount) < MAX_RETRY) {
                    this.port = DeviceUtil.randomPort();
                    bindServer(address, this.port);
                } else {
                    asyncHandler.sendEmptyMessage(MSG_CLOSE_SOURCE);
                }
            }
        } finally {
            SolleToLog.logDebug(logTag, "http server run return");
        }
    }

    /*
     * 停止服务
     */
    public synchronized void stop() {
        // Shutdown happens asynchronously on the handler thread; if start() never ran, the call
        // does nothing.
        if (asyncHandler != null) {
            asyncHandler.sendEmptyMessage(MSG_STOP);
        }
    }

    public final void writeToHttp(HttpRequest httpRequest) {
        // Without a registered channel the request is silently skipped.
        if (null != this.httpChannel) {
            httpChannel.writeAndFlush(httpRequest);
        }
    }

    public final void writeToWebSocket(WebSocketFrame frame) {
        if (this.webSocketChannel != null) {
            webSocketChannel.writeAndFlush(frame);
        }
    }
}
