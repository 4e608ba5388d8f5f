package app.netclient;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.share.SolleToLog;
import app.share.StaticHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.transfer.MacTransferManager;
import cert.CertificateGenerator;
import cert.CertificateProvider;
import kotlin.Pair;
import file.receiver.RequestHandler;
import file.receiver.TransferMessage;
import file.receiver.TransferConnection;

/**
 * WebSocket client. Connect, close, write and listener callbacks are serialized on one
 * HandlerThread, while the blocking connect runs on an executor.
 */
public class NettyClient implements TransferConnection {
    private static final String MAC_TAG = "mac_NettyClient";

    public String host;
    public int port = 0;
    public Handler handler;

    public Channel channel;

    public RequestHandler listener;


    public int retryCount = 0;

    public EventLoopGroup eventLoopGroup;

    /**
     * running stays true for the whole blocking connect, until the channel closes, so a second run
     * during that time returns at once.
     */
    public final ConnectTask connectTask = new ConnectTask() {
        private boolean running;

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            if (running) {
                SolleToLog.logDebug(MAC_TAG, "connect websocket running...");
                return;
            }
            running = true;
            connectWebSocket(host, port);
            running = false;
        }
    };

    public ExecutorService executor;
    public volatile boolean executorStarted;

    public boolean useSsl;
    public CertificateProvider sslProvider;
    public HandlerThread handlerThread;
    public Looper looper;

    public static class AsyncHandler extends StaticHandler {

        public final ConcurrentLinkedQueue pendingMessages = new ConcurrentLinkedQueue<>();

        public AsyncHandler(NettyClient target, Looper looper) {
            super(target, looper);
        }



        @Override
        public void onMessage(Message msg, Object host) {
            dispatch(msg, (NettyClient) host);
        }

        public void dispatch(Message msg, NettyClient host) {
            RequestHandler handler = getListener(host);
            SolleToLog.logDebug(MAC_TAG, "AsyncHandler handle msg = " + msg.what);
            // Message codes: 1 connect, 2 close resources, 6 write, 8 quit the loop, 9/10/16
            // pause/open/resume callbacks, 11 received message, 12 forward to listener, 20
            // channel. Any other code, including 3, falls to default and is ignored.
            switch (msg.what) {
                case 1:
                    runInnerConnect(host);
                    break;
                case 2:
                    runInnerDisconnect(host);
                    break;
                case 6:
                    dispatchWrite(msg, host, handler);
                    break;
                case 8:
                    quitAsync(host, handler);
                    break;
                case 9:
                    if (handler != null) {
                        handler.onPause();
                    }
                    break;
                case 10:
                    if (handler != null) {
                        handler.onOpen();
                    }
                    break;
                case 11:
                    dispatchReceive(msg, host, handler);
                    break;
                case 12:
                    if (handler != null) {
                        handler.sendMessage((TransferMessage) msg.obj);
                    }
                    break;
                case 16:
                    if (handler != null) {
                        handler.onResume();
                    }
                    break;
                case 20:
                    host.setChannel((Channel) msg.obj, 1);
                    break;
                default:
                    break;
            }
        }


    }

    public static Handler getHandler(NettyClient client) {
        return client.handler;
    }

    public static RequestHandler getListener(NettyClient client) {
        return client.listener;
    }

    public static int getRetryCount(NettyClient nettyClient) {
         return nettyClient.retryCount;
    }

    public static void setRetryCount(NettyClient nettyClient, int retryCount) {
         nettyClient.retryCount = retryCount;
    }

    public static void assignChannel(NettyClient nettyClient, Channel channel) {
        nettyClient.channel = channel;
    }

    public static void connectWebSocketStatic(NettyClient nettyClient, String host, int port) {
        nettyClient.connectWebSocket(host, port);
    }

    public static void runInnerConnect(NettyClient client) {
        client.innerConnect();
    }

    public static void runInnerDisconnect(NettyClient client) {
        client.closeResources();
    }

    public static void quitAsync(NettyClient client,RequestHandler handler) {
        quitHandlerLoop(client,handler);
    }

    public static void dispatchReceive(Message msg, NettyClient client,RequestHandler handler) {
        handleMessageReceive(msg,client,handler);
    }

    public static void dispatchWrite(Message msg, NettyClient client,RequestHandler handler) {
        handleWebSocketMessage(msg,client,handler);
    }

    /**
     * The listener is told first, and then resources close. Nulling handler makes addTask and
     * removeTask stop posting, and quitting the looper ends the thread.
     */
    public static void quitHandlerLoop(NettyClient client, RequestHandler handler) {
        if(handler != null) {
            handler.onClose();
        }
        client.closeResources();
        client.handler = null;
        client.looper.quit();
    }

    public static void handleMessageReceive(Message msg, NettyClient client, RequestHandler handler) {
        SolleToLog.logDebug(MAC_TAG, "onMessageReceive: " + msg);
        if (handler != null) {
            handler.receiveMessage((TransferMessage) msg.obj);
        }
    }

    public static void handleWebSocketMessage(Message msg, NettyClient client, RequestHandler handler) {
        TransferMessage transferMessage = (TransferMessage) msg.obj;
        Object payload = transferMessage.getPayload();

        int mode = transferMessage.getType();

        // type 3 carries a websocket frame to forward on the channel
        if(mode == 3){
            if (payload instanceof WebSocketFrame) {
                // A retained duplicate is written: writeAndFlush releases it and moves its own read
                // position, while the same message, still unread, goes to the listener below.
                client.sendFrame(((WebSocketFrame) payload).retainedDuplicate());
            }
        }else {
            mode = transferMessage.getType();
        }

        // Every write message, whether or not it holds a frame, is also passed to the listener.
        if (handler != null) {
            handler.sendMessage((TransferMessage) msg.obj);
        }
    }

    @Override
    public Channel getChannel(int connectId) {
        // Always returns null.
        return null;
    }

    @Override
    public Pair getTaskList() {
        return new Pair(this.host, this.port);
    }

    @Override
    public void addTask(TransferMessage message) {
        // Read into a local because quitHandlerLoop can null the field on the handler thread.
        Handler localHandler = handler;
        if (localHandler == null) {
            SolleToLog.logWarn(MAC_TAG, "write file, asyncHandler is null");
            return;
        }
        // addTask and removeTask both post the same write code, 6.
        localHandler.sendMessage(localHandler.obtainMessage(6, message));
    }

    @Override
    public void removeTask(TransferMessage message) {
        SolleToLog.logDebug(MAC_TAG, "write msg: " + message);
        Handler localHandler = this.handler;
        if (localHandler == null) {
            SolleToLog.logWarn(MAC_TAG, "write file, asyncHandler is null");
            return;
        }
        localHandler.sendMessage(localHandler.obtainMessage(6, message));
    }

    @Override
    public void destroy() {
        disconnect();
    }


    /**
     * A null handler leaves listener unset, and the callbacks are then skipped. The SSL provider
     * depends on useSsl.
     */
    public NettyClient(boolean useSsl,RequestHandler handler) {
        if(handler != null) {
            this.listener = handler;
        }
        this.useSsl = useSsl;
        if(useSsl){
            sslProvider = new CertificateGenerator();
        }else{
            sslProvider = new SelfSignedSslProvider();
        }
    }

    public void connect(String host, int port) {
        SolleToLog.logInfo(MAC_TAG, "http netty connect");
        this.host = host;
        this.port = port;
        // Only the first call creates the thread and posts connect. Later calls only change host
        // and port.
        if (handler == null) {
            handlerThread = new HandlerThread("http_client_thread");
            handlerThread.start();
            looper = handlerThread.getLooper();
            handler = new AsyncHandler(this,looper);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Blocks the calling thread until the channel closes. Each attempt uses a fresh event loop
     * group, which is shut down in finally.
     */
    public final void connectWebSocket(final String host, final int port) {

        SolleToLog.logDebug(MAC_TAG, "connectWebSocket to  port " + port);
        // 初始化EventLoopGroup
        eventLoopGroup = new NioEventLoopGroup();

        // 创建WebSocket初始化器
        WebSocketInitializer webSocketInitializer = new WebSocketInitializer(2,true,handler,sslProvider);
        webSocketInitializer.setAddress(host, port);

        // 配置Bootstrap
        Bootstrap bootstrap = new Bootstrap();
        if (MacTransferManager.INSTANCE.isCloudConnect()) {
            SolleToLog.logDebug(MAC_TAG, "modify buffer to 256KB for cloud connect.");
            // 256 * 1024 = 262144 bytes for each direction.
            bootstrap.option(ChannelOption.SO_RCVBUF, 256 * 1024);
            bootstrap.option(ChannelOption.SO_SNDBUF, 256 * 1024);
        }

        bootstrap.group(eventLoopGroup)
                .channel(NioSocketChannel.class)
                .remoteAddress(new InetSocketAddress(host, port))
                .handler(webSocketInitializer);

        ChannelFuture connectFuture = null;
        try {
            // 连接到服务器
            connectFuture = bootstrap.connect().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    if (future.isSuccess()) {
                        assignChannel(NettyClient.this, future.channel());
                    } else {
                        // 连接失败时进行重试
                        int oldRetryCount = getRetryCount(NettyClient.this);
                        setRetryCount(NettyClient.this, oldRetryCount+1);
                        SolleToLog.logWarn(MAC_TAG, "Failed to connect socket. Retry " + oldRetryCount);
                        Handler retryHandler = getHandler(NettyClient.this);
                        if (retryHandler == null) {
                            return;
                        }
                        if (getRetryCount(NettyClient.this) < 3) {
                            retryHandler.sendEmptyMessageDelayed(1, 1000);
                        } else {
                            retryHandler.sendEmptyMessage(8);
                        }
                    }
                }
            }).sync();

            // 等待handshake完成
            webSocketInitializer.getWebSocketHandler().getHandshakePromise().sync();

            // 执行回调方法
            if (channel != null && listener != null && handler != null) {
                // The open callback is sent only once the channel has been assigned and a listener
                // and handler exist.
                handler.sendEmptyMessage(10);
            }

            // 等待关闭信号
            connectFuture.channel().closeFuture().sync();
        } catch (Exception e) {
            SolleToLog.logWarn(MAC_TAG, "Failed to connect socket.");
        } finally {
            if(connectFuture != null) {
                if (connectFuture.channel() != null && connectFuture.channel().isOpen()) {
                    connectFuture.channel().close();
                }
            }

            eventLoopGroup.shutdownGracefully();
        }
    }

    public void disconnect() {
        SolleToLog.logInfo(MAC_TAG, "disconnect");
        if (handler != null) {
            handler.sendEmptyMessage(2);
            handler = null;
        }
        if (handlerThread != null) {
            try {
                // quitSafely still runs messages already queued, including the close posted above.
                // join waits at most one second, and the field is cleared only if the thread has
                // ended.
                handlerThread.quitSafely();
                handlerThread.join(1000L);
            } catch (InterruptedException e) {
                SolleToLog.logError(MAC_TAG, "Failed to join thread: " + e.getMessage());
                Thread.currentThread().interrupt();
            }
            if (handlerThread != null && !handlerThread.isAlive()) {
                handlerThread = null;
            }
        }
    }

    public final void innerConnect() {
        SolleToLog.logDebug(MAC_TAG, "innerConnect");
        // The pool of two threads is created lazily and replaced once a previous shutdown has
        // fully terminated.
        if (!executorStarted) {
            executor = Executors.newFixedThreadPool(2);
            executorStarted = true;
        }
        if (executor.isTerminated()) {
            executor = Executors.newFixedThreadPool(2);
        }
        executor.execute(connectTask);
    }

    public final void closeResources() {
        SolleToLog.logDebug(MAC_TAG, "disconnect");
        // 关闭EventLoopGroup
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }
        // 关闭ExecutorService
        executor.shutdown();
    }

    public boolean isConnected() {
        // Counts as connected while a connect attempt is still in progress.
        return (channel != null && channel.isActive()) || connectTask.isRunning();
    }

    public void setChannel(Channel channel,int what) {
        // Only logs; the arguments are ignored.
        SolleToLog.logDebug(MAC_TAG,"setChannel");
    }

    public interface ConnectTask extends Runnable {
        boolean isRunning();
    }

    public final void sendFrame(WebSocketFrame frame) {
        if (channel != null) {
            channel.writeAndFlush(frame);
        }
    }
}
