package app.fileserver;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.memory.PrefixedLogger;
import app.message.MessageManager;
import app.share.DeviceFeatures;
import app.share.SolleToGlobalUtils;
import app.share.StaticHandler;
import app.task.TaskManager;
import app.task2.TransferTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.filter.logging.LogLevel;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Runs two listeners: a MINA acceptor on the task port for commands and file requests, and a
 * FileSocketServer on the next port for raw file data. Start, stop, close and writes all pass
 * through the handler thread.
 */
public class FileServer implements FileServerApi {
    // Replaced through setReadinessCheck
    public volatile BooleanSupplier serverEnabled = FileServer::isServiceReady;
    public FileSocketServer socketServer;
    public final PrefixedLogger logger;
    public final String key;
    public IoSession session;
    public IoSession asyncSession;
    public TransferHandler listener;
    public static final Object lock = new Object();
    /**
     * Runs on file_server_thread. Message codes: 1 start, 2 stop, 3 write a packet (arg1 > 0 means
     * async), 4 close, 6 async session opened, the others are forwarded to the listener.
     */
    public static class FileMessageHandler extends StaticHandler {
        public final PrefixedLogger logger;
        public boolean keepAlive;
        public FileMessageHandler(FileServer server, Looper looper, PrefixedLogger logger) {
            super(server, looper);
            this.logger = logger;
        }

        @Override
        public void onMessage(Message msg, Object owner) {
            handleMessage(msg, (FileServer) owner);
        }

        public void handleMessage(Message msg, FileServer server) {
            TransferHandler dataConsumer = getListener(server);
            logger.debug("handleMessage what =" + msg.what);
            switch (msg.what) {
                case 2:
                    stopFromHandler(server);
                    return;
                case 3:
                    boolean async = msg.arg1 > 0;
                    Packet packet = (Packet) msg.obj;
                    Object object = packet.getBody();
                    logger.debug("write msg async " + async);
                    // File infos sent async go to the raw data server's send queue rather than a
                    // MINA session. Other packets use the async or sync session according to arg1.
                    if (object instanceof FileInfo2 && async) {
                        server.writeFile(packet);
                    } else if (async) {
                        writeMsgAsyncFromHandler(server, packet);
                    } else {
                        writeMsgFromHandler(server, packet);
                    }
                    return;
                case 6:
                    this.keepAlive = true;
                    if (dataConsumer != null) {
                        dataConsumer.onStop();
                        return;
                    }
                    return;
                case 65536:
                    if (dataConsumer != null) {
                        dataConsumer.onDisconnect((FileInfo2) msg.obj);
                        return;
                    }
                    return;
                case 16:
                    if (dataConsumer != null) {
                        dataConsumer.onIdle((FileInfo2) msg.obj);
                        return;
                    }
                    return;
                case 7:
                    if (dataConsumer != null) {
                        dataConsumer.onResponse((Request) msg.obj);
                        return;
                    }
                    return;
                default:
                    switch (msg.what) {
                        case 5:
                            if (dataConsumer != null) {
                                dataConsumer.onDisconnect((FileInfo2) msg.obj);
                                return;
                            }
                            return;
                        case 8:
                            if (dataConsumer != null) {
                                dataConsumer.onRequest((Request) msg.obj);
                                return;
                            }
                            return;
                        default:
                            switch (msg.what) {
                                case 1:
                                    startFromHandler(server, false);
                                    return;
                                case 4:
                                    // Message 4 acts only if message 6 (async session registered)
                                    // arrived since the last close. keepAlive is reset afterwards,
                                    // so repeated 4s are ignored.
                                    if (!this.keepAlive) {
                                        logger.debug("MSG_ON_CLOSE has disConnect");
                                        return;
                                    }
                                    if (dataConsumer != null) {
                                        dataConsumer.onStart();
                                    }
                                    this.keepAlive = false;
                                    closeFromHandler(server);
                                    logger.debug("MSG_ON_CLOSE");
                                    return;
                                default:
                                    // 1048576 is reported as onConnect; any other unlisted code is
                                    // ignored.
                                    if (msg.what != 1048576) {
                                        return;
                                    }
                                    logger.debug("handleMessage.SENT_FILE");
                                    if (dataConsumer != null) {
                                        dataConsumer.onConnect((FileInfo2) msg.obj);
                                        return;
                                    }
                                    return;
                            }
                    }
            }
        }
    }
    public Handler handler;
    public Looper looper;
    public NioSocketAcceptor acceptor;
    /**
     * Sessions that sent a file request. sessionClosed reports a keep-alive file only if removal
     * succeeds, so it is reported at most once.
     */
    public final ConcurrentLinkedQueue sessions = new ConcurrentLinkedQueue();
    // Set once the acceptor is bound, cleared in stopInner()
    public volatile boolean started;
    // Set by bind() and stop(); passed to the socket server as its send mode
    public volatile boolean stopped = true;
    // Cleared while stopInner() unbinds and disposes the acceptor, set again afterwards
    public volatile boolean unbinding = true;

