package app.netty;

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
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import net.zendezo.FenroRexDownloadManager;

import transfer.TransferChannel;
import transfer.TransferListener;
import transfer.TransferMessage;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client side of a TransferChannel. It holds one WebSocket connection, and listener callbacks and
 * outgoing frames pass through numbered messages on its own HandlerThread.
 */
public class NettyClient implements TransferChannel {
    private EventLoopGroup group;
    private Channel channel;
    private final String host;
    private boolean ssl;
    private boolean wlan;
    private TransferListener listener;
    private HandlerThread handlerThread;
    private Looper looper;
    private Handler handler;
    private ExecutorService executor;
    private volatile boolean started;
    private int retryCount = 0;

    public NettyClient(String host, boolean ssl, boolean wlan) {
        this.host = host;
        this.ssl = ssl;
        this.wlan = wlan;
    }

    /**
     * Only the first call creates the thread and queues 201. While a handler exists, later calls
     * do nothing, and only case 208 clears it.
     */
    public void connect() {
        SolleToLog.logInfo("IOSNettyClient", "http netty connect");
        if (handler == null) {
            handlerThread = new HandlerThread("http_client_thread");
            handlerThread.start();
            looper = handlerThread.getLooper();
            handler = new ClientMessageHandler(this, looper);
            // 201: start connecting
            handler.sendEmptyMessage(201);
        }
    }

