package app.nettyserver;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.callback.FileServerCallback;
import app.fileserver.TransferDataPercent;
import http.HttpClientHolder;
import app.share.SolleToLog;
import app.share.StaticHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import transfer.TransferChannel;
import transfer.TransferListener;
import transfer.TransferMessage;

/**
 * WebSocket client whose connect, disconnect and send steps all run as messages on a dedicated
 * HandlerThread created by connect().
 */
public class NettyClient implements TransferChannel {
    public final String host;
    public Channel channel;
    public TransferListener listener;
    public EventLoopGroup eventLoopGroup;
    public volatile boolean started;
    public ExecutorService connectExecutor;
    public int retryCount;
    public final Runnable connectTask;
    public HandlerThread handlerThread;
    public Looper looper;
    public Handler asyncHandler;
    public final FileServerCallback callback;

    public static class AsyncHandler extends StaticHandler {
        public ConcurrentLinkedQueue<Message> pendingQueue;

        public AsyncHandler(NettyClient netty, Looper looper) {
            super(netty, looper);
            this.pendingQueue = new ConcurrentLinkedQueue<>();
        }

        @Override
        public void onMessage(Message msg, Object target) {
            handleMessage(msg, (NettyClient) target);
        }

        public void handleMessage(Message msg, NettyClient netty) {
            TransferListener listener = netty.listener;

            SolleToLog.logDebug("NettyClient", "AsyncHandler handle msg = " + msg.what);

            // 201 connects, 202 disconnects, 206 sends a frame, 208 tears everything down. The
            // remaining codes only forward events to the listener.
            switch (msg.what) {
                case 201:
                    netty.innerConnect();
                    break;
                case 202:
                    netty.innerDisconnect();
                    break;
                case 206:
                    TransferMessage transferMessage = (TransferMessage) msg.obj;
                    Object payload = transferMessage.getPayload();
                    if (transferMessage.getType() == 3) {
                        if (payload instanceof WebSocketFrame) {
                            // writeAndFlush releases the frame once written. retain() keeps the
                            // caller's own reference valid.
                            netty.writeFrame(((WebSocketFrame) payload).retain());
                        }
                    } else {
                        transferMessage.getType();
                    }

                    if (listener != null) {
                        listener.onSend((TransferMessage) msg.obj);
                    }
                    break;
                case 208:
                    if (listener != null) {
                        listener.onStart();
                    }
                    // Disconnects, then clears the handler so later sends are dropped with a
                    // warning. Quitting the looper ends the handler thread.
                    netty.innerDisconnect();
                    netty.asyncHandler = null;
                    netty.looper.quit();
                    break;
                case 203:
                    if (netty.callback != null) {
                        netty.callback.onConnectFailed();
                    }
                    break;
                case 209:
                    if (listener != null) {
                        listener.onError();
                    }
                    break;
                case 210:
                    if (listener != null) {
                        listener.onStop();
                    }
                    break;
                case 211:
                    if (listener != null) {
                        listener.onMessage((TransferMessage) msg.obj);
                    }
                    break;
                case 212:
                    if (listener != null) {
                        listener.onSend((TransferMessage) msg.obj);
                    }
                    break;
                case 216:
                    if (listener != null) {
                        listener.onFinish();
                    }
                    break;
            }
        }
    }

    public NettyClient(String host, TransferDataPercent transferDataPercent, FileServerCallback cb) {
        // connectWebSocket blocks until the channel closes, so running stays true for the whole
        // connection and a second run returns at once.
        this.connectTask = new Runnable() {
            private boolean running;

            @Override
            public void run() {
                if (this.running) {
                    SolleToLog.logDebug("NettyClient", "connect websocket running...");
                    return;
                }
                int port = HttpClientHolder.getInstance().getPort();
                this.running = true;
                connectWebSocket(NettyClient.this.host, port);
                this.running = false;
            }
        };
        this.retryCount = 0;
        this.host = host;
        this.callback = cb;
    }

    @Override
    public Channel getChannel(int connectId) {
        return null;
    }

    @Override
    public void addListener(TransferListener listener) {
        this.listener = listener;
    }

    @Override
    public void sendMessage(TransferMessage transferMessage) {
        // Null before connect() or after message 208. The message is then dropped.
        Object handler = this.asyncHandler;
        if (handler == null) {
            SolleToLog.logWarn("NettyClient", "write file, asyncHandler is null");
            return;
        }
        ((Handler) handler).sendMessage(((Handler) handler).obtainMessage(206, transferMessage));
    }

    @Override
    public Handler getHandler() {
        return this.asyncHandler;
    }

    @Override
    public void destroy() {
        disconnect();
    }

    @Override
    public void bindChannel(Channel channel, int connectId) {
        // intentionally empty
    }

