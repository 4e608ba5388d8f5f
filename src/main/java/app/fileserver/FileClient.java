package app.fileserver;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.callback.FileServerCallback;
import app.memory.ConcurrentLogger;
import app.share.FileUtils;
import app.share.SolleToLog;
import app.share.StaticHandler;
import app.share.TaskInfoCollector;
import app.task.TaskManager;

import com.oplus.solleto.nfc.SuperTouchManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.Channel;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import lombok.SneakyThrows;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.filter.logging.LogLevel;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class FileClient implements FileServerApi {

	private static final String TAG = "FileClient";
	private static final int MSG_CONNECT = 0x00000001;
	private static final int MSG_DISCONNECT = 0x00000002;

	private static final int MSG_SENT = 5;

	private static final int MSG_SEND = 6;

	private static final int MSG_CLOSE_ON_FLUSH = 7;

	private static final int MSG_INTERNAL_DISCONNECT = 0x00000008;

	private static final int MSG_FILE_CONNECT = 9;

	private static final int MSG_ON_START = 10;

    private static final int MSG_RESPONSE = 11;

    private static final int MSG_REQUEST = 12;

	private static final int MSG_ON_SENT_FILE = 13;

	private static final int MSG_FILE_IDLE = 0x00000010;

	private static final int MSG_ON_CONNECT = 0x00010000;
	private static final int MSG_SEND_FILE = 0x00100000;
	private static final int DEFAULT_PORT = 8959;

	private static final int PACKET_CMD = 4096;
	private static final int PACKET_FILE_INFO = 8192;

	public Handler asyncHandler;
	public IoSession secondarySession;
	public IoSession mainSession;

	public NioSocketConnector connector;
	public static boolean running;

	public final String host;
	public final int port;
	public final String sessionKey;

	public StatisticsThread statisticsThread;

	public ExecutorService executor;

	public volatile boolean connectorReady;

	public AsyncFileSender fileTask = null;

	public AsyncFileReceiver socketTask = null;

	public Looper looper;
	public FileServerCallback sessionInfo;
	public TransferHandler listener;

	public TransferDataPercent callback;
	public final BooleanSupplier idleChecker;

	public volatile long sentBytes = 0;
	public volatile boolean sendMode = false;
	public boolean secondaryPortSupported = false;



	public FileClient(String host, int port, TransferDataPercent callback, BooleanSupplier idleChecker, FileServerCallback sessionInfo, String sessionKey) {
		this.host = host;
		this.port = port;
		this.sessionKey = sessionKey;
		SolleToLog.logDebug(TAG, "port " + port);
		this.callback = callback;
		this.idleChecker = idleChecker;
		this.sessionInfo = sessionInfo;
		// The thread is created here but started only in innerConnect, which also replaces it once
		// it has died.
		statisticsThread = new StatisticsThread();
	}

	public final Runnable connectTask = new Runnable() {



        public boolean started;

        public final void connectAsync(final Handler handler) {
            if (handler == null) {
                return;
            }

            fileTask = new AsyncFileSender(handler, sessionKey, callback);
            AsyncFileSender task = fileTask;
            socketTask = new AsyncFileReceiver(handler, callback, idleChecker);
            final AsyncFileReceiver receTask = socketTask;
            int retryTimesA = 0;
			int failTimes = 0;

            // The loop ends early once innerDisconnect nulls fileTask or socketTask. Otherwise it
            // stops when a round completes without an exception, or after retryTimesA passes 10,
            // which is 11 rounds.
            while (socketTask != null && fileTask != null) {
                boolean connected = true;
                boolean connectFailed = false;
                for (int i = 0; i < 5; i++) {
                    try {
						int thePort = port;
						if (port <= 0) {
							thePort = DEFAULT_PORT;
						}
						// With a secondary port, the first six rounds use the configured port and
						// later rounds use DEFAULT_PORT.
						if (secondaryPortSupported && retryTimesA > 5) {
							// 两端口都不能用，才回退到默认端口
							thePort = DEFAULT_PORT;
						}
                        ConcurrentLogger.debugTagged(TAG, "async connect PORT: " + thePort);
                        // The pre-increment means data connections go to the port one above the
                        // session port. For example, session port 8959 gives data port 8960, and a
                        // port of 0 or below falls back to DEFAULT_PORT, so it also becomes 8960.
                        InetSocketAddress socketAddress = new InetSocketAddress(host, ++thePort);
                        if (sendMode) {
                            connected = connectSocket(task, socketAddress);
                        } else {
                            connected = connectSocketChannel(receTask, socketAddress);
                        }
                    } catch (Exception e) {
                        SolleToLog.logWarn(TAG, "async connect Failed to connect.");
                        try {
                            // 暂停1.5s再重试，降低频率
                            Thread.sleep(1500);
                        } catch (InterruptedException ie) {
                            SolleToLog.logError(TAG, ie.toString());
                        }
                        connectFailed = true;
                        break;
                    }
					// 建立5次连接后结束本轮
					failTimes++;
					if (failTimes == 5) {
						break;
					}
                }
                if (!connectFailed && connected) {
                    break;
                }
                // 如果重试10次，都还没有链接上，则直接退出连接吧
                SolleToLog.logDebug(TAG, "retryTimes " + retryTimesA);
                if (++retryTimesA > 10) {
                    break;
                }
            }
            // Listeners are applied after connecting because setListener may have run before these
            // tasks existed.
            if (socketTask != null) {
                receTask.setDataConsumer(listener);
            }
            if (fileTask != null) {
                task.setDataSource(listener);
            }
        }

        public final void connectWithRetry() {
            int retryTimesB = 0;
            while (running) {
                try {
                    TaskInfoCollector.INSTANCE.appendTaskFlow(150);
                    TaskManager.Companion.getInstance().updateTaskProgress(150, sessionKey);
                    mainSession = connectSession(retryTimesB);
                    secondarySession = connectSession(retryTimesB);
                    mainSession.setAttribute("keep_alive", Boolean.TRUE);
                    secondarySession.setAttribute("keep_alive", Boolean.TRUE);

                    // The first command goes out on the secondary session before any other
                    // traffic. Both sessions are flagged keep_alive.
                    Request request = new Request(0, null, 1);
                    secondarySession.write(new Packet(PACKET_CMD, request));
                    break;
                } catch (RuntimeIoException e) {
                    SolleToLog.logWarn(TAG, "Failed to connect.");
                    try {
                        if (SuperTouchManager.getInstance().isSuperTouch()) {
                            // superTouch 场景，重试间隔按重试次数 × 300ms 递增
                            Thread.sleep(retryTimesB * 300L);
                        } else {
                            //否则暂停1.5s再重试，降低频率
                            Thread.sleep(1500);
                        }
                    } catch (InterruptedException ie) {
                        SolleToLog.logError(TAG, ie.toString());
                    }
                    retryTimesB++;
                    if (mainSession == null || secondarySession == null) {
                        TaskInfoCollector.INSTANCE.appendTaskFlow(155);
                        TaskManager.Companion.getInstance().updateTaskProgress(155, sessionKey);
                        SolleToLog.logWarn(TAG, " Failed to connect, RETRY " + retryTimesB);
                    }
                    // The method gives up after 11 failed attempts. It also stops whenever running
                    // is cleared.
                    if (retryTimesB > 10) {
                        return;
                    }
                }
            }
        }

		@Override
		public void run() {
            if (started) {
                SolleToLog.logDebug(TAG, " connect task running...");
                return;
            }
            SolleToLog.logDebug(TAG, " connect task run");
			final Handler handler = asyncHandler;
            mainSession = null;
            secondarySession = null;
            started = true;
			connectWithRetry();

			// Failure means both sessions are null. If only the main session connected, the data
			// connections are still attempted.
			if (mainSession == null && secondarySession == null) {
				SolleToLog.logWarn(TAG, "connect failed quit.");
				if (looper != null) {
					looper.quit();
				}

				if (sessionInfo != null && isRunning()) {
					TaskManager.Companion.getInstance().updateTaskProgress(159, sessionKey);
					TaskInfoCollector.INSTANCE.appendTaskFlow(159);
					sessionInfo.onConnectFailed();
				}
				asyncHandler = null;

			} else {
				connectAsync(handler);
			}
			// MSG_ON_START needs the main session, a listener and the handler captured at start.
			if (mainSession != null) {
			    if (listener != null) {
			        if (handler != null) {
			            handler.sendEmptyMessage(MSG_ON_START);
                    }
                }
            }

			// run blocks here until both sessions close, keeping the single-thread executor busy.
			// A second connectTask queued meanwhile waits, and the started flag makes it return if
			// it does run.
			awaitClose(mainSession);
			awaitClose(secondarySession);

			SolleToLog.logInfo(TAG, "closing...");
			// Sessions are cleared under the same class lock that innerDisconnect holds while
			// closing them, so a close never works on a half-cleared pair.
			synchronized (FileClient.class) {
				mainSession = null;
				secondarySession = null;
			}
			// Clearing connectorReady after dispose makes the next innerConnect build a fresh
			// connector and executor.
			connector.dispose();
			started = false;
			connectorReady = false;
		}
	};


	public final boolean connectSocketChannel(AsyncFileReceiver fileReceiver, InetSocketAddress socketAddress) throws IOException {
		// 非发送端任务：作为客户端，接收文件
		SocketChannel sc = null;
		try {
			sc = SocketChannel.open();
			sc.connect(socketAddress);
			SolleToLog.logWarn(TAG, " receive: socket.isConnected()" + sc.isConnected()
					+ " , isSend = " + sendMode);
			fileReceiver.acceptConnection(sc);
			return true;
		} catch (Exception e) {
			SolleToLog.logError(TAG, "socketChannel connect failed!");
			// On failure the channel is closed and false is returned, so the caller counts it as a
			// completed attempt, not an exception.
			if (sc != null) {
				sc.close();
			}
			return false;
		}
	}


	public final boolean connectSocket(AsyncFileSender fileSender, InetSocketAddress socketAddress) throws IOException {
		// 发送端任务：作为客户端，发送文件
		Socket sok = null;
		try {
			sok = new Socket();
			setSocketPriority(sok, false);
			sok.connect(socketAddress);
			SolleToLog.logWarn(TAG, "socket.isConnected() " + sok.isConnected()
					+ " , isSend = " + sendMode);
			fileSender.addChannel(Channels.newChannel(sok.getOutputStream()));
			return true;
		} catch (Exception e) {
			SolleToLog.logError(TAG, "Socket connect failed!");
			if (sok != null) {
				sok.close();
			}
			return false;
		}
	}


	/*
	 *客户端连接
	 */
	public synchronized void connect(boolean mode) {
		SolleToLog.logInfo(TAG, "connect");
		sendMode = mode;
		// A handler thread is created only when none exists. asyncHandler is nulled on failed
		// connect and on internal disconnect, so a later connect starts a new thread.
		if (asyncHandler == null) {
			HandlerThread workThread = new HandlerThread("file_client_thread");
			workThread.start();
			looper = workThread.getLooper();
			asyncHandler = new FileClientHandler(this, looper);
			asyncHandler.sendEmptyMessage(MSG_CONNECT);
		}
	}

	public final IoSession connectSession(int times) {
		int thePort = port;
		if (port <= 0) {
			thePort = DEFAULT_PORT;
		}
		// Same fallback as the data connections: the first six attempts use the configured port,
		// and later ones use DEFAULT_PORT.
		if (secondaryPortSupported && times > 5 ){
			// 两端口都不能用，才回退到默认端口
			thePort = DEFAULT_PORT;
		}
        ConnectFuture cf = connector.connect(new InetSocketAddress(host, thePort));
        // ConnectFuture.getSession throws RuntimeIoException when the connect failed, which
        // connectWithRetry catches to retry. The wait is bounded by the 30 s connect timeout.
        cf.awaitUninterruptibly();
        return cf.getSession();
    }

	/**
	 * 断开连接
	 */
	public void disconnect() {
		SolleToLog.logInfo(TAG, "disconnect");
		Handler h = this.asyncHandler;
		if (h != null) {
			h.sendEmptyMessage(MSG_DISCONNECT);
		}
	}


	public final void innerConnect() {
		SolleToLog.logInfo(TAG, " innerConnect");
		if (!connectorReady) {
			connector = new NioSocketConnector();
			connector.setConnectTimeoutMillis(30000);
			SocketSessionConfig cfg = connector.getSessionConfig();
			cfg.setReuseAddress(true);
			// Both-idle time and the keep-alive interval are 10 s. A keep-alive request is sent
			// after 10 s of silence and times out after 30 s. Forwarding keeps sessionIdle events
			// reaching SessionHandler.
			cfg.setIdleTime(IdleStatus.BOTH_IDLE, 10);
			LoggingFilter logger = new LoggingFilter();
			logger.setMessageReceivedLogLevel(LogLevel.DEBUG);
			KeepAliveFilter keepAliveFilter = new KeepAliveFilter(new KeepAliveFactory(), IdleStatus.BOTH_IDLE);
			keepAliveFilter.setForwardEvent(true);
			keepAliveFilter.setRequestInterval(10);
			keepAliveFilter.setRequestTimeout(30);
			KeepAliveTimeoutHandler handler = new KeepAliveTimeoutHandler();
			keepAliveFilter.setRequestTimeoutHandler(handler);
			connector.getFilterChain().addLast("filter_log", logger);
			connector.getFilterChain().addLast("codec",
					new ProtocolCodecFilter(new BinaryCodecFactory()));
			connector.getFilterChain().addLast("keep_alive", keepAliveFilter);
			connector.setHandler(new SessionHandler());
			executor = Executors.newSingleThreadExecutor();
			connectorReady = true;
		}
		executor.execute(connectTask);
		synchronized (this) {
			if (statisticsThread == null || !statisticsThread.isAlive()) {
				statisticsThread = new StatisticsThread();
				statisticsThread.start();
			}
		}
	}

	public final void innerDisconnect() {
		SolleToLog.logInfo(TAG, "innerDisconnect");
		// Clearing running stops connectWithRetry. Closing the sessions releases run from
		// awaitClose, so the executor shutdown below can finish.
		running = false;
		synchronized (FileClient.class) {
			if (mainSession != null) {
				mainSession.closeNow();
			}
			if (secondarySession != null) {
				secondarySession.closeNow();
			}
		}
		if (fileTask != null) {
			fileTask.close();
			fileTask = null;
		}
		if (socketTask != null) {
			socketTask.stopAll();
			socketTask = null;
		}

		executor.shutdown();
		// The statistics thread is stopped cooperatively. The join waits at most 1000 ms, and the
		// reference is dropped either way.
		if (statisticsThread != null && statisticsThread.isAlive()) {
			statisticsThread.stopRunning();
			try {
				statisticsThread.join(1000);
			} catch (InterruptedException e) {
				SolleToLog.logError(TAG, "Failed to join StatisticsThread: " + e.getMessage());
			}
			statisticsThread = null;
		}
	}

	@Override
	public void sendCommand(int commandFlag, String content, boolean async) {
		Handler handler = this.asyncHandler;
		if (handler == null) {
			SolleToLog.logWarn(TAG, "write cmd, asyncHandler is null");
			return;
		}
		Packet packet = new Packet(PACKET_CMD, new Request(commandFlag, content, async ? 1 : 0));
		// arg1 carries the async choice: 1 sends on the secondary session, 0 queues on the main
		// session.
		handler.sendMessage(handler.obtainMessage(MSG_SEND, async ? 1 : 0, 0, packet));

	}

	@Override
	public FileInfo2 writeFile(File file, String name, int type,
							   int flag, boolean ordered, long expected) {
		// The ordered argument is passed in the is_enc position, so it becomes arg1 of MSG_SEND.
		// True routes the file to the file sender, false routes it to the main session queue.
		return writeFileInner(file, name, type, ordered, flag, expected);
	}

	@Override
	public FileInfo2 writeUriFile(Uri uri, File file, String file_name, int file_type, int flag, boolean is_enc, long file_size) {
		return writeUriFileInner(uri, file, file_name, file_type, is_enc, flag, file_size);
	}

	public final boolean hasSecondaryFlag(int flag) {
		// Bit 0x10 marks secondary-flag files. For these, writeFileInner accepts a null name and
		// does not require the file to exist.
		return (flag & 0x10) == 16;
	}

	@Override
	public void setListener(TransferHandler handler) {
		this.listener = handler;
		if (fileTask != null) {
			fileTask.setDataSource(handler);
		}
		if (socketTask != null) {
			socketTask.setDataConsumer(listener);
		}
	}

	public final void awaitClose(IoSession session) {
		if (session != null) {
			session.getCloseFuture().awaitUninterruptibly();
		}
	}

	@Override
	public void destroy() {
        if (socketTask != null) {
            socketTask.setRunning(false);
        }
		// Flags are reset before the disconnect is posted, so a later connect starts in receive
		// mode on the configured port.
		sendMode = false;
		secondaryPortSupported = false;
		disconnect();
	}

	public final void writeMainSession(Packet packet) {
		IoSession session = mainSession;
		if (session != null) {
			session.write(packet);
		}
	}

	public final void writeMainSessionCommand(Packet packet) {
		IoSession session = mainSession;
		if (session != null) {
			session.write(packet);
		}
	}


    public final void writeSecondarySession(Packet packet) {
        IoSession session = secondarySession;
        if (session != null) {
            session.write(packet);
        }
    }


    /**
     * SneakyThrows lets FileNotFoundException leave without being declared.
     */
    @SneakyThrows
    public final FileInfo2 writeFileInner(File file, String original_name, int file_type, boolean is_enc, int flag, long file_size) {

        Handler handler = asyncHandler;
		// A null return means no connection thread exists yet, or it was already torn down.
		if (handler == null) {
			SolleToLog.logWarn(TAG, "write file, asyncHandler is null");
			return null;
		}
		if (original_name == null && !hasSecondaryFlag(flag)) {
			throw new NullPointerException();
		}

        if (!hasSecondaryFlag(flag) && !file.exists()) {
            throw new FileNotFoundException();
        }

		FileInfo2 fileInfo = new FileInfo2(original_name, file);
		fileInfo.setType(file_type);
		fileInfo.setFlag(flag);
		fileInfo.setSize(file_size);
		handler.sendMessage(handler.obtainMessage(MSG_SEND, is_enc ? 1 : 0, 0, new Packet(PACKET_FILE_INFO, fileInfo)));
		return fileInfo;
	}

	public final FileInfo2 writeUriFileInner(Uri uri, File file, String original_name, int file_type, boolean is_enc, int flag, long file_size) {
		SolleToLog.logDebug(TAG, "writeInner : flag = " + flag);
		Handler handler = asyncHandler;
		if (handler == null) {
			SolleToLog.logWarn(TAG, "write file, asyncHandler is null");
			return null;
		}

		FileInfo2 fileInfo = new FileInfo2(original_name, file);
		fileInfo.setType(file_type);
		fileInfo.setFlag(flag);
		fileInfo.setSize(file_size);
		fileInfo.setUri(uri);
		handler.sendMessage(handler.obtainMessage(MSG_SEND, is_enc ? 1 : 0, 0, new Packet(PACKET_FILE_INFO, fileInfo)));
		return fileInfo;
	}


	public static boolean isRunning() {
		return running;
	}

	public static void setRunning(boolean isRunning) {
		running = isRunning;
	}

	public class SessionHandler extends IoHandlerAdapter {

		public final AtomicInteger sessionCount = new AtomicInteger();

		@Override
		public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
			super.exceptionCaught(session, cause);
			SolleToLog.logError(TAG, "exceptionCaught " + cause.toString());
			if (cause instanceof SocketException) {
				// 此时socket链接异常，则直接走断开链接
				if (session == mainSession
						|| session == secondarySession) {
					Handler h = asyncHandler;
					if (listener != null) {
						if (h != null) {
							h.sendEmptyMessage(MSG_DISCONNECT);
						}
					}

				}
			}
			// A disconnect is posted only for a SocketException on a tracked session with a
			// listener set. The cause is then rethrown wrapped.
			throw new RuntimeException(cause);
		}

		@Override
		public void messageReceived(IoSession session, Object message) throws Exception {
			SolleToLog.logInfo(TAG, "messageReceived ");
			Packet packet = (Packet) message;
			int type = packet.getType();
			if (type == PACKET_CMD) {
				Request request = (Request) packet.getBody();
				SolleToLog.logInfo(TAG, "messageReceived " + request.getContent());
				Handler handler = asyncHandler;
				if (listener != null && handler != null) {
					handler.sendMessage(handler.obtainMessage(MSG_RESPONSE, request));
				}
			} else {
				SolleToLog.logWarn(TAG, "unkown data type: " + type);
			}
			super.messageReceived(session, message);
		}

		@Override
		public void messageSent(IoSession session, Object message) throws Exception {
			SolleToLog.logInfo(TAG, "messageSent " + message);
			Handler handler = asyncHandler;
			if (message instanceof Packet) {
				Object realMessage = ((Packet) message).getBody();
				if (realMessage instanceof FileInfo2) {
					FileInfo2 fileInfo = (FileInfo2) realMessage;
					// Bit 1 of the file flag asks for the session to be closed once everything
					// written to it has been flushed. The close is posted to the handler thread
					// because it waits on the close future.
					boolean disconnect = (fileInfo.getFlag() & 1) == 1;
					// The open file channel is looked up using the FileInfo2 object itself as the
					// attribute key. It is closed here, after the file info has been sent.
					FileChannel channel = (FileChannel) session.getAttribute(fileInfo);
					SolleToLog.logInfo(TAG, "messageSent close file " + FileUtils.maskPath(fileInfo.getName()));
					if (channel != null) {
						channel.close();
					}
					session.removeAttribute(SessionKeys.channelKey);
					if (handler != null && disconnect) {
						SessionHolder holder = new SessionHolder();
						holder.session = session;
						handler.sendMessage(handler.obtainMessage(MSG_CLOSE_ON_FLUSH, holder));
					}
					if (listener != null && handler != null) {
                        handler.sendMessage(handler.obtainMessage(MSG_ON_SENT_FILE, fileInfo));
                    }
				} else if (realMessage instanceof Request) {
					Request request = (Request) realMessage;
					if (handler != null && listener != null) {
                        handler.sendMessage(handler.obtainMessage(MSG_REQUEST, request));
                    }
				}
			}
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(MSG_SENT, 0, 0, message));
			}
			super.messageSent(session, message);

		}

		@Override
		public void sessionClosed(IoSession session) throws Exception {
			int rest = sessionCount.decrementAndGet();
			SolleToLog.logInfo(TAG, "sessionClosed " + rest);
			// The transfer is torn down when the last counted session closes, or when either
			// tracked session closes. This needs both a listener and a live handler; without them
			// the close is only logged.
			if (rest == 0
					|| session == mainSession
					|| session == secondarySession) {
				Handler handler = asyncHandler;
				if (listener != null && handler != null) {
					if (socketTask != null) {
						socketTask.setRunning(false);
					}
					handler.sendEmptyMessage(MSG_INTERNAL_DISCONNECT);
				}
			}
			super.sessionClosed(session);
		}

		@Override
		public void sessionCreated(IoSession session) throws Exception {
			sessionCount.incrementAndGet();
			SolleToLog.logInfo(TAG, "sessionCreated");
			// Every MINA session is marked high priority. Data sockets from connectSocket use low
			// priority instead.
			setSessionPriority(session, true);
			super.sessionCreated(session);
		}

		@Override
		public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
			super.sessionIdle(session, status);
		}
	}


	public static class SessionHolder {
		public IoSession session;
	}

	public static class FileClientHandler extends StaticHandler {

		public final ConcurrentLinkedQueue<Packet> pendingQueue;
		public boolean fileSendInProgress;

		public FileClientHandler(FileClient owner, Looper looper) {
			super(owner, looper);
			pendingQueue = new ConcurrentLinkedQueue<>();
		}

		@Override
		public void onMessage(Message msg, Object fileClient) {
			processMessage(msg, (FileClient) fileClient);
		}

		public void processMessage(Message msg, FileClient fileClient) {
			TransferHandler transferHandler = fileClient.listener;
			SolleToLog.logDebug(TAG, "handleMessage what = " + msg.what);
			switch (msg.what) {
				case MSG_CONNECT /*1*/:
					FileClient.setRunning(true);
					fileClient.innerConnect();
					return;
				case MSG_DISCONNECT /*2*/:
					fileClient.innerDisconnect();
					return;
				// messageSent always posts MSG_SENT with arg1 0, so any sent FileInfo2 clears
				// fileSendInProgress and lets the pending queue move again.
				case MSG_SENT /*5*/: {
					Object obj = msg.obj;
					if (obj instanceof Packet) {
						Object body = ((Packet) obj).getBody();
						boolean async = msg.arg1 > 0;
						if (body instanceof FileInfo2 && !async) {
							SolleToLog.logDebug(TAG, "MSG_SEND FILE");
							fileSendInProgress = false;
						}
					}
					looperPacketQueue(fileClient);
					return;
				}
				case MSG_SEND /*6*/://发送消息
					Packet packet = (Packet) msg.obj;
					boolean async = msg.arg1 > 0;
					// An async FileInfo2 goes to the file sender. A non-async packet of any kind
					// is queued for the main session in order. An async command skips the queue
					// and goes straight to the secondary session.
					if (!(packet.getBody() instanceof FileInfo2) || !async) {
						SolleToLog.logDebug(TAG, "MSG_SEND MSG, async:" + async);
						if (!async) {
							this.pendingQueue.offer(packet);
						} else {
							fileClient.writeSecondarySession(packet);
						}
					} else {
						fileClient.enqueueFile(packet);
					}
					looperPacketQueue(fileClient);
					return;
				case MSG_CLOSE_ON_FLUSH /*7*/:
					((SessionHolder) msg.obj).session.closeOnFlush().awaitUninterruptibly();
					return;
				case MSG_INTERNAL_DISCONNECT /*8*/:
					// The handler's onStart reports the link closed and onStop reports it up, as
					// FileServer calls them.
					if (transferHandler != null) {
						transferHandler.onStart();
					}
					fileClient.innerDisconnect();
					// Nulling asyncHandler before quitting makes later writes return early instead
					// of posting to a dead looper.
					fileClient.asyncHandler = null;
					fileClient.looper.quit();
					return;
				// A received file (65536 from AsyncFileReceiver) is the handler's onDisconnect and a
				// sent one (13, 1048576 from AsyncFileSender) its onConnect, as FileServer calls them.
				case MSG_FILE_CONNECT /*9*/:
				case MSG_ON_CONNECT /*65536*/:
					if (transferHandler != null) {
						transferHandler.onDisconnect((FileInfo2) msg.obj);
					}
					return;
				case MSG_ON_START /*10*/:
					if (transferHandler != null) {
						transferHandler.onStop();
					}
					return;
				case MSG_RESPONSE /*11*/://接收到消息
				    if (transferHandler != null) {
				        transferHandler.onResponse((Request) msg.obj);
                    }
					return;
				case MSG_REQUEST /*12*/://消息已发送
					if (transferHandler != null) {
						transferHandler.onRequest((Request) msg.obj);
					}
					return;
				case MSG_ON_SENT_FILE /*13*/:
				case MSG_SEND_FILE /*1048576*/:
                    SolleToLog.logDebug(TAG, "MSG_ON_SENT_FILE " + msg.obj);
                    if (transferHandler != null) {
                        transferHandler.onConnect((FileInfo2) msg.obj);
                    }
					return;
				case MSG_FILE_IDLE /*16*/:
					if (transferHandler != null) {
						transferHandler.onIdle((FileInfo2) msg.obj);
					}
					return;
				default:
			}
		}

		/**
		 * Only the queue size at entry is drained, so packets offered during the loop wait for the
		 * next call. Draining stops as soon as a file info packet is in flight, which keeps
		 * commands behind it ordered until MSG_SENT clears fileSendInProgress.
		 */
		public final void looperPacketQueue(FileClient fileClient) {
			int queueSize = pendingQueue.size();
			if (queueSize > 0) {
				for (int i = 0; i < queueSize; i++) {
					if (fileSendInProgress) {
						return;
					}
					Packet packet = pendingQueue.poll();
					if (packet != null) {
						if (packet.getBody() instanceof FileInfo2) {
							SolleToLog.logDebug(TAG, "looperPacketQueue file info");
							fileClient.writeMainSessionCommand(packet);
							fileSendInProgress = true;
						} else {
							SolleToLog.logDebug(TAG, "looperPacketQueue command");
							fileClient.writeMainSession(packet);
						}
					}
				}

			}
		}

	}

	public final void resetHandler() {
		Handler handler = asyncHandler;
		TransferHandler h = listener;
		// The internal disconnect is posted first, then pending MSG_SEND messages are removed, so
		// queued writes are dropped. The disconnect itself is not affected because removeMessages
		// only targets MSG_SEND.
		if (h != null && handler != null) {
			handler.sendEmptyMessage(MSG_INTERNAL_DISCONNECT);
			handler.removeMessages(MSG_SEND);
		}
	}

	public static Channel getChannelOf(IoSession session) {
		try {
			// 通过反射获取会话底层的通道
			Method getChannelMethod = session.getClass().getDeclaredMethod("getChannel");
			getChannelMethod.setAccessible(true);
			return (Channel) getChannelMethod.invoke(session);
		} catch (Exception e) {
			SolleToLog.logWarn(TAG, "Failed to invoke getChannel() via reflection" + e);
			return null;
		}
	}

	public static void setSocketPriority(Socket socket, boolean highPriority) {
		applySocketPriority(socket, highPriority, "FileClient");
	}

	public static void setSessionPriority(IoSession session, boolean highPriority) {
		if (session == null) return;
		try {
			// 直接使用反射获取 SocketChannel
			Channel channel = getChannelOf(session);
			if (channel == null) {
				SolleToLog.logWarn(TAG, "Failed to get channel from session via reflection");
				return;
			}

			// 如果 Channel 是 SocketChannel，则获取 Socket 并设置优先级
			if (channel instanceof java.nio.channels.SocketChannel) {
				Socket socket = ((java.nio.channels.SocketChannel) channel).socket();
				if (socket != null) {
					setSocketPriority(socket, highPriority);
					SolleToLog.logDebug(TAG, "Set MINA session socket priority: " +
							(highPriority ? "HIGH" : "LOW"));
				} else {
					SolleToLog.logWarn(TAG, "SocketChannel.socket() returned null");
				}
			} else {
				SolleToLog.logWarn(TAG, "Session channel is not SocketChannel: " +
						channel.getClass().getName());
			}
		} catch (Exception e) {
			SolleToLog.logWarn(TAG, "Failed to set MINA session priority" + e);
		}
	}

	public final class KeepAliveTimeoutHandler implements KeepAliveRequestTimeoutHandler {
		@Override
		public void keepAliveRequestTimedOut(KeepAliveFilter keepAliveFilter, IoSession session) {
			SolleToLog.logWarn(TAG, "keepAliveRequestTimedOut");
			// Only a keep-alive timeout on the secondary session resets the transfer. A timeout on
			// the main session is just logged.
			if (session == secondarySession) {
				resetHandler();
			}
		}
	}


	public final void enqueueFile(Packet packet) {
		AsyncFileSender fileSender = this.fileTask;
		if (fileSender == null) {
			SolleToLog.logWarn(TAG, "put file, task == null!");
			return;
		}
		try {
			fileSender.enqueue(packet);
		} catch (InterruptedException e) {
			SolleToLog.logWarn(TAG, "put file task failed.");
		}

	}

	public class StatisticsThread extends Thread {
		public boolean stopped = false;

		public StatisticsThread() {
			this.stopped = false;
		}

		public void stopRunning() {
			this.stopped = true;
		}

		@Override
		public void run() {
			SolleToLog.logDebug(TAG, "StatisticsThread run.");
			while (true) {
				if (this.stopped) {
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				try {
					if (mainSession != null) {
						long sentTotal = mainSession.getWrittenBytes();
						// The callback receives the growth since the last sample. For example,
						// written totals of 5000 and then 12000 report 5000 and then 7000.
						callback.addData(0, sentTotal - sentBytes);
						sentBytes = sentTotal;
					}
				} catch (Exception e) {
					SolleToLog.logDebug(TAG, e.toString());
				}
			}
		}
	}

	public void setSecondaryPortSupported(boolean port) {
		this.secondaryPortSupported = port;
        SolleToLog.logDebug(TAG, "setSupportSecondaryPort " + secondaryPortSupported);
	}

    public static void applySocketPriority(Socket socket, boolean highPriority, String logTag) {
        if (socket == null) return;

        // Low priority only sets the traffic class to 0 and leaves TCP_NODELAY unchanged. The
        // platform may ignore the traffic class.
        int tosValue = highPriority ? 0xE0 : 0x00; // 0xE0: IP 优先级最高
        try {
            // 1) 先设置 ToS（如果平台支持）
            socket.setTrafficClass(tosValue);

            // 2) 高优先级时开启 TCP_NODELAY
            if (highPriority) {
                socket.setTcpNoDelay(true);
                // 3) 倾向“低延迟优先”
                socket.setPerformancePreferences(
                        1 /* connectionTime */,
                        2 /* latency */,
                        0 /* bandwidth */
                );
            }
        } catch (Exception e) {
            SolleToLog.logWarn(TAG, "Failed to set socket priority" + e);
        }
    }

}
