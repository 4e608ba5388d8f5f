/*
 * Runs a process-wide Netty server on a random port and acts as the TransferChannel used to send
 * and receive transfer messages. start() picks and announces the port, creates a HandlerThread,
 * and posts MSG_START one second later. ServerMessageHandler runs on that thread and turns
 * MSG_START into startServerAsync(), which binds on a one-thread executor, retrying up to three
 * attempts before posting MSG_CANCEL. WebSocket and HTTP channels are attached later through
 * bindChannel. Outgoing messages are queued as MSG_SEMD and written on the handler thread, and
 * requestStop or MSG_CANCEL run stop(), which releases the task's port and shuts down the event
 * loops.
 */
package app.nettyserver;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.fendarex.FendaRexManager2;
import app.solleto.device.SolletoDeviceHolder;
import app.share.DeviceUtil;
import app.share.Logger2;
import app.share.SolleToGlobalUtils;
import app.share.StaticHandler;
import app.task.TaskManager;
import app.task2.TransferTask;
import transfer.TransferChannel;
import transfer.TransferListener;
import transfer.TransferMessage;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NettyServer implements TransferChannel {

    private final static String TAG = "NettyServer";

    /**
     * Message codes are dispatched by ServerMessageHandler on the server thread: start() and
     * resumeStart() post MSG_START, requestStop() posts MSG_STOP, bind() posts MSG_CANCEL, and
     * sendMessage/sendRequest post MSG_SEMD.
     */
    private static final int MSG_START = 101;

    private static final int MSG_STOP = 102;

    private static final int MSG_STARTDONE = 103;

    private static final int MSG_STOPPED = 109;

    private static final int MSG_RECEIVED = 107;

    private static final int MSG_SENT = 108;

    private static final int MSG_SEMD = 106;

    private static final int MSG_CANCEL = 112;

    /**
     * Written by start() on the caller's thread and read by startTask on the executor thread,
     * hence volatile.
     */
    private volatile int port;

    private SolletoDeviceHolder sessionConfig;

    private TransferListener listener;

    private ExecutorService executor;

    private Channel websocketChannel;

    private Channel httpChannel;

    /**
     * Becomes true only after bind() succeeds, and returns to false in stop() or when bind()
     * throws. A start() or startServerAsync() call made before the bind completes is therefore not
     * refused.
     */
    private volatile boolean started = false;

    /**
     * Volatile so that the double-checked locking in getInstance() publishes a fully constructed
     * object.
     */
    private volatile static NettyServer instance = null;

    /**
     * Reset to 0 by start() and raised once per failed bind attempt. Reaching 3 ends the retries.
     */
    private int retryCount = 0;

    /**
     * bind() creates both groups anew on every attempt. They are shut down on a failed bind, in
     * stop() and in destroy().
     */
    private EventLoopGroup bossGroup;

    private EventLoopGroup workerGroup;

    /**
     * Stays null until the first start(). Before then, sendMessage, sendRequest, resumeStart and
     * requestStop do nothing.
     */
    private Handler handler;

    private Looper looper;

    /**
     * The running flag is set around bind(). A run that finds it set logs and returns instead of
     * binding again.
     */
    private final Runnable startTask = new Runnable() {
        private boolean running;

        @Override
        public void run() {
            if (running) {
                Logger2.logDebug(TAG, "start http server running...");
                return;
            }

            running = true;
            // bind() blocks this executor thread until the bind succeeds or gives up, including
            // the one-second sleeps between retries.
            bind(port);
            running = false;
        }
    };

    private NettyServer() {
    }

    public static NettyServer getInstance() {
        if (instance == null) {
            synchronized (NettyServer.class) {
                if (instance == null) {
                    instance = new NettyServer();
                }
            }
        }
        return instance;
    }

    // kind 1: websocket channel, kind 2: http channel
    @Override
    public Channel getChannel(int kind) {
        // Any kind other than 1 or 2 returns null.
        if (kind == 1) {
            return websocketChannel;
        } else if (kind == 2) {
            return httpChannel;
        }
        return null;
    }

    @Override
    public void addListener(TransferListener callback) {
        // Holds one listener; a new one replaces the previous one.
        listener = callback;
    }

    @Override
    public void sendMessage(TransferMessage webMsg) {
        Logger2.logWarn(TAG, "writeWebSocketMessage");
        final Handler handler = this.handler;
        if (handler == null) {
            Logger2.logWarn(TAG, "write file, asyncHandler is null");
            return;
        }
        // The write and the onSend callback both happen later on the handler thread, in the order
        // messages were posted.
        handler.sendMessage(handler.obtainMessage(MSG_SEMD, webMsg));
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void destroy() {
        // Messages already handed to sendMessage are written before the channel closes.
        final Handler handler = this.handler;
        // On any thread other than the handler's looper, this re-posts itself and returns. The
        // queued call then takes the branch below once earlier messages have run.
        if (handler != null && handler.getLooper() != Looper.myLooper()) {
            handler.post(this::destroy);
            return;
        }
        Logger2.logDebug(TAG, "destroy");

        if (websocketChannel != null) {
            if (websocketChannel.isActive() || websocketChannel.isOpen()) {
                websocketChannel.close();
            }

            // Clearing the field makes getChannel(1) return null and isChannelOpen(1) return
            // false.
            websocketChannel = null;
        }

        /**
         * 释放掉所有资源包括创建的线程
         */
        if (null != bossGroup) {
            // shutdownGracefully() only starts the shutdown; it is not awaited here.
            bossGroup.shutdownGracefully();
        }

        if (null != workerGroup) {
            workerGroup.shutdownGracefully();
        }
    }

    @Override
    public void bindChannel(Channel channel, int kind) {
        if (kind == 1) {
            this.websocketChannel = channel;
            // Each new WebSocket channel refreshes sessionConfig from whichever ovm task is
            // current at that moment.
            loadSessionConfig();
        } else if (kind == 2) {
            this.httpChannel = channel;
        }
    }

    @Override
    public void sendRequest(TransferMessage webMsg) {
        Logger2.logWarn(TAG, "writeHttpMessage");
        final Handler handler = this.handler;
        if (handler == null) {
            Logger2.logWarn(TAG, "write file, asyncHandler is null");
            return;
        }
        handler.sendMessage(handler.obtainMessage(MSG_SEMD, webMsg));
    }


    public void startServerAsync() {
        if (!started) {
            // A fresh single-thread executor is created on every call made while the server is not
            // started.
            executor = Executors.newFixedThreadPool(1);
            executor.execute(startTask);
        }
    }

    /**
     * Runs on the handler thread through MSG_STOP or MSG_CANCEL. The port is released under the
     * current ovm task's id, if there is one. Unlike destroy(), websocketChannel is closed but
     * kept, so getChannel(1) can still return the closed channel.
     */
    private void stop() {
        started = false;
        sessionConfig = null;
        TransferTask task = TaskManager.Companion.getInstance().getOvmTask();
        if (task != null) {
            String taskId = task.getTaskId();
            SolleToGlobalUtils.getInstance().releasePort(taskId);
        }

        if (websocketChannel != null && (websocketChannel.isActive() || websocketChannel.isOpen())) {
            websocketChannel.close();
        }

        /**
         * 释放掉所有资源包括创建的线程
         */
        if (null != bossGroup) {
            bossGroup.shutdownGracefully();
        }

        if (null != workerGroup) {
            workerGroup.shutdownGracefully();
        }

        FendaRexManager2.getWifiHelper().disableP2p5G160M();
    }


    public boolean isChannelOpen(int kind) {
        final Channel c = getChannel(kind);
        // A channel counts as open if it is either open or active.
        return (c != null) && (c.isOpen() || c.isActive());
    }


    /**
     * Returns true when a bind was scheduled, and false when the server is already bound. Example:
     * a call at 0 ms picks port P and schedules the bind for 1000 ms. A second call at 500 ms
     * finds MSG_START pending, so it keeps P and reschedules the bind for 1500 ms.
     */
    public boolean start() {
        boolean started;
        synchronized (this) {
            started = false;
            if (!this.started) {
                // A start while one is pending (it binds a second later) keeps the port announced.
                if (handler == null || !handler.hasMessages(MSG_START)) {
                    port = DeviceUtil.randomPort();
                }
                // The port is published before any bind happens, so peers may learn it before the
                // server listens.
                SolleToGlobalUtils.getInstance().setSocketPort(port);

                Logger2.logDebug(TAG, "start nettyserver!");
                retryCount = 0;
                if (handler == null) {
                    // The thread and handler are created only once and are reused by later start()
                    // calls.
                    final HandlerThread ht = new HandlerThread("netty_server_thread");
                    ht.start();
                    looper = ht.getLooper();
                    handler = new ServerMessageHandler(this, looper);
                }
                // Removing the pending start keeps at most one MSG_START queued.
                handler.removeMessages(MSG_START);
                handler.sendEmptyMessageDelayed(MSG_START, 1000);
                started = true;
            } else {
                Logger2.logDebug(TAG, "nettyserver exists!");
            }
        }

        return started;
    }

    /**
     * Binds on the P2P address when DeviceUtil.getP2pIp() is non-empty, and on every local address
     * otherwise. On failure it sleeps one second and recurses with the same port. Attempts one and
     * two leave retryCount at 1 and 2, which is below 3, so it retries. Attempt three makes it 3
     * and posts MSG_CANCEL.
     */
    public void bind(final int port) {
        bossGroup = new NioEventLoopGroup();
        workerGroup = new NioEventLoopGroup();
        try {
            ServerBootstrap b = new ServerBootstrap();
            InetSocketAddress serviceAddr; //获取当前接口的IP

            if (TextUtils.isEmpty(DeviceUtil.getP2pIp())) {
                serviceAddr = new InetSocketAddress(port);
            } else {
                serviceAddr = new InetSocketAddress(DeviceUtil.getP2pIp(), port);
            }

            b.group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .localAddress(serviceAddr)
                    .childHandler(new NettyServerInitializer(true));
            // The listener only logs. awaitUninterruptibly() blocks until the bind finishes, and
            // the result is tested below.
            ChannelFuture bindFuture = b.bind().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    if (future.isSuccess()) {
                        Logger2.logDebug(TAG, "bind channel ok");
                    } else {
                        Logger2.logWarn(TAG, "Failed to bind channel " + future.cause());
                    }
                }
            }).awaitUninterruptibly();
            if (!bindFuture.isSuccess()) {
                bossGroup.shutdownGracefully();
                workerGroup.shutdownGracefully();
                final int nrCount = retryCount++;
                Logger2.logWarn(TAG, "Failed to bind channel.. Retry " + nrCount);
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ignore) {
                    Logger2.logError(TAG, ignore.toString());
                }
                if (retryCount < 3) {
                    bind(port);
                } else {
                    // MSG_CANCEL makes the handler thread run stop(), which releases the announced
                    // port.
                    handler.sendEmptyMessage(MSG_CANCEL);
                }
                return;
            }

            // This is the only place that sets started to true, and it does so after a successful
            // bind.
            started = true; //服务已开启
            Logger2.logDebug(TAG, "http server started and listening");

        } catch (Exception e) {
            // Any exception during setup resets the state and closes the WebSocket channel. No
            // retry is scheduled from here.
            Logger2.logWarn(TAG, "start netty server error" + e.toString());
            started = false;
            sessionConfig = null;
            if (websocketChannel != null) {
                if (websocketChannel.isActive() || websocketChannel.isOpen()) {
                    websocketChannel.close();
                }

                websocketChannel = null;
            }

            /**
             * 释放掉所有资源包括创建的线程
             */
            if (null != bossGroup && null != workerGroup) {
                bossGroup.shutdownGracefully();
                workerGroup.shutdownGracefully();
            }
        } finally {
            Logger2.logDebug(TAG, "http server run return");
        }
    }

    public void resumeStart() {
        final Handler handler = this.handler;
        // Only acts while a delayed start is pending; it then replaces the pending start with an
        // immediate one.
        if (handler != null && handler.hasMessages(MSG_START)) {
            Logger2.logDebug(TAG, "start nettyserver now!");
            handler.removeMessages(MSG_START);
            handler.sendEmptyMessage(MSG_START);
        }
    }

    public synchronized void requestStop() {
        final Handler handler = this.handler;
        if (handler != null) {
            // Stopping is asynchronous: stop() runs later on the handler thread.
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    private void loadSessionConfig() {
        TransferTask ovmTask = TaskManager.Companion.getInstance().getOvmTask();
        if (ovmTask != null) {
            // Becomes null when no ovm task exists at the time the channel is bound.
            sessionConfig = ovmTask.getSession().getTask();
        } else {
            sessionConfig = null;
        }

    }

    private void writeHttpRequest(HttpRequest request) {
        if (httpChannel != null) {
            httpChannel.writeAndFlush(request);
        }
    }

    private void writeWebSocketFrame(WebSocketFrame frame) {
        if (websocketChannel != null) {
            // retain() raises the frame's reference count because writeAndFlush releases the
            // message once it is written. The frame is therefore still referenced after the write.
            websocketChannel.writeAndFlush(frame.retain());
        }
    }

    /**
     * Runs every message code on the server's looper thread, and receives the server as the target
     * object it was constructed with.
     */
    private static class ServerMessageHandler extends StaticHandler {

        // set on MSG_STOPPED, consumed by the next MSG_STARTDONE
        private boolean active;

        public ServerMessageHandler(NettyServer refs, Looper looper) {
            super(refs, looper);
        }

        @Override
        public void onMessage(Message msg, Object target) {
            final NettyServer refs = (NettyServer) target;
            final TransferListener l = refs.listener;
            Logger2.logWarn(TAG, "handleMessage what = " + msg.what);
            switch (msg.what) {
                case MSG_STARTDONE: {
                    if (!active) {
                        return;
                    }
                    // Clearing the flag means only one onStart follows each MSG_STOPPED.
                    active = false;
                    if (l != null) {
                        l.onStart();
                    }
                    break;
                }

                case MSG_STOPPED: {
                    active = true;
                    if (l != null) {
                        l.onStop();
                    }
                    break;
                }

                case MSG_START: {
                    Logger2.logDebug(TAG, "MSG_START");
                    refs.startServerAsync();
                    break;
                }

                case MSG_STOP: {
                    Logger2.logDebug(TAG, "MSG_STOP");
                    refs.stop();
                    break;
                }

                case MSG_RECEIVED: {
                    if (l != null) {
                        TransferMessage webMsg = (TransferMessage) msg.obj;
                        l.onMessage(webMsg);
                    }
                    break;
                }
                case MSG_CANCEL: {
                    refs.stop();
                    break;
                }
                case MSG_SEMD: {
                    TransferMessage webMsg = (TransferMessage) msg.obj;
                    Object payload = webMsg.getPayload();
                    // The payload type picks the channel. A missing channel or an unknown payload
                    // skips the write, but onSend below is still called.
                    if (payload instanceof WebSocketFrame) {
                        refs.writeWebSocketFrame((WebSocketFrame) payload);
                    } else if (payload instanceof HttpRequest) {
                        refs.writeHttpRequest((HttpRequest) payload);
                    } else {
                        Logger2.logWarn(TAG, "nettyclient write other msg");
                    }
                    if (l != null) {
                        l.onSend((TransferMessage) msg.obj);
                    }
                    break;
                }
                case MSG_SENT: {
                    if (l != null) {
                        l.onSend((TransferMessage) msg.obj);
                    }
                    break;
                }
            }
        }
    }
}
