package p2p;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import app.settings.SettingsAccess;

import app.accessory.AccessoryManager;
import app.device.DirectShareServer;
import app.fendarex.FendaRexManager2;
import app.fileserver.FileClient;
import app.fileserver.FileServer;
import app.fileserver.TransferDataPercent;
import app.message.CommandMessage;
import app.message.FileMessage;
import app.message.Message2;
import app.message.MessageFactory;
import app.message.MessageManager;
import app.solleto.device.SolletoStateUtils;
import app.p2p2.P2pAgentToDevice;
import app.p2p3.SolleToDevice;
import app.p2p3.P2pConnectionManager;
import app.share.BitmapUtils;
import app.share.DeviceUtil;
import app.share.EcdhCipherManager;
import app.share.FileProviderUtils;
import app.share.FileTypeChecker;
import app.share.FileUtils;
import app.share.FormatUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.SandBoxFileUtils;
import app.share.TaskInfoCollector;
import app.share.VersionInfo;
import app.share.VersionUtils;
import app.stats.TaskStatsCollector;
import app.task.TaskManager;
import app.timeout.DeviceManager;
import app.util.FileHelpUtils;
import ble.AdvertiseFlags;
import ble.advertise.BleAdvertiserScanner;
import com.oplus.solleto.ExtraStatus;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.nfc.NfcTransferManager;
import com.oplus.solleto.nfc.SuperTouchManager;
import com.oplus.solleto.seeding.ConfirmSeedlingCard;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.transfer.handler.HandlerManager;
import com.oplus.solleto.ui.ReceiveDialogActivity;
import com.oplus.solleto.utils.AccountManger;
import notification.ReceiveNotificationManager;
import listener.ClientListener;
import app.callback.FileServerCallback;
import app.callback.ServiceCallback;
import solleto.audio.AiAudioReceiver;
import sendtask.AccessoryType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receiving side of a P2P transfer. It hosts a FileServer as group owner or connects a FileClient
 * otherwise, and handles the transfer commands from the peer.
 */
public class P2pClient {
    public Context context;
    public Handler handler;
    /**
     * True once disconnect() has run. stop() reads it as "already stopped". Only connectToServer
     * resets it.
     */
    public AtomicBoolean canceled;
    /**
     * Gate for FileClient and FileServer readiness. It is set when an ack is received or sent, and
     * cleared on disconnect or after the over reply.
     */
    public AtomicBoolean acknowledged;
    /**
     * Time of the last over reply sent, used to suppress a duplicate success UI within 500 ms.
     */
    public long lastOverTime;
    public long transferStartTime;
    public long totalSize;
    public FileServer transferSession;
    public FileClient clientTask;

    public boolean transferState;
    public ClientListener connectionCallback;
    public volatile String thumbnailId;
    public long connectStartTime;
    public P2pConnectionManager accessory;
    public SolleToDevice peerAddress;
    public volatile ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Set when counts change after a failure or a cancel. It is consumed once by
     * notifyReceiveComplete.
     */
    public AtomicBoolean notifyPending = new AtomicBoolean(false);
    public AtomicBoolean userRejected = new AtomicBoolean(false);
    /**
     * Set by scheduleDelayedStop. It marks the session as finished for onClosed and progress
     * updates.
     */
    public AtomicBoolean transferCompleted = new AtomicBoolean(false);
    public int retryCount;
    public ExtraStatus socketConnection;
    public final TransferDataPercent transferManager = TransferDataPercent.create();
    public Runnable delayStopTask;
    public Runnable connectTimeoutTask;
    public AtomicInteger receivedCount = new AtomicInteger(0);
    public AtomicInteger receivedImageCount = new AtomicInteger(0);
    public AtomicInteger receivedVideoCount = new AtomicInteger(0);
    public String shareText;
    public String dataType;
    public String dataPath;
    /**
     * Number of items announced by the peer, compared against receivedCount.
     */
    public int receiveDataNum;
    /**
     * Files announced but not yet completed. deleteFailedFiles checks and clears what remains.
     */
    public LinkedList fileMessages = new LinkedList();
    public ArrayList filePaths = new ArrayList();
    public ArrayList fileUris = new ArrayList();
    public int entrance = -1;
    /**
     * Values of 2 or more enable the client's secondary port.
     */
    public int linkMode = 1;

    public P2pClient(Context context, Handler handler, P2pConnectionManager accessoryManagerHolder) {
        SolleToLog.logDebug("P2pClient", "new P2pClient");
        this.context = context;
        this.handler = handler;
        this.canceled = new AtomicBoolean(false);
        this.acknowledged = new AtomicBoolean(false);
        this.receivedCount.set(0);
        this.receivedImageCount.set(0);
        this.receivedVideoCount.set(0);
        this.transferCompleted.set(false);
        this.transferState = false;
        this.accessory = accessoryManagerHolder;
        SolleToGlobalUtils.getInstance().setRunning(false);
    }

    private boolean isAcknowledged() {
        return this.acknowledged.get();
    }

    public static void notifyStart() {
        BleAdvertiserScanner.getInstance().updateAdvertiseMode(1);
    }

