package app.netty;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.memory.ConcurrentLogger;

import app.solleto.device.SolletoDeviceHolder;
import app.solleto.task.TransferTask;

import app.record.TaskRecord;

import app.share.DeviceUtil;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.StaticHandler;

import app.task.TaskManager;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.WriteBufferWaterMark;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import transfer.TransferChannel;
import transfer.TransferListener;
import transfer.TransferMessage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Server side of a TransferChannel. It binds the listening port on a single-thread pool and routes
 * start, stop, send and listener events through numbered messages on netty_server_thread.
 */
public class NettyServer implements TransferChannel {
    private static volatile NettyServer instance;
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private NettyServerInitializer initializer;
    private Channel wsChannel;
    private Channel httpChannel;
    private volatile boolean started = false;
    private ExecutorService executor;
    private TransferListener listener;
    private String sendTaskId;
    private volatile int port;
    private int bindRetryCount = 0;
    private int portRetryCount = 0;
    private Handler handler;
    private Looper looper;
    private SolletoDeviceHolder sendSettings;

    /**
     * Double-checked locking; instance is volatile so another thread sees a fully built object.
     * The shared instance has no task id, so it uses a random port.
     */
    public static NettyServer getInstance() {
        if (instance == null) {
            synchronized (NettyServer.class) {
                if (instance == null) {
                    instance = new NettyServer(null);
                }
            }
        }
        return instance;
    }

    /**
     * The settings are cleared when there is no task id or no matching task.
     */
    public void refreshSendSettings() {
        TransferTask task = findSendTask();
        if(task != null){
            sendSettings = task.getTask();
        } else {
            sendSettings = null;
        }
    }

    public SolletoDeviceHolder getSendSettings(){
        return sendSettings;
    }

    public TransferListener getListener(){
        return listener;
    }

    public NettyServer(String sendTaskId) {
        this.sendTaskId = sendTaskId;
    }

    /**
     * Returns null when no task id is set or the task is not found; only the second case is
     * logged.
     */
    private TransferTask findSendTask(){
        if(sendTaskId != null) {
            TaskRecord sendTask = TaskManager.Companion.getInstance().getTaskById(sendTaskId);
            if(sendTask != null){
                return sendTask.getSession();
            }
            SolleToLog.logWarn("iOSNettyServer", "mSendTaskId is not null, but sendTask is null!");
        }
        return null;
    }

    /**
     * Each call while started is false makes a new single-thread pool. The server is started on
     * that pool, not on the handler thread.
     */
    public void launch() {
        if(!started){
            executor = Executors.newFixedThreadPool(1);
            executor.execute(startTask);
        }
    }

    /**
     * With a task id, it reuses the port recorded for the task and applies for one only when that
     * is zero or negative. Without one, it publishes a random port as the socket port.
     */
    public void resolvePort() {
        if (sendTaskId != null) {
            port = SolleToGlobalUtils.getInstance().getPortByTaskId(sendTaskId);
            if (port <= 0) {
                port = SolleToGlobalUtils.getInstance().applyPort(sendTaskId);
            }
        } else{
            port = DeviceUtil.randomPort();
            SolleToGlobalUtils.getInstance().setSocketPort(port);
        }
    }

    private final Runnable startTask = new Runnable(){
        private boolean running;
        @Override
        public void run() {
            if(running){
                SolleToLog.logDebug("iOSNettyServer", "start http server running...");
                return;
            }
            running = true;
            startNettyServer(port);
            running = false;
        }
    };

    /**
     * Shutting down both groups also closes the channels they accepted. Clearing started lets
     * startServer run again.
     */
    private void stopServer(){
        started = false;
        sendSettings = null;
        if (sendTaskId != null)
            SolleToGlobalUtils.getInstance().releasePort(sendTaskId);
        if(wsChannel != null){
            if(wsChannel.isActive() || wsChannel.isOpen()) {
                wsChannel.close();
            }
            wsChannel = null;
        }
        if(bossGroup != null){
            bossGroup.shutdownGracefully();
        }
        if(workerGroup != null){
            workerGroup.shutdownGracefully();
        }
    }

    public boolean isChannelActive(int channelType) {
        Channel channel = getChannel(channelType);
        // An open but not yet active channel counts as active.
        return channel != null && (channel.isOpen() || channel.isActive());
    }

    /**
     * Probe bind with address reuse off and a backlog of 1. The socket is closed again before the
     * server binds the same port.
     */
    private boolean isPortAvailable(int port) {
        // 使用 try-with-resources 关闭资源，即使抛出异常也能正确清理资源
        try (ServerSocket serverSocket = new ServerSocket()) {
            serverSocket.setReuseAddress(false);
            serverSocket.bind(new InetSocketAddress(port), 1);
            ConcurrentLogger.debugTagged("iOSNettyServer", "isPortAvailable true");
            return true;
        } catch (IOException e) {
            ConcurrentLogger.error("iOSNettyServer", "isPortAvailable " + e.toString());
            return false;
        }
    }