    public volatile TransferDataPercent fileCallback;

    public FileServer(String uid, TransferDataPercent fileCallback) {
        this.key = uid;
        logger = new PrefixedLogger(uid, "FileServer");
        this.fileCallback = fileCallback;
    }

    public class SessionHandler extends IoHandlerAdapter {
        public final AtomicInteger sessionCount = new AtomicInteger();

        public void messageReceived(IoSession session, Object message) throws Exception {
            Packet packet = (Packet) message;
            int type = packet.getType();
            getLogger(FileServer.this).debug("messageReceived Command ");
            boolean keepAlive;
            // File request. Bit 0 of the flag means completion is reported when the session
            // closes; otherwise it is reported on the 12288 packet.
            if (type == 8192) {
                getSessions(FileServer.this).add(session);
                FileInfo2 fileInfo = (FileInfo2) packet.getBody();
                if (fileInfo == null) {
                    getSessions(FileServer.this).remove(session);
                    return;
                } else {
                    keepAlive = (fileInfo.getFlag() & 1) == 1;
                    session.setAttribute(SessionKeys.fileInfoKey, fileInfo);
                    // A zero-size file has no data to wait for, so it completes at once: close
                    // after flush (keep-alive) or report it now.
                    if (fileInfo.getSize() == 0) {
                        if (keepAlive) {
                            session.closeOnFlush();
                        } else {
                            notifyFileSent(session, fileInfo);
                        }
                    }
                    getLogger(FileServer.this).info("file request " + fileInfo.getName());
                }
            } else if (type == 4096) {
                Handler handler = getHandler(FileServer.this);
                Request req = (Request) packet.getBody();
                // Command 0 with flag bit 0 makes this the async session and sends 6, which arms
                // the next close message. Any other request replaces the sync session.
                if (req.getCommand() == 0 && (req.getFlags() & 1) > 0) {
                    setAsyncSession(FileServer.this, session);
                    getAsyncSession(FileServer.this).setAttribute("keep_alive", Boolean.TRUE);
                    if (getListener(FileServer.this) != null && handler != null) {
                        handler.sendEmptyMessage(6);
                    }
                } else {
                    setSession(FileServer.this, session);
                    getSession(FileServer.this).setAttribute("keep_alive", Boolean.TRUE);
                }
                getLogger(FileServer.this).debug("command request " + req.getCommand());
                if (getListener(FileServer.this) != null && handler != null) {
                    handler.sendMessage(handler.obtainMessage(7, req));
                }
            } else if (type == 12288) {
                FileInfo2 fileInfo = (FileInfo2) session.getAttribute(SessionKeys.fileInfoKey);
                if (fileInfo == null) {
                    return;
                }
                keepAlive = (fileInfo.getFlag() & 1) > 0;
                if (keepAlive) {
                    session.closeOnFlush();
                } else {
                    notifyFileSent(session, fileInfo);
                }
            }
            super.messageReceived(session, message);
        }

        /**
         * Removing the attribute stops a later end packet or close from reporting the same file
         * again.
         */
        public final void notifyFileSent(IoSession session, FileInfo2 fileInfo) {
            Handler handler = getHandler(FileServer.this);
            if (getListener(FileServer.this) != null && fileInfo != null && handler != null) {
                handler.sendMessage(handler.obtainMessage(5, fileInfo));
            }
            session.removeAttribute(SessionKeys.fileInfoKey);
        }

        /**
         * Every Request written out is reported back through message 8 (onRequest).
         */
        public void messageSent(IoSession session, Object message) throws Exception {
            getLogger(FileServer.this).debug("messageSent msg");
            super.messageSent(session, message);
            if (message instanceof Packet) {
                Object req = ((Packet) message).getBody();
                if (req instanceof Request) {
                    Request request = (Request) req;
                    if (getListener(FileServer.this) != null) {
                        Handler handler = getHandler(FileServer.this);
                        handler.sendMessage(handler.obtainMessage(8, request));
                    }
                }
            }
        }