    /**
     * Blocks the calling pool thread until the connection closes. Each attempt makes its own event
     * loop group, which the finally block shuts down.
     */
    private void connectWebSocket(String host, int port){
        SolleToLog.logDebug("IOSNettyClient", "connectWebSocket to  port " + port);
        final EventLoopGroup group = new NioEventLoopGroup();
        this.group = group;
        ClientInitializer initializer = new ClientInitializer(2, ssl);
        initializer.setServerAddress(host, port);
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(group)
                .channel(NioSocketChannel.class)
                .remoteAddress(new InetSocketAddress(host,
                        port))
                .handler(initializer);
        ChannelFuture future = null;
        try {
            future = bootstrap.connect().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    if(future.isSuccess()){
                        SolleToLog.logDebug("IOSNettyClient", "Success to connect socket!");
                        channel = future.channel();
                    } else {
                        // In WLAN mode a failed connect is final: there is no retry and no 203.
                        if(isWlan()){
                            SolleToLog.logWarn("IOSNettyClient", "Failed to connect socket in WLAN scene, no retry. host=" + host
                                    + ", port=" + port);
                            return;
                        }
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                }
                                catch (InterruptedException e) {
                                    SolleToLog.logError("IOSNettyClient", e.toString());
                                }
                                // The log shows the count before the increment. Failures 1 and 2
                                // leave it at 1 and 2 and retry. Failure 3 makes it 3 and sends
                                // 203, so there are at most three attempts per counter reset.
                                SolleToLog.logWarn("IOSNettyClient", "Failed to connect socket. Retry " + retryCount++);
                                Handler handler = getHandler();
                                if(getRetryCount() < 3){
                                    connectWebSocket(host, port);
                                } else if (handler != null) {
                                    handler.sendEmptyMessage(203);
                                }
                            }
                        });
                    }
                }
            }).sync();
            // Waits for the WebSocket upgrade. A failed handshake throws here and ends in the
            // catch below.
            initializer.getWebSocketHandler().getHandshakeFuture().sync();
            // channel is set only by a successful connect, and 210 is sent only when a listener is
            // also registered.
            if (channel != null) {
                if(listener != null) {
                    Handler handler = getHandler();
                    if(handler != null){
                        // 210: handshake done, notify the listener
                        handler.sendEmptyMessage(210);
                    }
                }
            }
            // Holding here keeps connectTask running for the whole life of the connection.
            future.channel().closeFuture().sync();
        } catch (Exception e){
            SolleToLog.logWarn("IOSNettyClient", "Failed to connect socket, exception is: " + e);
        } finally{
            if(future != null){
                if(future.channel() != null && future.channel().isOpen()){
                    future.channel().close();
                }
            }
            group.shutdownGracefully();
        }
    }

    /**
     * quitSafely still delivers messages already queued, so the 202 posted just before is handled
     * before the thread stops. The join waits at most one second.
     */
    public void disconnect(){
        SolleToLog.logInfo("IOSNettyClient", "disconnect");
        if(handler != null){
            handler.sendEmptyMessage(202);
        }
        if (handlerThread != null) {
            try {
                handlerThread.quitSafely();
                handlerThread.join(1000);  // 等待最多 1 秒
            } catch (InterruptedException e) {
                SolleToLog.logError("IOSNettyClient", "Failed to join thread: " + e.getMessage());
                Thread.currentThread().interrupt(); // 恢复中断状态
            }
            // The reference is kept if the thread outlived the join.
            if (handlerThread != null && !handlerThread.isAlive()) {
                handlerThread = null;
            }
        }
    }

    /**
     * running makes a second 201 return early while an earlier run is still inside
     * connectWebSocket. The port comes from getStatusCode() at run time.
     */
    private final Runnable connectTask = new Runnable() {
        private boolean running;
        @Override
        public void run() {
            if(running){
                SolleToLog.logDebug("IOSNettyClient", "connect websocket running...");
                return;
            }
            int port = FenroRexDownloadManager.getInstance().getStatusCode();
            running = true;
            connectWebSocket(host, port);
            running = false;
        }
    };

    /**
     * The two-thread pool is created once and reused for every later 201 until resources are
     * released.
     */
    private void innerConnect() {
        SolleToLog.logDebug("IOSNettyClient", "innerConnect");
        if(!started){
            executor = Executors.newFixedThreadPool(2);
            started = true;
        }
        executor.execute(connectTask);
    }

    /**
     * executor is dereferenced without a check, so a 201 must have been handled first. shutdown()
     * does not interrupt a running connectTask; its wait on the close future ends when the group
     * shutdown closes the channel.
     */
    private void releaseResources(){
        SolleToLog.logDebug("IOSNettyClient", "disconnect");
        if(group != null){
            group.shutdownGracefully();
        }
        executor.shutdown();
        started = false;
    }

    /**
     * Frames sent before the connect succeeds are dropped without notice.
     */
    private void writeFrame(WebSocketFrame frame){
        if(channel != null){
            channel.writeAndFlush(frame);
        }
    }

    public TransferListener getListener(){
        return listener;
    }
    public Looper getLooper(){
        return looper;
    }
    @Override
    public Handler getHandler(){
        return handler;
    }
    public String getHost(){
        return host;
    }
    public boolean isWlan() {
        return wlan;
    }
    public int getRetryCount() {
        return retryCount;
    }
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    public void setChannel(Channel channel) {
        this.channel = channel;
    }
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private static class ClientMessageHandler extends StaticHandler {
        private final ConcurrentLinkedQueue pendingQueue = new ConcurrentLinkedQueue<>();

        public ClientMessageHandler(NettyClient client, Looper looper) {
            super(client, looper);
        }

        @Override
        public void onMessage(Message msg, Object owner) {
            handleMessage(msg, (NettyClient) owner);
        }

        public void handleMessage(Message msg, NettyClient client){
            TransferListener listener = client.getListener();

            SolleToLog.logDebug("IOSNettyClient", "AsyncHandler handle msg = " + msg.what);
            switch (msg.what) {
                case 201:
                    client.innerConnect();
                    break;
                case 202:
                    client.releaseResources();
                    break;
                case 203:
                    if (listener != null) {
                        listener.onError();
                    }
                    break;
                // Notifies the listener and tears down, then clears the handler so sendRequest and
                // sendMessage drop later messages. Looper.quit() discards anything still queued.
                case 208:
                    if (listener != null) {
                        listener.onStart();
                    }
                    client.releaseResources();
                    client.setHandler(null);
                    client.getLooper().quit();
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
                case 206:
                    TransferMessage message = (TransferMessage) msg.obj;
                    Object payload = message.getPayload();
                    // Only type 3 messages with a WebSocketFrame payload reach the socket, but the
                    // listener is told about every 206.
                    if(message.getType() == 3){
                        if (payload instanceof WebSocketFrame) {
                            WebSocketFrame frame = (WebSocketFrame) payload;
                            // writeAndFlush releases the frame once written, and retain() keeps a
                            // reference for the listener that receives the same message.
                            client.writeFrame(frame.retain());
                        }
                    }
                    if (listener != null) {
                        listener.onSend((TransferMessage) msg.obj);
                    }
                    break;
                case 210:
                    if (listener != null) {
                        listener.onStop();
                    }
                    break;
                case 216:
                    if (listener != null) {
                        listener.onFinish();
                    }
                    break;
                case 209:
                    if (listener != null) {
                        listener.onError();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The client's channel is taken from the connect future, so this does not store it.
     */
    @Override
    public void bindChannel(Channel channel, int channelType) {
        SolleToLog.logDebug("IOSNettyClient", "setChannel");
    }

    @Override
    public void sendRequest(TransferMessage message) {
        Handler handler = getHandler();
        if(handler == null) {
            SolleToLog.logWarn("IOSNettyClient", "write file, asyncHandler is null");
            return;
        }
        handler.sendMessage(handler.obtainMessage(206, message));
    }

    @Override
    public void destroy() {
        disconnect();
    }

    /**
     * Returns null for every type.
     */
    @Override
    public Channel getChannel(int channelType) {
        return null;
    }

    @Override
    public void addListener(TransferListener listener) {
        this.listener = listener;
    }

    /**
     * Same path as sendRequest: both post 206.
     */
    @Override
    public void sendMessage(TransferMessage message) {
        Handler handler = getHandler();
        if(handler == null) {
            SolleToLog.logWarn("IOSNettyClient", "write file, asyncHandler is null");
            return;
        }
        handler.sendMessage(handler.obtainMessage(206, message));
    }
}