    private void writeHttpRequest(HttpRequest request){
        if(httpChannel != null){
            httpChannel.writeAndFlush(request);
        }
    }

    private void writeWebSocketFrame(WebSocketFrame frame){
        if(wsChannel != null){
            wsChannel.writeAndFlush(frame);
        }
    }

    /**
     * initializer exists only after startNettyServer has run once, so this call must come after a
     * start.
     */
    public void setTaskId(String taskId){
        sendTaskId = taskId;
        initializer.setRootPath(taskId);
    }

    /**
     * Returns true once a start is queued, not once the port is bound.
     */
    public synchronized boolean startServer() {
        if (started) {
            SolleToLog.logDebug("iOSNettyServer", "nettyserver exists!");
            return false;
        }
        resolvePort();
        // Allows up to three replacements, so the first port and up to three more are probed, four
        // in all. If the last is still busy, the server tries to bind it anyway.
        while(!isPortAvailable(port) && portRetryCount < 3){
            SolleToGlobalUtils.getInstance().releasePort(sendTaskId);
            resolvePort();
            portRetryCount++;
        }
        portRetryCount = 0;
        ConcurrentLogger.debugTagged("iOSNettyServer", "mNettyServerPort is : " + port);
        bindRetryCount = 0;
        // The handler thread is created once and reused across stop and restart.
        if(handler == null){
            HandlerThread handlerThread = new HandlerThread("netty_server_thread");
            handlerThread.start();
            looper = handlerThread.getLooper();
            handler = new ServerMessageHandler(this, looper);
        }
        // 101: start the server
        handler.sendEmptyMessage(101);
        return true;
    }

    public synchronized void requestStop(){
        if(handler != null){
            // 102: stop the server
            handler.sendEmptyMessage(102);
        }
    }