        /**
         * Only a SocketException on the sync session closes it and stops the server. The cause is
         * rethrown in every case.
         */
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
            super.exceptionCaught(session, cause);
            if ((cause instanceof SocketException) && session == getSession(FileServer.this)) {
                Handler handler = getHandler(FileServer.this);
                session.closeNow();
                if (getListener(FileServer.this) != null && handler != null) {
                    handler.sendEmptyMessage(2);
                }
            }
            throw new RuntimeException(cause);
        }

        /**
         * When the count drops to 0, no MINA connection remains, and message 4 is posted so the
         * handler can close the acceptor.
         */
        public void sessionClosed(IoSession session) throws Exception {
            int remaining = this.sessionCount.decrementAndGet();
            getLogger(FileServer.this).info("sessionClosed " + remaining);
            FileInfo2 fileInfo = (FileInfo2) session.getAttribute(SessionKeys.fileInfoKey);
            if (fileInfo != null) {
                boolean keepAlive = (fileInfo.getFlag() & 1) > 0;
                if (keepAlive && getSessions(FileServer.this).remove(session)) {
                    notifyFileSent(session, fileInfo);
                }
            }
            Handler handler = getHandler(FileServer.this);
            if (getListener(FileServer.this) != null && remaining == 0 && handler != null) {
                if (getSocketServer(FileServer.this) != null) {
                    getSocketServer(FileServer.this).setPaused(false);
                }
                handler.sendEmptyMessage(4);
            }
            super.sessionClosed(session);
        }

        public void sessionOpened(IoSession ioSession) throws Exception {
            getLogger(FileServer.this).info("client connect ");
            super.sessionOpened(ioSession);
        }

        public void sessionCreated(IoSession ioSession) throws Exception {
            // Paired with the decrement in sessionClosed; zero there means every created session
            // has closed.
            this.sessionCount.incrementAndGet();
            super.sessionCreated(ioSession);
            FileClient.setSessionPriority(ioSession, true);
            getLogger(FileServer.this).info("sessionCreated");
        }