    @Override
    public void sendRequest(TransferMessage transferMessage) {
        // Same path as sendMessage: message 206 on the handler thread, or dropped when there is no
        // handler.
        Object handler = this.asyncHandler;
        if (handler == null) {
            SolleToLog.logWarn("NettyClient", "write file, asyncHandler is null");
            return;
        }
        ((Handler) handler).sendMessage(((Handler) handler).obtainMessage(206, transferMessage));
    }

    public void connect() {
        SolleToLog.logInfo("NettyClient", "http netty connect");
        // While a handler exists, a repeated connect does nothing.
        if (this.asyncHandler == null) {
            this.handlerThread = new HandlerThread("http_client_thread");
            this.handlerThread.start();
            this.looper = this.handlerThread.getLooper();
            this.asyncHandler = new AsyncHandler(this, this.looper);

            // innerConnect runs on the handler thread, which then hands the blocking connect to
            // connectExecutor.
            this.asyncHandler.sendEmptyMessage(201);
        }
    }

    public final void connectWebSocket(final String host, final int port) {
        ChannelFuture channelFutureSync = null;
        SolleToLog.logDebug("NettyClient", "connectWebSocket to " + " port " + port);
        final EventLoopGroup group = new NioEventLoopGroup();
        this.eventLoopGroup = group;
        NettyClientInitializer clientInitializer = new NettyClientInitializer(2, true);
        clientInitializer.setTarget(host, port);
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(this.eventLoopGroup).channel(NioSocketChannel.class).remoteAddress(new InetSocketAddress(host, port)).handler(clientInitializer);

        try {
            // retryCount counts failures across calls. Each failure waits 1 s and retries, and the
            // third failure stops retrying and sends 203.
            channelFutureSync = bootstrap.connect().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) {
                    if (channelFuture.isSuccess()) {
                        channel = channelFuture.channel();
                        return;
                    }
                    NettyClient.this.connectExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException interruptedException) {
                                SolleToLog.logError("NettyClient", interruptedException.toString());
                            }
                            NettyClient.this.retryCount = NettyClient.this.retryCount + 1;
                            SolleToLog.logWarn("NettyClient", "Failed to connect socket. Retry " + (NettyClient.this.retryCount - 1));
                            Handler handler = NettyClient.this.asyncHandler;
                            if (NettyClient.this.retryCount < 3) {
                                connectWebSocket(host, port);
                            } else if (handler != null) {
                                handler.sendEmptyMessage(203);
                            }
                        }
                    });
                }
            }).sync();
            // Message 210 goes out only after the WebSocket handshake completes, not as soon as
            // TCP connects.
            clientInitializer.getWebSocketHandler().getHandshakeFuture().sync();
            if (this.channel != null && this.listener != null && this.asyncHandler != null) {
                this.asyncHandler.sendEmptyMessage(210);
            }
            // Blocks for the life of the connection, keeping one connectExecutor thread busy.
            channelFutureSync.channel().closeFuture().sync();
        } catch (Exception unused) {
            SolleToLog.logWarn("NettyClient", "Failed to connect socket.");
        } finally {
            // On every exit path, close a still-open channel and shut down this attempt's event
            // loop group.
            if (channelFutureSync != null && channelFutureSync.channel() != null && channelFutureSync.channel().isOpen()) {
                channelFutureSync.channel().close();
            }

            group.shutdownGracefully();
        }
    }

    public void disconnect() {
        SolleToLog.logInfo("NettyClient", "disconnect");

        Handler handler = this.asyncHandler;
        if (handler != null) {
            // 202 is queued before quitSafely, and quitSafely still delivers messages that are
            // already due, so the disconnect runs.
            handler.sendEmptyMessage(202);
            this.asyncHandler = null;
        }

        if (this.handlerThread != null) {
            try {
                this.handlerThread.quitSafely();
                // Waits at most 1 s. The field is cleared only if the thread really ended.
                this.handlerThread.join(1000L);
            } catch (InterruptedException e) {
                SolleToLog.logError("NettyClient", "Failed to join thread: " + e.getMessage());
                // Restore the interrupt flag that join cleared.
                Thread.currentThread().interrupt();
            }
        }

        Thread thread = this.handlerThread;
        if (thread != null && !thread.isAlive()) {
            this.handlerThread = null;
        }
    }

    public final void innerConnect() {
        SolleToLog.logDebug("NettyClient", "innerConnect");
        // The executor is created when no running one exists.
        if (!this.started) {
            this.connectExecutor = Executors.newFixedThreadPool(2);
            this.started = true;
        }
        this.connectExecutor.execute(this.connectTask);
    }

    public final void innerDisconnect() {
        SolleToLog.logDebug("NettyClient", "disconnect");
        if (this.eventLoopGroup != null) {
            this.eventLoopGroup.shutdownGracefully();
        }

        // shutdown() lets a running connect task finish rather than interrupting it.
        this.connectExecutor.shutdown();
        this.started = false;
    }

    public final void writeFrame(WebSocketFrame webSocketFrame) {
        // Frames are dropped while no channel is connected.
        if (this.channel != null) {
            this.channel.writeAndFlush(webSocketFrame);
        }
    }
}