    /**
     * Blocks the pool thread until the bind completes or fails, then returns. It does not wait for
     * the server to close.
     */
    public void startNettyServer(int port){
        SolleToLog.logDebug("iOSNettyServer", "startNettyServer, port is: " + port);
        bossGroup = new NioEventLoopGroup();
        workerGroup = new NioEventLoopGroup();
        TransferTask task = findSendTask();
        boolean disabledSm4 = false;
        ChannelFuture bindFuture = null;
        // Without a send task, or with a peer platform below 10015, disabledSm4 is passed as true.
        if(task == null || task.getPeerPlatform() < 10015) {
            disabledSm4 = true;
        }
        try {
            // 服务端辅助类
            ServerBootstrap b = new ServerBootstrap();
            InetSocketAddress addr = new InetSocketAddress(port);
            // A new initializer is made on every start and receives the listener set at that
            // moment.
            initializer = new NettyServerInitializer(disabledSm4, sendTaskId, listener);
            // A child channel turns unwritable once 2 MiB (2097152 bytes) is pending and writable
            // again below 512 KiB (524288 bytes). The send buffer is also 2 MiB.
            b.group(bossGroup, workerGroup)
                    // 主通道初始化
                    .channel(NioServerSocketChannel.class)
                    .option(ChannelOption.SO_REUSEADDR, true)
                    .childOption(ChannelOption.TCP_NODELAY, true)
                    .childOption(ChannelOption.SO_SNDBUF, 1024 * 1024 * 2)
                    .childOption(ChannelOption.WRITE_BUFFER_WATER_MARK,
                            new WriteBufferWaterMark(512 * 1024, 1024 * 1024 * 2))
                    .localAddress(addr)
                    .childHandler(initializer);

            // 异步绑定服务器，调用sync函数阻塞知道绑定成功
            bindFuture = b.bind();
            bindFuture.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    if(future.isSuccess()){
                        SolleToLog.logDebug("iOSNettyServer", "bind channel ok");
                    }
                }
            }).sync();
            // Reached only if the bind future succeeded; sync() rethrows a failed bind into the
            // catch below.
            started = true;
            SolleToLog.logDebug("iOSNettyServer", "http server started and listening");
        } catch (Exception e) {
            SolleToLog.logWarn("iOSNettyServer", "start netty server error" + e.toString());
            started = false;
            sendSettings = null;
            if (wsChannel != null) {
                if(wsChannel.isActive() || wsChannel.isOpen()) {
                    wsChannel.close();
                }
                wsChannel = null;
            }
            if (bossGroup != null && workerGroup != null) {
                bossGroup.shutdownGracefully();
                workerGroup.shutdownGracefully();
            }
            if (bindFuture != null && bindFuture.isDone() && !bindFuture.isSuccess()) {
                // Counts the same way as the client: the third failure makes the count 3 and
                // sends 112, which stops the server. startServer resets the count.
                SolleToLog.logWarn("iOSNettyServer", "Failed to bind channel.. Retry " + bindRetryCount++);
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException ex) {
                    SolleToLog.logError("iOSNettyServer", ex.toString());
                }
                if(bindRetryCount < 3){
                    startNettyServer(port);
                } else {
                    // 112: binding failed, stop the server
                    handler.sendEmptyMessage(112);
                }
            }
        } finally{
            SolleToLog.logDebug("iOSNettyServer", "http server run return");
        }
    }

    /**
     * 109 sets running and 103 consumes it, so onStart is delivered once per onStop. The sequence
     * 109, 103, 103 gives onStop, onStart, and then nothing.
     */
    private static class ServerMessageHandler extends StaticHandler {
        private boolean running = false;
        public ServerMessageHandler(NettyServer server, Looper looper) {
            super(server, looper);
        }

        @Override
        public void onMessage(Message msg, Object owner) {
            handleMessage(msg, (NettyServer) owner);
        }

        public void handleMessage(Message msg, NettyServer server){
            TransferListener listener = server.getListener();
            HttpRequest request;
            SolleToLog.logWarn("iOSNettyServer", "handleMessage what = " + msg.what);
            switch (msg.what) {
                case 101:
                    SolleToLog.logDebug("iOSNettyServer", "MSG_START");
                    server.launch();
                    break;
                case 102:
                    SolleToLog.logDebug("iOSNettyServer", "MSG_STOP");
                    server.stopServer();
                    break;
                case 112:
                    server.stopServer();
                    break;
                case 103:
                    if(!running){
                        return;
                    }
                    running = false;
                    if(listener != null){
                        listener.onStart();
                    }
                    break;
                case 107:
                    if(listener != null){
                        listener.onMessage((TransferMessage) msg.obj);
                    }
                    break;
                // The payload type decides the channel: text and other WebSocket frames go to
                // wsChannel, HTTP requests to httpChannel.
                case 106:
                    Object payload = ((TransferMessage) msg.obj).getPayload();
                    if (payload instanceof TextWebSocketFrame) {
                        TextWebSocketFrame frame = (TextWebSocketFrame) payload;
                        // The text is read before the write, which releases the frame once sent.
                        // The listener gets a new type 3 frame with the same text, and the break
                        // skips the generic onSend below.
                        String text = frame.retain().text();
                        server.writeWebSocketFrame(frame);
                        TextWebSocketFrame msgFrame = new TextWebSocketFrame(text);
                        if(listener != null){
                            listener.onSend(new TransferMessage(3, msgFrame));
                        }
                        break;
                    } else if (payload instanceof WebSocketFrame) {
                        WebSocketFrame frame = (WebSocketFrame) payload;
                        server.writeWebSocketFrame(frame);
                    } else if (payload instanceof HttpRequest) {
                        request = (HttpRequest) payload;
                        server.writeHttpRequest(request);
                    } else {
                        SolleToLog.logWarn("iOSNettyServer", "nettyclient write other msg");
                    }
                    if(listener != null){
                        listener.onSend((TransferMessage) msg.obj);
                    }
                    break;
                case 108:
                    if(listener != null){
                        listener.onSend((TransferMessage) msg.obj);
                    }
                    break;
                case 109:
                    running = true;
                    if(listener != null){
                        listener.onStop();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void bindChannel(Channel channel, int channelType) {
        // Type 1 is the WebSocket channel and type 2 the HTTP channel; other types are ignored.
        if(channelType == 1){
            wsChannel = channel;
        } else if(channelType == 2){
            httpChannel = channel;
        }
    }

    @Override
    public void sendRequest(TransferMessage message) {
        SolleToLog.logWarn("iOSNettyServer", "writeHttpMessage");
        Handler handler = getHandler();
        if(handler == null) {
            SolleToLog.logWarn("iOSNettyServer", "write file, asyncHandler is null");
            return;
        }
        handler.sendMessage(handler.obtainMessage(106, message));
    }

    /**
     * Only logs; the server is stopped through requestStop.
     */
    @Override
    public void destroy() {
        SolleToLog.logDebug("iOSNettyServer", "destroy");
    }

    @Override
    public Channel getChannel(int channelType) {
        if(channelType == 1){
            return wsChannel;
        } else if (channelType == 2){
            return httpChannel;
        }
        return null;
    }

    @Override
    public void addListener(TransferListener listener) {
        this.listener = listener;
    }

    /**
     * Same path as sendRequest: both post 106.
     */
    @Override
    public void sendMessage(TransferMessage message) {
        SolleToLog.logWarn("iOSNettyServer", "writeWebSocketMessage");
        Handler handler = getHandler();
        if(handler == null) {
            SolleToLog.logWarn("iOSNettyServer", "write file, asyncHandler is null");
            return;
        }
        handler.sendMessage(handler.obtainMessage(106, message));
    }

    @Override
    public Handler getHandler() {
        return handler;
    }
}