        public void sessionIdle(IoSession ioSession, IdleStatus status) throws Exception {
            super.sessionIdle(ioSession, status);
        }
    }
    public static Handler getHandler(FileServer server) {
        return server.handler;
    }
    public static ConcurrentLinkedQueue getSessions(FileServer server) {
        return server.sessions;
    }
    public static TransferHandler getListener(FileServer server) {
        return server.listener;
    }
    public static PrefixedLogger getLogger(FileServer server) {
        return server.logger;
    }
    public static FileSocketServer getSocketServer(FileServer server) {
        return server.socketServer;
    }
    public static IoSession getAsyncSession(FileServer server) {
        return server.asyncSession;
    }
    public static IoSession getSession(FileServer server) {
        return server.session;
    }
    public static void setAsyncSession(FileServer server, IoSession session) {
        server.asyncSession = session;
    }
    public static void setSession(FileServer server, IoSession session) {
        server.session = session;
    }
    public static void startFromHandler(FileServer server, boolean always) {
        server.startServer(always);
    }
    public static void stopFromHandler(FileServer server) {
        server.stopInner();
    }
    public static void closeFromHandler(FileServer server) {
        server.unbind();
    }
    public static void writeMsgFromHandler(FileServer server, Packet packet) {
        server.writeMsg(packet);
    }
    public static void writeMsgAsyncFromHandler(FileServer server, Packet packet) {
        server.writeMsgAsync(packet);
    }
    public static boolean isServiceReady() {
        return SolleToGlobalUtils.getInstance().isRunning();
    }

    /**
     * If enqueue is interrupted, the packet is dropped after logging.
     */
    public void writeFile(Packet packet) {
        logger.debug("writeFile: packet = " + packet);
        if (socketServer != null) {
            try {
                socketServer.sendPacket(packet);
            } catch (InterruptedException e) {
                logger.error(e.toString(), null);
            }
        }
    }

    /**
     * Unlike writeInnerFile, this checks neither uid nor file. The returned info is queued, not
     * yet sent.
     */
    public final FileInfo2 writeInnerUri(Uri uri, File file, String uid, int transferType, boolean async, int flag, long fileLen) {
        logger.debug("writeInner uri flag = " + flag);
        if (handler == null) {
            logger.warn("write file, asyncHandler is null", null);
            return null;
        }
        FileInfo2 fileInfo = new FileInfo2(uid, file);
        fileInfo.setType(transferType);
        fileInfo.setFlag(flag);
        fileInfo.setSize(fileLen);
        fileInfo.setUri(uri);
        handler.sendMessage(handler.obtainMessage(3, async ? 1 : 0, 0, new Packet(8192, fileInfo)));
        return fileInfo;
    }
    public final FileInfo2 writeInnerFile(File file, String uid, int transferType, boolean async, int flag, long fileLen) throws FileNotFoundException {
        logger.debug("writeInner file flag = " + flag);
        if (handler == null) {
            logger.warn("write file, asyncHandler is null", null);
            return null;
        }
        // Flag 0x10 skips the uid and file existence checks.
        if (flag != 0x10) {
            // noinspection ConstantConditions
            Objects.requireNonNull(uid);
            if (file == null || !file.exists()) {
                throw new FileNotFoundException();
            }
        }
        FileInfo2 fileInfo = new FileInfo2(uid, file);
        fileInfo.setType(transferType);
        fileInfo.setFlag(flag);
        fileInfo.setSize(fileLen);
        handler.sendMessage(handler.obtainMessage(3, async ? 1 : 0, 0, new Packet(8192, fileInfo)));
        return fileInfo;
    }

    public final void writeMsg(Packet packet) {
        // Read once so a concurrent session replacement cannot change the target between the null
        // check and the write.
        IoSession ioSession = session;
        if (ioSession != null) {
            logger.debug("writeMsg packet = " + packet);
            ioSession.write(packet);
        }
    }

    public final void writeMsgAsync(Packet packet) {
        IoSession ioSession = asyncSession;
        if (ioSession != null) {
            logger.debug("writeMsgAsync: packet = " + packet);
            ioSession.write(packet);
        }
    }

    @Override
    public void sendCommand(int commond, String value, boolean async) {
        if (handler == null) {
            logger.warn("write cmd async, asyncHandler is null", null);
            return;
        }
        Packet packet = new Packet(4096, new Request(commond, value, 0));
        logger.info("write cmd async, commond : " + commond + " async:" + async);
        handler.sendMessage(handler.obtainMessage(3, async ? 1 : 0, 0, packet));
    }

    @Override
    public FileInfo2 writeFile(File file, String uid, int transferType, int flag, boolean async, long fileLen) throws FileNotFoundException {
        // Only async writes are supported; a synchronous call throws.
        if (async) {
            return writeInnerFile(file, uid, transferType, async, flag, fileLen);
        }
        throw new UnsupportedOperationException();
    }
    @Override
    public FileInfo2 writeUriFile(Uri uri, File file, String uid, int transferType, int flag, boolean async, long fileLen) {
        if (async) {
            return writeInnerUri(uri, file, uid, transferType, async, flag, fileLen);
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public void setListener(TransferHandler listener) {
        this.listener = listener;
        if (socketServer != null) {
            socketServer.setListener(listener);
        }
    }

    @Override
    public void destroy() {
        stop();
    }

    /**
     * Port choice: random-port tasks share the global socket port; valid tasks use their own port,
     * applying for one if none is set; other tasks use 8959. always forces 8959. The data server
     * gets port + 1, e.g. 8959 → 8960, and falls back to 8960 if that bind fails.
     */
    public final void startServer(boolean always) {
        logger.info("FileServer start, mStarted: " + started);
        if (!started) {
            TransferTask task = TaskManager.Companion.getInstance().getTaskById(key);
            int port;
            if (task != null) {
                if (task.getSession().isRandomPort()) {
                    port = SolleToGlobalUtils.getInstance().getOrSetSocketPort(DeviceFeatures::randomPort);
                } else {
                    if (task.isValid()) {
                        port = SolleToGlobalUtils.getInstance().getPortByTaskId(key);
                        if (port <= 0) {
                            port = SolleToGlobalUtils.getInstance().applyPort(key);
                        }
                    } else {
                        port = 8959;
                        SolleToGlobalUtils.getInstance().setPortForTask(key, 8959);
                    }
                }
            } else {
                port = SolleToGlobalUtils.getInstance().getOrSetSocketPort(DeviceFeatures::randomPort);
            }
            if (always) {
                port = 8959;
            }
            logger.debug("server port = " + port);
            // A socket server that is still listening is kept as is.
            if (socketServer == null || !socketServer.isListening()) {
                socketServer = new FileSocketServer(port + 1, handler, stopped, key, fileCallback, serverEnabled);
                if (!socketServer.isListening()) {
                    // Closes the channel of the instance whose bind failed before it is replaced.
                    socketServer.interrupt();
                    socketServer = new FileSocketServer(8960, handler, stopped, key, fileCallback, serverEnabled);
                }
                socketServer.setListener(listener);
                socketServer.start();
            }
            acceptor = new NioSocketAcceptor();
            acceptor.setHandler(new SessionHandler());
            acceptor.getSessionConfig().setReadBufferSize(4096);
            // Sessions count as idle after 10 s without traffic in either direction; keep-alive
            // requests go every 10 s and time out after 30 s.
            acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 10);
            // Linger 0 makes a close reset the connection instead of waiting for unsent data.
            acceptor.getSessionConfig().setSoLinger(0);
            KeepAliveFilter keepAliveFilter = new KeepAliveFilter(new KeepAliveFactory(), IdleStatus.BOTH_IDLE);
            keepAliveFilter.setForwardEvent(true);
            keepAliveFilter.setRequestInterval(10);
            keepAliveFilter.setRequestTimeout(30);
            keepAliveFilter.setRequestTimeoutHandler(new TimeoutHandler());
            LoggingFilter loggingFilter = new LoggingFilter();
            loggingFilter.setMessageSentLogLevel(LogLevel.NONE);
            acceptor.getFilterChain().addLast("filter_log", loggingFilter);
            acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new BinaryCodecFactory()));
            acceptor.getFilterChain().addLast("keep_alive", keepAliveFilter);
            acceptor.setReuseAddress(true);
            acceptor.setDefaultLocalAddress(new InetSocketAddress(port));
            try {
                acceptor.bind();
                logger.debug(" mAcceptor.bind()");
            } catch (IOException e) {
                logger.error(e.toString(), e);
                // The first bind failure retries once on 8959. A failure there returns with
                // started still false.
                if (!always) {
                    startServer(true);
                    return;
                }
                return;
            }
            // Set only after a successful bind, so a failed start can be retried by another
            // message 1.
            started = true;
        }
    }

    public class TimeoutHandler implements KeepAliveRequestTimeoutHandler {
        @Override
        public void keepAliveRequestTimedOut(KeepAliveFilter keepAliveFilter, IoSession session) {
            getLogger(FileServer.this).warn("keepAliveRequestTimedOut", null);
            // Only a timeout on the sync session stops the server.
            if (session == getSession(FileServer.this)) {
                Handler handler = getHandler(FileServer.this);
                if (getListener(FileServer.this) != null && handler != null) {
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    public void setReadinessCheck(BooleanSupplier check) {
        this.serverEnabled = check;
    }

    /**
     * unbinding is false only while stopInner is between unbind and dispose. If that is the case
     * here, the old handler thread is abandoned and a new one is created before posting start.
     */
    public synchronized void bind(boolean stopped) {
        // Becomes the send mode of the next socket server created by startServer.
        this.stopped = stopped;
        if (!unbinding && looper != null) {
            handler = null;
            looper.getThread().interrupt();
            looper.quit();
            logger.error("unBind error", null);
        }
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("file_server_thread");
            handlerThread.start();
            looper = handlerThread.getLooper();
            handler = new FileMessageHandler(this, looper, logger);
        }
        logger.debug("start");
        handler.sendEmptyMessage(1);
    }
    /**
     * Teardown runs later on the handler thread through message 2; stopped is set right after
     * posting.
     */
    public synchronized void stop() {
        if (socketServer != null) {
            socketServer.setPaused(false);
        }
        if (handler != null) handler.sendEmptyMessage(2);
        stopped = true;
    }
    public final void stopInner() {
        logger.info(" innerStop, mStarted:" + started);
        if (!started) {
            return;
        }
        // With a task key the task port is released; without one, the message connection is closed
        // instead.
        if (key != null) {
            SolleToGlobalUtils.getInstance().releasePort(key);
        } else if (MessageManager.getInstance().isConnected()) {
            MessageManager.getInstance().release();
        }
        if (socketServer != null) {
            socketServer.interrupt();
        }
        if (acceptor != null && started) {
            acceptor.getFilterChain().clear();
            started = false;
            unbinding = false;
            logger.info("unbind-->dispose");
            acceptor.unbind();
            acceptor.dispose(false);
            unbinding = true;
            acceptor = null;
            logger.debug("clear session");
        }
    }
    /**
     * Unbinds only the acceptor. started stays true and the socket server keeps running, so a
     * later start message does nothing until stopInner runs.
     */
    public final void unbind() {
        if (acceptor != null) {
            acceptor.unbind();
        }
    }

}