    /**
     * Re-posts itself every 50 ms until P2P is enabled. stop() removes any pending post.
     */
    public Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            if (P2pClient.this.accessory != null && P2pClient.this.accessory.isP2pEnabled()) {
                P2pClient.this.accessory.startNetworkService(P2pClient.this.serviceCallback, false, true);
            } else {
                P2pClient.this.handler.postDelayed(P2pClient.this.connectRunnable, 50);
            }
        }
    };

    /**
     * Per-session flags are reset before connecting. When accessory is null nothing is connected
     * and the listener is never called.
     */
    public void connectToServer(final SolleToDevice device, final int frequency, int mode, ClientListener listener, boolean flag) {
        SolleToLog.logDebug("P2pClient", "connectToServer:" + device + " frequency = " + frequency);
        this.connectionCallback = listener;
        // Removes a delayed stop left by the previous session so it cannot tear down this new
        // connection.
        if (this.delayStopTask != null) {
            this.handler.removeCallbacks(this.delayStopTask);
        }
        this.canceled.set(false);
        this.transferCompleted.set(false);
        this.notifyPending.set(false);
        this.userRejected.set(false);
        this.thumbnailId = null;
        this.linkMode = mode;
        SolleToGlobalUtils.getInstance().setRunning(false);
        if (this.accessory != null) {
            FendaRexManager2.getFendaRexHelper().setP2pFrequency(frequency);
            this.connectStartTime = System.currentTimeMillis();
            this.peerAddress = device;
            this.accessory.connectedToGroup = false;
            AccessoryManager.Companion.getInstance().connectAccessory(device, frequency, mode, new ClientListener() {
                @Override
                public void onAccessoryConnected(boolean isGo, String address) {
                    P2pClient.this.onConnectSuccess(device.port, isGo, address);
                }

                @Override
                public void onAccessoryConnectFailed() {
                    SolleToLog.logDebug("P2pClient", "onAccessoryConnectFailed");
                    if (P2pClient.this.handler != null) {
                        // Message 7 with -1 signals a failed accessory connection to the handler.
                        P2pClient.this.handler.obtainMessage(7, Integer.valueOf(-1)).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * Hosts the file server when this side is group owner and the link is not reused, or when an
     * implicit P2P link exists. Otherwise it connects as a client to address.
     */
    public void onClientConnection(boolean isGo, String address) {
        SolleToLog.logDebug("P2pClient", "onClientConnection " + isGo + ",ipAddress =" + address + ", isP2pReused() " + SuperTouchManager.getInstance().isP2pReused());
        if (isGo && (!SuperTouchManager.getInstance().isP2pReused() || P2pAgentToDevice.INSTANCE.hasImplicitP2pConnection(null))) {
            this.serviceCallback.onClientConnection(true, address);
        } else {
            // A negative stored port means none was set, so the default socket port is used.
            if (SolleToGlobalUtils.getInstance().getSocketPort() < 0) {
                SolleToGlobalUtils.getInstance().setSocketPort(DeviceUtil.getDefaultSocketPort());
            }
            onConnectSuccess(SolleToGlobalUtils.getInstance().getSocketPort(), false, address);
        }
    }

    public void onConnectSuccess(int port, boolean isGo, String hostAddress) {
        // Only the first connection opens a socket. A later one while connected or busy just
        // records port and host for reuse.
        if (!MessageManager.getInstance().isConnected() && !TaskManager.Companion.getInstance().hasTasks()) {

            boolean hasImplicitP2pConnection = P2pAgentToDevice.INSTANCE.hasImplicitP2pConnection(null);
            // True when an implicit P2P link already exists and this side is not group owner.
            boolean p2pReused = hasImplicitP2pConnection && !isGo ? true : false;
            
            SolleToLog.logDebug("P2pClient", "client onConnectSuccess: = isGo  " + isGo + hostAddress + SuperTouchManager.getInstance().isP2pReused() + p2pReused);

            // In a terminal local state no socket is opened unless the link is reused. Port and
            // host are stored for a later attempt.
            if (SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState()) && !p2pReused) {
                SolleToLog.logError("P2pClient", "onConnectSuccess but state is wrong");
                SolleToGlobalUtils.getInstance().setSocketPort(port);
                SuperTouchManager.getInstance().setHostAddress(hostAddress);
                return;
            }
            if (SuperTouchManager.getInstance().isP2pReused() || p2pReused) {
                SuperTouchManager.getInstance().setHostAddress(hostAddress);
            }
            if (this.connectionCallback != null) {
                this.connectionCallback.onAccessoryConnected(isGo, hostAddress);
            }
            if (this.connectTimeoutTask != null) {
                this.handler.removeCallbacks(this.connectTimeoutTask);
                this.connectTimeoutTask = null;
            }
            recordP2pConnectDuration();
            SolleToLog.logDebug("P2pClient", "onConnectSucess: isGo = " + isGo + ", mCanceled = " + this.canceled.get());
            // Only the client side builds a FileClient, and only once per session. The group-owner
            // side binds a FileServer in serviceCallback instead.
            if (!isGo && !this.canceled.get() && this.clientTask == null) {
                TaskInfoCollector.INSTANCE.appendTaskFlow(300);
                // The lambda reads acknowledged on each call, so data is accepted only after an
                // ack is received or sent.
                this.clientTask = new FileClient(hostAddress, port, this.transferManager, () -> isAcknowledged(),
                new FileServerCallback() {
                    @Override
                    public void onConnectFailed() {
                        if (P2pClient.this.handler != null) {
                            P2pClient.this.handler.sendEmptyMessage(8);
                        }
                    }
                }, 
                null);
                if (SuperTouchManager.getInstance().isSuperTouch()) {
                    this.clientTask.setSecondaryPortSupported(true);
                } else {
                    // Link modes 2 and above allow a secondary port. A super-touch session always
                    // allows it.
                    this.clientTask.setSecondaryPortSupported(this.linkMode >= 2);
                }
                MessageManager.getInstance().setTransfer(this.clientTask);
                MessageManager.getInstance().registerMessageListener(this.socketCallback);
                this.clientTask.connect(false);
            }
            if (this.canceled.get()) {
                stop();
            }
            return;
        }
        SolleToLog.logDebug("P2pClient", "socket is connected or hasTask");
        SolleToGlobalUtils.getInstance().setSocketPort(port);
        SuperTouchManager.getInstance().setHostAddress(hostAddress);
    }

    /**
     * Sets canceled, so a stop() after a direct disconnect() skips all of its own teardown. Only
     * connectToServer clears the flag again.
     */
    public void disconnect() {
        SolleToLog.logDebug("P2pClient", "disconnect");
        this.handler.removeMessages(5);
        this.canceled.set(true);
        this.acknowledged.set(false);
        MessageManager.getInstance().release();
        if (this.clientTask != null) {
            this.clientTask.destroy();
            this.clientTask = null;
        }
        if (this.transferState) {
            MessageManager.getInstance().release();
            if (this.transferSession != null) {
                this.transferSession.stop();
                this.transferSession = null;
            }
            this.transferState = false;
        }
    }

    public void start(ClientListener clientListener) {
        SolleToLog.logDebug("P2pClient", "start");
        this.connectionCallback = clientListener;
        this.retryCount = 0;
        if (this.accessory != null && this.accessory.isP2pEnabled()) {
            this.accessory.startNetworkService(this.serviceCallback, false, true);
        } else {
            this.handler.postDelayed(this.connectRunnable, 50);
        }
    }

    public ServiceCallback serviceCallback = new ServiceCallback() {
        @Override
        public void onServiceStartSuccess(int frequency) {
            SolleToLog.logDebug("P2pClient", "onServiceStartSuccess,frequency=" + frequency);
            P2pClient.this.retryCount = 0;
        }

        @Override
        public void onServiceStartFailure(int reason) {
            SolleToLog.logDebug("P2pClient", "onServiceStartFailure,reason=" + reason);
            if (P2pClient.this.accessory != null) {
                P2pClient.this.accessory.mGroupCreated = false;
                P2pClient.this.accessory.resetTargets();
                P2pClient.this.accessory.unregisterReceiver();
            }
            // Retries startNetworkService at most twice, 1 s apart. The failure callback and
            // report still fire on every failure, including retried ones.
            if (P2pClient.this.retryCount < 2) {
                P2pClient.this.retryCount++;
                P2pClient.this.handler.postDelayed(P2pClient.this.connectRunnable, 1000);
            }
            if (P2pClient.this.connectionCallback != null) {
                P2pClient.this.connectionCallback.onAccessoryConnectFailed();
            }
            TaskInfoCollector.INSTANCE.reportAndReset("solleto_task_receiver_info");
        }

        @Override
        public void onClientAllLost() {
            SolleToLog.logDebug("P2pClient", "onClientAllLost");
            // Tears down only the group-owner server. The client path is left as is.
            if (P2pClient.this.transferState) {
                if (P2pClient.this.transferSession != null) {
                    P2pClient.this.transferSession.stop();
                    P2pClient.this.transferSession = null;
                }
                P2pClient.this.transferState = false;
            }
        }

        @Override
        public void onClientConnection(boolean isGo, String hostAddress) {
            // A second connection event while the socket is up is ignored.
            if (MessageManager.getInstance().isConnected()) {
                SolleToLog.logDebug("P2pClient", "socket is connected");
                return;
            }
            if (SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState())) {
                SolleToLog.logError("P2pClient", "onConnectSuccess but state is wrong");
                SuperTouchManager.getInstance().setHostAddress(hostAddress);
                return;
            }
            SolleToLog.logDebug("P2pClient", "onClientConnection: isGo = " + isGo + " mIsTransferState=" + P2pClient.this.transferState);
            // transferState keeps the server from being bound twice. An existing FileServer is
            // reused.
            if (isGo && !P2pClient.this.transferState) {
                P2pClient.this.transferState = true;
                TaskInfoCollector.INSTANCE.appendTaskFlow(300);
                if (P2pClient.this.connectionCallback != null) {
                    P2pClient.this.connectionCallback.onAccessoryConnected(isGo, hostAddress);
                }
                if (P2pClient.this.transferSession == null) {
                    P2pClient.this.transferSession = new FileServer(null, P2pClient.this.transferManager);
                }
                P2pClient.this.transferSession.setReadinessCheck(() -> isAcknowledged());
                P2pClient.this.transferSession.bind(false);
                MessageManager.getInstance().setTransfer(P2pClient.this.transferSession);
                MessageManager.getInstance().registerMessageListener(P2pClient.this.socketCallback);
            }
        }

        private boolean isAcknowledged() {
            return P2pClient.this.acknowledged.get();
        }
    };

    public void onConnectSuccessWithPort(boolean isGo, String address, int port) {
        SolleToLog.logDebug("P2pClient", "onConnectSuccess: isGo = " + isGo + ",port =" + port);
        if (isGo) {
            // A non-positive port keeps the previously stored socket port.
            if (port > 0) {
                SolleToGlobalUtils.getInstance().setSocketPort(port);
            }
            this.serviceCallback.onClientConnection(true, address);
        } else {
            onConnectSuccess(port, false, address);
        }
    }

    /**
     * Duration runs from connectToServer to now. For example, a start at 1000 and a success at
     * 1850 gives 850 ms.
     */
    public final void recordP2pConnectDuration() {
        SolleToLog.logDebug("P2pClient", "recordP2pConnectDuration");
        long now = System.currentTimeMillis();
        long duration = now - this.connectStartTime;
        SolleToApplication.getHolder().setConnectDuration(duration);
        SolleToApplication.getHolder().setConnectTime(now);
    }

    /**
     * Files still in fileMessages were announced but never reported complete. A partial file,
     * shorter than the announced size, is deleted. A full-size file is counted as received
     * instead. Files are checked by URI first and by path name second.
     */
    public final void deleteFailedFiles() {
        SolleToLog.logDebug("P2pClient", "deleteFailedFile");
        if (this.fileMessages != null && this.fileMessages.size() > 0) {
            Iterator it = this.fileMessages.iterator();
            while (it.hasNext()) {
                FileMessage fileMessage = (FileMessage) it.next();
                if (fileMessage == null) {
                    continue;
                }
                Uri uri = fileMessage.getUri();
                if (uri != null) {
                    // A URI that reports length 0 falls through to the path check below rather
                    // than being deleted.
                    long length = SandBoxFileUtils.getFileSize(this.context, uri);
                    if (length > 0) {
                        long fileSize = fileMessage.getFileSize();
                        if (length < fileSize) {
                            SolleToLog.logDebug("P2pClient", "deleteFailedFile uri = " + FileUtils.maskUri(uri) + ",length = " + fileSize);
                            SandBoxFileUtils.deleteFileByUri(this.context, uri);
                        } else {
                            updateReceiveCountOnFailure();
                        }
                        continue;
                    }
                }
                String name = fileMessage.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                File file = new File(name);
                if (file.exists() && file.isFile()) {
                    long fileSize = fileMessage.getFileSize();
                    if (file.length() < fileSize) {
                        try {
                            SolleToLog.logDebug("P2pClient", "deleteFailedFile path = " + FileUtils.maskPath(name) + ",length  = " + fileSize);
                            if (!file.delete()) {
                                SolleToLog.logDebug("P2pClient", "deleteFailedFile delete file failed.");
                            }
                        } catch (Exception e) {
                            SolleToLog.logError("P2pClient", "deleteFailedFile fail.");
                        }
                    } else {
                        updateReceiveCountOnFailure();
                    }
                }
            }

            this.fileMessages.clear();
        }

        FileProviderUtils.insertMyFiles(this.context, this.filePaths, this.context.getPackageName());
        notifyReceiveComplete(0);
        int[] progress = DeviceManager.getInstance().getLocalDeviceProgress();
        // progress[0] is used as the count received so far. Nothing is reported when that count
        // has reached receiveDataNum, or when no progress exists.
        if (progress == null || progress.length <= 0 || this.receiveDataNum <= progress[0]) {
            return;
        }
        Map params = new HashMap();
        // Fail type 1 means some items arrived and 0 means none did. For example, 3 of 5 received
        // gives type 1, and 0 of 5 gives type 0.
        if (progress[0] > 0) {
            params.put("solleto_receive_fail_type", String.valueOf(1));
        } else {
            params.put("solleto_receive_fail_type", String.valueOf(0));
        }

        SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_receive_failed", params);
        if (ConfirmSeedlingCard.getInstance().isCardShowing()) {
            SolleToLog.logDebug("P2pClient", "deleteFailedFile, confirm card updateConnectFailCardData");
            ConfirmSeedlingCard.getInstance().updateConnectFailCardData(this.context);
        } else if (!SuperTouchManager.getInstance().isSuperTouch()) {
            ReceiveNotificationManager.getInstance().startCompleteNotification(2, ReceiveDialogActivity.class);
        }
        SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
    }

    /**
     * Acts at most once per pending flag, since the flag is cleared before posting.
     */
    public final void notifyReceiveComplete(int delayTime) {
        if (this.notifyPending.get() && this.handler != null) {
            this.notifyPending.set(false);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, delayTime);
            SolleToLog.logDebug("P2pClient", "receive complete delay refresh notification");
        }
    }

    public final void removeReceiveFile(FileMessage fileMessage) {
        if (fileMessage != null) {
            SolleToLog.logDebug("P2pClient", "removeReceiveFile fileMessage.getTargetPath() = " + FileUtils.maskPath(fileMessage.getName()));
        }
        // Messages that were never announced are ignored, and their URI keeps its pending state.
        if (this.fileMessages != null && this.fileMessages.contains(fileMessage)) {
            this.fileMessages.remove(fileMessage);
            if (VersionUtils.isSupportedOnDevice() && fileMessage != null) {
                Uri uri = fileMessage.getUri();
                if (uri != null) {
                    try {
                        // stop() shuts the executor down, so a file finishing after stop gets a
                        // new pool.
                        if (this.executor == null || this.executor.isShutdown()) {
                            SolleToLog.logWarn("P2pClient", "removeReceiveFile mExecutor.isShutdown!!! revival");
                            this.executor = Executors.newCachedThreadPool();
                        }
                        this.executor.execute(new DeleteFileTask(uri));
                    } catch (Exception e) {
                        SolleToLog.logWarn("P2pClient", "removeReceiveFile err=" + e);
                    }
                }
            }
        }
    }

    /**
     * A complete file left in the pending list counts as one more received item. For example,
     * progress[0] = 2 becomes setLocalDeviceRange(receiveDataNum, 3). notifyPending is set so the
     * next notifyReceiveComplete acts.
     */
    public final void updateReceiveCountOnFailure() {
        int[] progress = DeviceManager.getInstance().getLocalDeviceProgress();
        if (progress != null && progress.length > 0) {
            this.notifyPending.set(true);
            DeviceManager.getInstance().setLocalDeviceRange(this.receiveDataNum, progress[0] + 1);
            SolleToLog.logDebug("P2pClient", "deleteFailedFile receive file count = " + (progress[0] + 1) + ", mReceiveDataNum = " + this.receiveDataNum);
        }
    }

    public void notifyReceiveSuccess() {
        if (this.peerAddress != null) {
            HashMap params = new HashMap();
            SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_receive_success", params);
            TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_result", String.valueOf(1));
            SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(1));
        }
    }

    /**
     * canceled doubles as the "already stopped" flag. The check must come before disconnect(),
     * which sets it, so a second call to stop() returns here and does nothing.
     */
    public void stop() {
        if (this.canceled.get()) {
            SolleToLog.logError("P2pClient", "had stopped");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        SettingsAccess.GlobalSettings.putString(resolver, "o_connection_mode", null);
        // After this call canceled is true. Any stop() reached later in the session, from
        // onClosed, the delayed stop task or onConnectSuccess, returns at the check above.
        disconnect();
        // Advertising mode 1 is restored 500 ms after the teardown starts.
        this.handler.postDelayed(new Runnable() { 
            @Override
            public final void run() {
                P2pClient.notifyStart();
            }
        }, 500);
        BleAdvertiserScanner.getInstance().updateScanMode(1);
        SolleToLog.logDebug("P2pClient", "stop");
        if (this.accessory != null) {
            if (this.connectTimeoutTask != null) {
                this.handler.removeCallbacks(this.connectTimeoutTask);
                this.connectTimeoutTask = null;
            }
            // A reused P2P link in state 2 or 3 is reset and kept rather than disconnected. A PTC
            // NFC connection is not disconnected here.
            if (SuperTouchManager.getInstance().isP2pReused() && (SuperTouchManager.getInstance().getState() == 3 || SuperTouchManager.getInstance().getState() == 2)) {
                SuperTouchManager.getInstance().setP2pConfig(this.accessory);
                this.accessory.resetTargets();
            } else if (!NfcTransferManager.getInstance().isConnectByPtc()) {
                AccessoryManager.Companion.getInstance().disconnectAccessory(AccessoryType.P2P);
            }
        } else if (!NfcTransferManager.getInstance().isConnectByPtc()) {
            AccessoryManager.Companion.getInstance().disconnectAccessory(AccessoryType.P2P);
        }
        if (this.connectRunnable != null) {
            this.handler.removeCallbacks(this.connectRunnable);
        }
        this.connectionCallback = null;
        this.handler.sendEmptyMessage(9);
        deleteFailedFiles();
        // removeReceiveFile recreates the executor if it is needed after this shutdown.
        if (this.executor != null) {
            this.executor.shutdown();
        }
        SolleToGlobalUtils.getInstance().setRunning(false);
        FendaRexManager2.getFendaRexHelper().disableP2p5G160M();
        // Full-process statistics go out only when onConnected set transfer_type. Clearing the
        // cache afterwards makes it a once-per-session report.
        if (!TextUtils.isEmpty((CharSequence) SolletoStatisticsHelper.getCache().get("transfer_type"))) {
            SolletoStatisticsHelper.getCache().put("peer_brand", String.valueOf(10));
            SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
            SolleToLog.logDebug("P2pClient", "full process statistics: " + SolletoStatisticsHelper.getCache());
            SolletoStatisticsHelper.getCache().clear();
        }
        TaskManager.Companion.getInstance().cancelReceiveTask();
        if (this.accessory != null) {
            this.accessory.unregisterReceiver();
        }
        this.transferManager.reset();
    }

    /**
     * If stop() returned early because the session was already canceled, this second call is the
     * only cleanup of partial files.
     */
    public void resetSession() {
        stop();
        deleteFailedFiles();
    }

    public MessageManager.MessageListener socketCallback = new MessageManager.MessageListener() {
        @Override
        public void onConnected() {
            SolleToLog.logDebug("P2pClient", "onConnected");
            P2pClient.this.handler.removeMessages(5);
            SolletoStatisticsHelper.getCache().put("connection_type", "0");
            SolletoStatisticsHelper.getCache().put("transfer_type", "r");
            ContentResolver resolver = P2pClient.this.context.getContentResolver();
            String packageName = P2pClient.this.context.getPackageName();
            // The package name marks the connection mode while the socket is connected. stop()
            // clears it back to null.
            SettingsAccess.GlobalSettings.putString(resolver, "o_connection_mode", packageName);
            P2pClient.this.receivedCount.set(0);
            P2pClient.this.receivedImageCount.set(0);
            P2pClient.this.receivedVideoCount.set(0);
            P2pClient.this.lastOverTime = 0L;
            Context context = SolleToApplication.getContext();
            VersionInfo versionInfo = VersionUtils.getDeviceInfo(context);
            // Tell the peer our flags and local version
            MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createArgsCommand(11, new String[]{String.valueOf(SolleToApplication.getHolder().getSendFlag()), String.valueOf(SolleToApplication.getHolder().getFeatureFlag()), versionInfo.toJson()}));
            SolleToLog.logDebug("P2pClient", "local version: " + versionInfo.toString());
            P2pClient.this.transferManager.reset();
            P2pClient.this.transferManager.setListener(new TransferDataPercent.ProgressListener() {
                @Override
                public void onProgress(int percent, long transferred) {
                    // Callbacks get the raw percent. The peer (command 12), the device state and
                    // the UI get the clamped value.
                    SolleToGlobalUtils.getInstance().addCallback(transferCallback -> transferCallback.onPercentChange("", percent, transferred));

                    int clamped = FormatUtils.clampPercent(percent);
                    DeviceManager.getInstance().setLocalDeviceMode(clamped);
                    MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(12, "" + clamped));
                    SolleToLog.logDebug("P2pClient", "onPercentChange  percent = " + percent);
                    if (ConfirmSeedlingCard.getInstance().isCardShowing()) {
                        ConfirmSeedlingCard.getInstance().updateProgressCardData(context, clamped);
                    } else if (!SuperTouchManager.getInstance().isSuperTouch() && !P2pClient.this.transferCompleted.get()) {
                        ReceiveNotificationManager.getInstance().updateProgressSafe(context, ReceiveNotificationManager.getInstance().createProgressIntent(context, clamped, ReceiveDialogActivity.class));
                    }
                }
            });
            // The worker starts only after the listener is attached, so no progress is reported
            // before that.
            P2pClient.this.transferManager.startWorker();
        }

        @Override
        public void onClosed() {
            SolleToLog.logDebug("P2pClient", "onClosed mCompleted = " + P2pClient.this.transferCompleted.get() + " mCanceled = " + P2pClient.this.canceled.get());
            long time = System.currentTimeMillis() - P2pClient.this.transferStartTime;
            SolleToLog.logDebug("P2pClient", "TaskInfo: total time = " + time + " , total size = " + P2pClient.this.totalSize);
            SolletoStatisticsHelper.getCache().put("solleto_send_time", String.valueOf(time));
            P2pClient.this.receivedCount.set(0);
            P2pClient.this.receivedImageCount.set(0);
            P2pClient.this.receivedVideoCount.set(0);
            P2pClient.this.lastOverTime = 0L;
            P2pClient.this.totalSize = 0L;
            // Failure handling runs only when the transfer never completed. The failure UI is
            // skipped for a local cancel or a user rejection, but the failed history is recorded
            // in every incomplete case.
            if (!P2pClient.this.transferCompleted.get()) {
                if (!P2pClient.this.canceled.get() && !P2pClient.this.userRejected.get()) {
                    DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED);
                    TaskInfoCollector.INSTANCE.appendTaskFlow(310);
                    TaskInfoCollector.INSTANCE.putInfo("solleto_transfer_duration", String.valueOf(time));
                    TaskInfoCollector.INSTANCE.putInfo("solleto_sent_file_size", String.valueOf(P2pClient.this.transferManager.getSize(1)));
                    if (ConfirmSeedlingCard.getInstance().isCardShowing()) {
                        ConfirmSeedlingCard.getInstance().updateConnectFailCardData(P2pClient.this.context);
                    } else if (!SuperTouchManager.getInstance().isSuperTouch()) {
                        ReceiveDialogActivity.startFailedActivity(SolleToApplication.getContext());
                    }
                    SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
                }
                createFailedHistory();
            }
            // This is a no-op if the session was already canceled. The steps below still run
            // either way.
            P2pClient.this.stop();
            // Entrance 4 keeps the temporary vcard file. For every other entrance it is deleted.
            if (P2pClient.this.socketConnection != null && P2pClient.this.entrance != 4) {
                Uri uri = P2pClient.this.socketConnection.getUri();
                FileHelpUtils.deleteTempVcardFile(P2pClient.this.socketConnection.getFileName(), uri);
            }
            if (P2pClient.this.socketConnection != null) {
                P2pClient.this.socketConnection.close();
                MessageManager.getInstance().clearFileStreamListener();
                P2pClient.this.socketConnection = null;
            }
            clearThumbnail();
            P2pClient.this.transferManager.reset();
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
            if (P2pClient.this.delayStopTask != null) {
                P2pClient.this.handler.removeCallbacks(P2pClient.this.delayStopTask);
            }
        }

        public final void clearThumbnail() {
            if (!TextUtils.isEmpty(P2pClient.this.thumbnailId)) {
                BitmapUtils.clearBitmapStrings(SolleToApplication.getContext());
                P2pClient.this.thumbnailId = null;
            }
        }

        // Vcard transfers record no failed history. Entrance -1 is passed for failures.
        public void createFailedHistory() {
            if (SuperTouchManager.getInstance().isSuperTouch()) {
                SolleToLog.logError("P2pClient", "super share should not createFailedHistory");
                return;
            }
            // Expects at least two progress entries, the first used as the received count.
            int[] nums = DeviceManager.getInstance().getLocalDeviceProgress();
            SolleToLog.logDebug("P2pClient", "createFailedHistory nums[0] = " + nums[0] + ", nums[1] = " + nums[1]);
            int number = nums[0];
            if ("image/*".equals(P2pClient.this.dataType)) {
                if (VersionUtils.isSupportedOnDevice()) {
                    HandlerManager.getInstance(SolleToApplication.getContext()).resolveUriList("image/*", P2pClient.this.fileUris, P2pClient.this.filePaths, -1);
                } else {
                    HandlerManager.getInstance(SolleToApplication.getContext()).shareFileList("image/*", P2pClient.this.filePaths);
                }
            } else if (!"text/x-vcard".equals(P2pClient.this.dataType)) {
                if (VersionUtils.isSupportedOnDevice()) {
                    HandlerManager.getInstance(SolleToApplication.getContext()).resolveUriList("file/*", P2pClient.this.fileUris, P2pClient.this.filePaths, -1);
                } else {
                    HandlerManager.getInstance(SolleToApplication.getContext()).shareFileList("file/*", P2pClient.this.filePaths);
                }
            }
        }

        // Without an ack the session is stopped, but the announced file is still recorded.
        @Override
        public void onReceiveFileList(Message2 message) {
            SolleToLog.logDebug("P2pClient", "onReceiveFileBegin");
            if (!P2pClient.this.acknowledged.get()) {
                SolleToLog.logError("P2pClient", "onReceiveFileBegin but ack flag is false close file client!");
                P2pClient.this.stop();
            }
            if (P2pClient.this.fileMessages != null) {
                P2pClient.this.fileMessages.add((FileMessage) message);
                P2pClient.this.filePaths.add(((FileMessage) message).getName());
                P2pClient.this.fileUris.add(((FileMessage) message).getUri());
            }
        }

        @Override
        public void onReceive(Message2 message) {
            if (message instanceof CommandMessage) {
                CommandMessage command = (CommandMessage) message;
                int code = command.getCode();
                SolleToLog.logDebug("P2pClient", " onMessageReceive command:" + code);
                if (code == 1) {
                    SolleToLog.logDebug("P2pClient", " COMMAND_TRANSFER_ACKNOWLEDGE");
                    doTransferAcknowledge(command);
                } else if (code == 5) {
                    SolleToLog.logDebug("P2pClient", " COMMAND_TRANSFER_OVER");
                    onTransferOver(command);
                } else if (code == 7) {
                    SolleToLog.logDebug("P2pClient", " COMMAND_TRANSFER_CANCEL");
                    onTransferCancel(command);
                } else if (code == 9) {
                    SolleToLog.logDebug("P2pClient", " COMMAND_TRANSFER_THUMBNAIL");
                    onThumbnail(command);
                } else if (code == 10) {
                    SolleToLog.logDebug("P2pClient", " COMMAND_TRANSFER_SHORT_TEXT");
                    onShortText(command);
                } else if (code == 13) {
                    SolleToLog.logDebug("P2pClient", "onMessageReceive COMMAND_TRANSFER_NOTHING");
                } else if (code == 21) {
                    doTransferExpandProperty(command);
                }
            } else if (message instanceof FileMessage) {
                // The finished file is taken off the pending list first, so the cleanup in
                // deleteFailedFiles will not treat it as partial.
                P2pClient.this.removeReceiveFile((FileMessage) message);
                int receivedCount = P2pClient.this.receivedCount.incrementAndGet();
                Uri uri = ((FileMessage) message).getUri();
                if (uri != null) {
                    if (FileTypeChecker.isImageUri(SolleToApplication.getContext(), uri)) {
                        int imageCount = P2pClient.this.receivedImageCount.incrementAndGet();
                        SolleToLog.logDebug("P2pClient", "receive file imageCount = " + imageCount);
                        DeviceManager.getInstance().setLocalDeviceFlag(imageCount);
                    } else if (FileTypeChecker.isVideoUri(SolleToApplication.getContext(), uri)) {
                        int videoCount = P2pClient.this.receivedVideoCount.incrementAndGet();
                        SolleToLog.logDebug("P2pClient", "receive file videoCount = " + videoCount);
                        DeviceManager.getInstance().setLocalDeviceLevel(videoCount);
                    }
                } else {
                    SolleToLog.logError("P2pClient", "dataUri is null");
                }
                DeviceManager.getInstance().setLocalDeviceRange(P2pClient.this.receiveDataNum, receivedCount);
                SolleToLog.logDebug("P2pClient", "receive file count = " + receivedCount + ", mReceiveDataNum = " + P2pClient.this.receiveDataNum + ", mDataType = " + P2pClient.this.dataType);
                // The transfer stays open until the count reaches receiveDataNum. A cancel seen in
                // the meantime only marks a pending notification refresh.
                if (receivedCount < P2pClient.this.receiveDataNum) {
                    if (OplusSolletoState.CANCEL == DeviceManager.getInstance().getLocalDeviceState()) {
                        P2pClient.this.notifyPending.set(true);
                        SolleToLog.logDebug("P2pClient", "file tranfer cancel delay refresh notification");
                    }
                    return;
                }
                // Images and generic files need a non-empty dataPath. Without one, no history is
                // saved, no over command is sent back and the state stays unchanged. A vcard is
                // saved only when it is the single item.
                if ("image/*".equals(P2pClient.this.dataType)) {
                    if (TextUtils.isEmpty(P2pClient.this.dataPath)) {
                        return;
                    }
                    saveFileHistory("image/*");
                } else if (receivedCount == 1 && "text/x-vcard".equals(P2pClient.this.dataType)) {
                    saveVcardHistory("text/x-vcard");
                } else {
                    if (TextUtils.isEmpty(P2pClient.this.dataPath)) {
                        return;
                    }
                    saveFileHistory("file/*");
                }
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_SUCCESS);
                P2pClient.this.transferManager.finish();
                P2pClient.this.transferManager.stopWorker();
                MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(5, P2pClient.this.dataType));
                P2pClient.this.notifyReceiveSuccess();
            }
        }

        // A short text counts as one received item and completes the transfer at once.
        public final void onShortText(CommandMessage commandMessage) {
            int receivedCount = P2pClient.this.receivedCount.incrementAndGet();
            DeviceManager.getInstance().setLocalDeviceRange(P2pClient.this.receiveDataNum, receivedCount);
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_SUCCESS);
            P2pClient.this.notifyReceiveSuccess();
            P2pClient.this.shareText = commandMessage.getText();
            SolleToLog.logDebug("P2pClient", "onMessageReceive COMMAND_TRANSFER_SHORT_TEXT, mShareText = " + FileUtils.maskText(P2pClient.this.shareText));
            HandlerManager.getInstance(SolleToApplication.getContext()).resolveContentUri("text/plain", P2pClient.this.shareText, 0);
        }

        public final void onTransferCancel(CommandMessage commandMessage) {
            SolleToLog.logDebug("P2pClient", "onMessageReceive COMMAND_TRANSFER_CANCEL");
            P2pClient.this.userRejected.set(true);
            createFailedHistory();
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.CANCEL);
            MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommandWithReserve(8, "TEST", true));
            if (ConfirmSeedlingCard.getInstance().isCardShowing()) {
                ConfirmSeedlingCard.getInstance().updateCancelCardData(SolleToApplication.getContext());
            } else if (SolleToSeedlingManager.seedlingSupport.isSupported()) {
                ConfirmSeedlingCard.getInstance().showCancelCard(SolleToApplication.getContext());
            } else if (!SuperTouchManager.getInstance().isSuperTouch()) {
                ReceiveDialogActivity.startFailedActivity(SolleToApplication.getContext());
            }
            SolleToGlobalUtils.getInstance().sendPortResult("", 1002);
            P2pClient.this.handler.removeMessages(5);
        }

        public final void onThumbnail(CommandMessage commandMessage) {
            SolleToLog.logDebug("P2pClient", "onMessageReceive COMMAND_TRANSFER_THUMBNAIL");
            String text = commandMessage.getText();
            // Text of 8 characters or fewer is ignored. For a 20-character text, the first 8
            // become the id and the whole text is cached.
            if (!TextUtils.isEmpty(text) && text.length() > 8) {
                P2pClient.this.thumbnailId = text.substring(0, 8);
                BitmapUtils.saveBitmapToCache(SolleToApplication.getContext(), P2pClient.this.thumbnailId, text);
            }
        }

        // Args are positional: count, type, path, entrance. Any missing arg keeps the value set
        // earlier, usually from the ack.
        public final void onTransferOver(CommandMessage msg) {
            String[] args = msg.getArgs();
            int len = args.length;
            P2pClient.this.receiveDataNum = len > 0 ? FormatUtils.parseIntSafe(args[0]) : P2pClient.this.receiveDataNum;
            P2pClient.this.dataType = len > 1 ? args[1] : P2pClient.this.dataType;
            P2pClient.this.dataPath = len > 2 ? args[2] : P2pClient.this.dataPath;
            P2pClient.this.entrance = len > 3 ? FormatUtils.parseIntOrDefault(args[3], -1) : P2pClient.this.entrance;
            SolleToLog.logDebug("P2pClient", "onMessageReceive COMMAND_TRANSFER_OVER, mReceiveDataNum = " + P2pClient.this.receiveDataNum + ", type = " + P2pClient.this.dataType + ", path = " + FileUtils.maskPath(P2pClient.this.dataPath) + ", mEntrance = " + P2pClient.this.entrance);
            SolletoStatisticsHelper.getCache().put("transfer_data_type", P2pClient.this.dataType);
            if ("text/plain".equals(P2pClient.this.dataType)) {
                MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(5, "TEST"));
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_SUCCESS);
                P2pClient.this.notifyReceiveSuccess();
            } else if ("http/*".equals(P2pClient.this.dataType)) {
                MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(5, "http/*"));
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_SUCCESS);
                P2pClient.this.notifyReceiveSuccess();
            } else if (P2pClient.this.receivedCount.get() >= P2pClient.this.receiveDataNum) {
                if ("image/*".equals(P2pClient.this.dataType)) {
                    // An empty dataPath returns before the over reply is sent, so the peer gets no
                    // command 5 from this path.
                    if (TextUtils.isEmpty(P2pClient.this.dataPath)) {
                        return;
                    }
                    saveFileHistory("image/*");
                } else if (!"text/x-vcard".equals(P2pClient.this.dataType)) {
                    if (TextUtils.isEmpty(P2pClient.this.dataPath)) {
                        return;
                    }
                    saveFileHistory("file/*");
                }
                MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(5, P2pClient.this.dataType));
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_SUCCESS);
                P2pClient.this.notifyReceiveSuccess();
            }
        }

        // Devices that support it resolve the vcard by its stream URI. Others use the stream's
        // file name as dataPath.
        public final void saveVcardHistory(String dataType) {
            if (VersionUtils.isSupportedOnDevice()) {
                Uri uri = null;
                if (P2pClient.this.socketConnection != null) {
                    uri = P2pClient.this.socketConnection.getUri();
                }
                if (uri != null) {
                    HandlerManager.getInstance(SolleToApplication.getContext()).resolveUri("text/x-vcard", uri, 0);
                }
            } else {
                if (P2pClient.this.socketConnection != null) {
                    P2pClient.this.dataPath = P2pClient.this.socketConnection.getFileName();
                }
                HandlerManager.getInstance(SolleToApplication.getContext()).resolveDirectoryUri("text/x-vcard", P2pClient.this.dataPath);
            }
        }

        // More than one item is saved as a list. A single item uses only the first URI or path,
        // and an empty path falls back to dataPath.
        public final void saveFileHistory(String dataType) {
            if (P2pClient.this.receivedCount.get() > 1) {
                if (VersionUtils.isSupportedOnDevice()) {
                    HandlerManager.getInstance(SolleToApplication.getContext()).resolveUriList(dataType, P2pClient.this.fileUris, P2pClient.this.filePaths, P2pClient.this.entrance);
                } else {
                    // With no recorded paths, the files in dataPath's directory are listed
                    // instead.
                    HandlerManager.getInstance(SolleToApplication.getContext()).shareFileList(dataType, !P2pClient.this.filePaths.isEmpty() ? P2pClient.this.filePaths : FileUtils.splitPaths(P2pClient.this.dataPath));
                }
            } else if (VersionUtils.isSupportedOnDevice()) {
                if (!P2pClient.this.fileUris.isEmpty()) {
                    HandlerManager.getInstance(SolleToApplication.getContext()).resolveUri(dataType, (Uri) P2pClient.this.fileUris.get(0), P2pClient.this.entrance);
                }
            } else if (P2pClient.this.filePaths != null && P2pClient.this.filePaths.size() > 0) {
                String path = (String) P2pClient.this.filePaths.get(0);
                if (TextUtils.isEmpty(path)) {
                    path = P2pClient.this.dataPath;
                }
                HandlerManager.getInstance(SolleToApplication.getContext()).resolveDirectoryUri(dataType, path);
            }
        }

        public final void onUserRejectAck(CommandMessage msg) {
            SolleToLog.logDebug("P2pClient", "onMessageSent user transfer ack reject");
            P2pClient.this.userRejected.set(true);
            TaskInfoCollector.INSTANCE.appendTaskFlow(340);
            String text = msg.getText();
            // Failed history is recorded only when the reject text contains "cancel".
            if (text != null && text.contains("cancel")) {
                createFailedHistory();
            }
            scheduleDelayedStop();
        }

        // Marks the transfer as completed, so onClosed skips failure handling and progress stops
        // updating the notification. The one Runnable is reused across calls.
        public final void scheduleDelayedStop() {
            P2pClient.this.transferCompleted.set(true);
            if (P2pClient.this.delayStopTask == null) {
                P2pClient.this.delayStopTask = new Runnable() {
                    @Override
                    public void run() {
                        SolleToLog.logDebug("P2pClient", "delay stop server!");
                        P2pClient.this.transferManager.reset();
                        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
                        P2pClient.this.stop();
                    }
                };
            }
            // The stop runs 2 s (2 * 1000 ms) later. Each call posts another run, and any run
            // after the first ends at the canceled check in stop().
            P2pClient.this.handler.postDelayed(P2pClient.this.delayStopTask, 2 * 1000);
        }

        public final void doTransferExpandProperty(CommandMessage command) {
            SolleToLog.logDebug("P2pClient", "doTransferExpandProperty");
            String[] expandPairs = command.getArgs();
            if (expandPairs != null && expandPairs.length > 0 && !TextUtils.isEmpty(expandPairs[0])) {
                String mac = expandPairs[0];
                DirectShareServer.getInstance().recordReceivedDevice(FormatUtils.formatMacAddress(mac));
            }
        }

        public final void doTransferAcknowledge(CommandMessage command) {
            // An ack arriving while idle or after a cancel is dropped, so acknowledged stays false
            // and the file client and server keep refusing data.
            boolean idleOrCanceled = OplusSolletoState.CANCEL == DeviceManager.getInstance().getLocalDeviceState() || OplusSolletoState.IDLE == DeviceManager.getInstance().getLocalDeviceState();
            if (idleOrCanceled) {
                return;
            }
            P2pClient.this.acknowledged.set(true);
            P2pClient.this.filePaths.clear();
            P2pClient.this.fileUris.clear();
            P2pClient.this.totalSize = 0L;
            String[] args = command.getArgs();
            // The ack needs at least five args: [0] item count, [1] entrance, [2] total bytes, [3]
            // name, [4] data type. [5] is an optional version JSON, and [6] and [7] are the
            // encrypted account and its key.
            boolean hasEnoughInfo = args != null && args.length >= 5;
            if (hasEnoughInfo) {
                try {
                    AiAudioReceiver.INSTANCE.reset();
                    String dataNum = args[0];
                    String dataType = args[4];
                    boolean sendScreen = "vision/*".equals(dataType);
                    String imageNum = "0";
                    String videoNum;
                    if (sendScreen && dataNum != null && dataNum.contains("+")) {
                        // "images+videos" count format
                        String[] indexs = dataNum.split("\\+");
                        String isu = indexs[0];
                        videoNum = indexs[1];
                        int indexScreen = Integer.parseInt(isu != null ? isu : "0");
                        int sendVideo = Integer.parseInt(videoNum != null ? videoNum : "0");
                        P2pClient.this.receiveDataNum = indexScreen + sendVideo;
                        imageNum = isu;
                    } else if ("image/*".equals(dataType)) {
                        P2pClient.this.receiveDataNum = FormatUtils.parseIntSafe(dataNum);
                        videoNum = "0";
                        imageNum = dataNum;
                    } else if ("video/*".equals(dataType)) {
                        P2pClient.this.receiveDataNum = FormatUtils.parseIntSafe(dataNum);
                        videoNum = dataNum;
                    } else {
                        P2pClient.this.receiveDataNum = FormatUtils.parseIntSafe(dataNum);
                        videoNum = "0";
                    }
                    SolleToLog.logDebug("P2pClient", "doTransferAcknowledge dataNum: " + dataNum + " dataType: " + dataType);
                    DeviceManager.getInstance().setLocalDeviceRange(P2pClient.this.receiveDataNum, 0);
                    DeviceManager.getInstance().setLocalDeviceFlag(0);
                    DeviceManager.getInstance().setLocalDeviceLevel(0);
                    String entr = args[1];
                    // A malformed size throws here. The catch below logs it and skips the rest,
                    // but acknowledged is already true and the lists are already cleared.
                    P2pClient.this.totalSize = Long.parseLong(args[2]);
                    String name = args[3];
                    P2pClient.this.transferManager.setData(1, 0L);
                    P2pClient.this.transferManager.setData(3, P2pClient.this.totalSize);
                    SolleToGlobalUtils.getInstance().setEnabled(FileHelpUtils.shouldSaveToSdcard());
                    SolletoStatisticsHelper.getCache().put("solleto_send_data_size", String.valueOf(P2pClient.this.totalSize));
                    SolletoStatisticsHelper.getCache().put("local_device_type", DeviceUtil.isTablet() ? "2" : "1");
                    // If free space is below the announced total, the receive task is canceled and
                    // command 6 is sent back, whose send schedules the delayed stop. Otherwise the
                    // state moves to TRANSIT_WAIT for the user's decision.
                    if (DeviceUtil.getFreeStorageSpace() < P2pClient.this.totalSize) {
                        if (ConfirmSeedlingCard.getInstance().isCardShowing()) {
                            SolleToLog.logDebug("P2pClient", "free Storage not enough, updateNoSpaceCardData");
                            ConfirmSeedlingCard.getInstance().updateNoSpaceCardData(P2pClient.this.context);
                        } else {
                            if (SolleToSeedlingManager.seedlingSupport.isSupported()) {
                                ConfirmSeedlingCard.getInstance().closeCard();
                            }
                            ReceiveDialogActivity.startSpaceNotEnoughActivity(P2pClient.this.context);
                        }
                        SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
                        TaskManager.Companion.getInstance().cancelReceiveTask();
                        MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(6, "TEST"));
                    } else {
                        if (args.length > 7) {
                            // Compare the peer's decrypted account hash with ours
                            String encrypted = args[6];
                            String[] keys = new String[1];
                            String key = keys[0] = args[7];
                            // serverDecrypt returns a map keyed by the key string. A missing entry
                            // or a different hash leaves the same-account flag unchanged.
                            String peerAccount = (String) EcdhCipherManager.getInstance().serverDecrypt(keys, encrypted).get(key);
                            if (peerAccount != null && peerAccount.equals(AccountManger.getInstance().getSsoidHash())) {
                                ReceiveDialogActivity.setBleAckDialogShowing(true);
                            }
                        }

                        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_WAIT);
                        String totalSizeToStr = FormatUtils.formatFileSize(SolleToApplication.getContext(), P2pClient.this.totalSize);
                        if (AdvertiseFlags.hasBit1(AdvertiseFlags.getFlags()) && ReceiveDialogActivity.isBleAckDialogShowing() && SolleToSeedlingManager.seedlingSupport.isSupported()) {
                            ConfirmSeedlingCard.getInstance().setReceiveCardData(entr, P2pClient.this.receiveDataNum, totalSizeToStr, dataType, name, P2pClient.this.thumbnailId, 0, false, FormatUtils.parseIntSafe(imageNum), FormatUtils.parseIntSafe(videoNum));
                            ConfirmSeedlingCard.getInstance().showReceiveCard(P2pClient.this.context, true);
                        } else if (SolleToSeedlingManager.seedlingSupport.isSupported()) {
                            ConfirmSeedlingCard.getInstance().setConfirmCardData(name, "", entr, P2pClient.this.receiveDataNum, dataType, 0, false, FormatUtils.parseIntSafe(imageNum), FormatUtils.parseIntSafe(videoNum), null);
                            ConfirmSeedlingCard.getInstance().showConfirmCard(P2pClient.this.context, true);
                        } else if (!SuperTouchManager.getInstance().isSuperTouch()) {
                            ReceiveDialogActivity.startAckActivity(P2pClient.this.context, entr, P2pClient.this.receiveDataNum, totalSizeToStr, dataType, name, P2pClient.this.thumbnailId);
                        }
                        SolleToGlobalUtils.getInstance().setRunning(true);
                    }
                    if (args.length > 5) {
                        VersionInfo pairedInfo = new VersionInfo();
                        pairedInfo.fromJson(args[5]);
                        SolleToLog.logDebug("P2pClient", "paired version: " + pairedInfo.toString());
                        AiAudioReceiver.INSTANCE.setEntrance(pairedInfo.getSendEntrance());
                    }
                } catch (Exception err) {
                    SolleToLog.logError("P2pClient", "onMessageReceive NumberFormatException:" + err.toString());
                }
            }
        }

        @Override
        public void onSent(Message2 message) {
            SolleToLog.logDebug("P2pClient", "onMessageSent:" + message);
            if (message instanceof CommandMessage) {
                CommandMessage commandMessage = (CommandMessage) message;
                SolleToLog.logDebug("P2pClient", "onMessageSent:" + commandMessage);
                int code = commandMessage.getCode();
                // Code 2 is our ack being sent. From then on data is accepted, and a vcard also
                // gets a stream listener.
                if(code == 2)
                {
                    TaskStatsCollector.getInstance().reportTxrxStart("receiver", DeviceUtil.longToString(System.currentTimeMillis()));
                    P2pClient.this.acknowledged.set(true);
                    SolleToGlobalUtils.getInstance().setRunning(true);
                    P2pClient.this.dataType = commandMessage.getText();
                    if ("text/x-vcard".equals(P2pClient.this.dataType)) {
                        P2pClient.this.socketConnection = new ExtraStatus(P2pClient.this.context);
                        MessageManager.getInstance().setFileStreamListener(P2pClient.this.socketConnection);
                    }
                    P2pClient.this.transferStartTime = System.currentTimeMillis();
                }
                else if(code == 3)
                {
                    onUserRejectAck(commandMessage);
                }
                else if(code == 4)
                {
                    scheduleDelayedStop();
                }
                else if(code == 5)
                {
                    // After the over reply is sent, further data is refused until the next ack.
                    P2pClient.this.acknowledged.set(false);
                    P2pClient.this.receivedCount.set(0);
                    P2pClient.this.receivedImageCount.set(0);
                    P2pClient.this.receivedVideoCount.set(0);
                    String overDataType = commandMessage.getText();
                    SolleToLog.logDebug("P2pClient", "onMessageSent, TransferCommand.COMMAND_TRANSFER_OVER : dataType = " + overDataType);
                    long nowMs = System.currentTimeMillis();
                    if (!P2pClient.this.userRejected.get()) {
                        // A second over within 500 ms of the previous one does not show the
                        // success dialog or card again.
                        if (nowMs - P2pClient.this.lastOverTime > 500) {
                            if (!ConfirmSeedlingCard.getInstance().isCardShowing() && !ConfirmSeedlingCard.getInstance().isCardCreated()) {
                                if (!SuperTouchManager.getInstance().isSuperTouch()) {
                                    ReceiveDialogActivity.startCompletedActivity(P2pClient.this.context, overDataType);
                                }
                            } else {
                                ConfirmSeedlingCard.getInstance().updateSuccessCardData(P2pClient.this.context);
                            }
                        }
                    }
                    // With a reused P2P link, state 1 moves to 3. State 2 moves to 1 and ends the
                    // reuse.
                    if (SuperTouchManager.getInstance().isP2pReused()) {
                        if (SuperTouchManager.getInstance().getState() == 1) {
                            SuperTouchManager.getInstance().setState(3);
                        } else if (SuperTouchManager.getInstance().getState() == 2) {
                            SuperTouchManager.getInstance().setState(1);
                            SuperTouchManager.getInstance().setP2pReused(false);
                        }
                    }
                    if (SuperTouchManager.getInstance().isSuperTouch()) {
                        SuperTouchManager.getInstance().setSuperTouch(false);
                        HandlerManager.getInstance(SolleToApplication.getContext()).transferSharedRecord();
                    }
                    P2pClient.this.lastOverTime = nowMs;
                    TaskInfoCollector.INSTANCE.appendTaskFlow(320);
                    FendaRexManager2.getFendaRexHelper().setTransferFinished(true);
                    scheduleDelayedStop();
                    TaskManager.Companion.getInstance().cancelReceiveTask();
                }
                else if(code == 6)
                {
                    TaskInfoCollector.INSTANCE.appendTaskFlow(360);
                    scheduleDelayedStop();
                }
                else if(code == 8)
                {
                    scheduleDelayedStop();
                }
                else if(code == 11)
                {
                    // Once the version command is sent, advertising and scanning switch to mode 3.
                    BleAdvertiserScanner.getInstance().updateAdvertiseMode(3);
                    BleAdvertiserScanner.getInstance().updateScanMode(3);
                }
                else if(code == 12)
                {
                    SolleToLog.logDebug("P2pClient", "onMessageSent: COMMAND_TRANSFER_UPDATE_PROGRESS, percent = " + FormatUtils.parseIntSafe(commandMessage.getText()));
                }
            }
        }

        @Override
        public void onSending(Message2 message) {
            SolleToLog.logDebug("P2pClient", "onMessageBeginSend:" + message);
        }
    };

    /**
     * Clears the pending state of a received URI off the caller's thread.
     */
    public class DeleteFileTask implements Runnable {
        public Uri uri;

        public DeleteFileTask(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void run() {
            SandBoxFileUtils.setUriNotPending(SolleToApplication.getContext(), this.uri);
        }
    }
}
