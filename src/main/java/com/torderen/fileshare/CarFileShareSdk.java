package com.torderen.fileshare;

import app.aidl.ExtraChannelProxy;
import app.aidl.ExtraChannelService;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import app.valdaro.ExtraChannelAdapter;
import app.valdaro.ExtraChannelAdapterRegistry;
import app.quanorex.CarFileShareChannelManager;
import app.quanorex.RemoteCallbackManager;
import channel.CarEventListener;
import channel.FileShareChannel;
import config.UCarConfig;
import engine.EngineManager;
import engineimpl.DefaultEngine;
import app.files.AppContextHolder;
import app.share.Logger2;
import app.files.StorageUtils;
import logadapter.CarProviderListener;
import state.CarShareState;
import stats.StatsTracker;
import app.car.listener.TaskManager;
import transfer2.FileTransferManager;
import transfer2.TransferManager;
import ucar.CarStateProvider;
import ucar.UCarProviderUtils;
import ucarlog.UCarLogger;

import app.car.listener.CarConnectStateNotifier;
import app.car.listener.CarConnectionListener;
import app.car.listener.CarDeviceChangeNotifier;
import app.car.listener.CarSdkInfo;
import app.car.listener.DragFileNotifier;
import app.car.listener.DragFileSendTask;
import app.car.listener.DragListener;
import app.car.listener.DragTextNotifier;
import app.car.listener.DragTextOperation;
import app.car.listener.DragTextSendJob;
import app.car.listener.FileShareAvailableNotifier;
import app.car.listener.FileShareTimeoutTask;
import app.car.listener.OperationQueueFlusher;
import app.car.listener.PauseTaskJob;
import app.car.listener.ReceiveTaskCallbackJob;
import app.car.listener.ReceiveTaskNotifier;
import app.car.listener.ResumeTaskJob;
import app.car.listener.SdkInitializer;
import app.car.listener.ShareOperation;
import app.car.listener.StartTransmitTask;
import app.car.listener.TaskListQuery;
import app.car.listener.TransmitCallbackForwarder;
import app.car.listener.TransmitFinishNotifier;
import app.car.listener.TransmitInterruptNotifier;
import app.car.listener.TransmitOperation;
import app.car.listener.TransmitProgressNotifier;
import app.car.listener.TransmitStatusNotifier;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.sync.Mutex;

import com.torderen.extrachannel.bean.Device;
import com.torderen.fileshare.bean.BaseDragInfo;
import com.torderen.fileshare.bean.CarDevice;
import com.torderen.fileshare.bean.CarDeviceKt;
import com.torderen.fileshare.bean.DragFile;
import com.torderen.fileshare.bean.DragText;
import com.torderen.fileshare.bean.FailReason;
import com.torderen.fileshare.bean.TaskInfo;
import com.torderen.fileshare.bean.TextType;
import com.torderen.fileshare.bean.TransmitStatus;
import com.torderen.fileshare.listener.CarDeviceCallback;
import com.torderen.fileshare.listener.CarFileShareCallback;
import com.torderen.fileshare.listener.CarLogger;
import com.oplus.synergy.api.FileInfo;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Entry point of the file share SDK. All state is static, so every caller shares one channel, one
 * pending queue and one set of callbacks.
 */
public final class CarFileShareSdk {
    /**
     * Task id of the last transfer whose result was reported to StatsTracker. It keeps a finish
     * and a later interrupt for the same task from being reported twice.
     */
    public static String lastTaskId;
    /**
     * At most one timeout job exists at a time; setDelayCheck always cancels the previous one
     * before starting another.
     */
    public static Job delayCheckJob;

    public static final CarFileShareSdk INSTANCE;

    public static final CopyOnWriteArrayList fileShareCallbacks;
    public static final CopyOnWriteArrayList deviceCallbacks;
    public static final CompletableJob supervisorJob;
    public static final CoroutineScope mainScope;
    public static final CoroutineScope ioScope;
    /**
     * Becomes true only at the end of the first init call and false again in deInit; both flips
     * use compareAndSet, so setup and teardown each run once.
     */
    public static final AtomicBoolean sdkInitialized;
    /**
     * True while a channel creation is in flight. Callers that find it set only queue their
     * operation and do not start a second creation.
     */
    public static final AtomicBoolean fileShareChannelCreating;
    /**
     * Operations waiting for the channel. They are run by OperationQueueFlusher when the channel
     * becomes available, and dropped on every release.
     */
    public static final CopyOnWriteArrayList<ShareOperation> pendingOperations;
    /**
     * Files of a finished or interrupted task, keyed by task category. A later task with the same
     * category replaces the earlier entry.
     */
    public static final ConcurrentHashMap taskCategoryFiles;
    public static final Lazy mutexLazy;
    public static final DragListener dragListener;
    public static final TransmitCallbackForwarder transmitCallbackForwarder;
    public static final ReceiveTaskNotifier receiveTaskNotifier;
    public static final CarConnectionListener carConnectionListener;
    public static final TaskListQuery taskListQuery;
    public static final CarFileShareChannelManager fileShareChannelManager;
    public static final FileShareChannel core;

    static {
        INSTANCE = new CarFileShareSdk();
        fileShareCallbacks = new CopyOnWriteArrayList<>();
        deviceCallbacks = new CopyOnWriteArrayList<>();
        // Both scopes share this SupervisorJob, so a failing coroutine does not cancel its
        // siblings, and cancelling it stops work on both scopes.
        supervisorJob = SupervisorKt.SupervisorJob(null);
        mainScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(supervisorJob));
        ioScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(supervisorJob));
        sdkInitialized = new AtomicBoolean(false);
        fileShareChannelCreating = new AtomicBoolean(false);
        pendingOperations = new CopyOnWriteArrayList<>();
        taskCategoryFiles = new ConcurrentHashMap<>();
        mutexLazy = LazyKt.lazy(SdkInitializer.instance);
        dragListener = new DragListener();
        transmitCallbackForwarder = new TransmitCallbackForwarder();
        receiveTaskNotifier = new ReceiveTaskNotifier();
        carConnectionListener = new CarConnectionListener();
        taskListQuery = new TaskListQuery();
        // Car connection checks from the provider utilities go through isCarConnectedByUri, which
        // answers false until init has run.
        CarStateProvider providerListener = CarFileShareSdk::isCarConnectedByUri;
        // The provider utilities and the logger share one listener instance.
        UCarLogger.listener = new CarProviderListener();
        UCarConfig.providerUri = "content://com.oplus.ocar.OCarEntryProvider";
        UCarConfig.extraChannelAction = "com.oplus.ocar.action.CAR_EXTRA_CHANNEL";
        UCarLogger.i("UCarProviderUtils", "setCustomUCarProviderListener: " + providerListener);
        UCarProviderUtils.provider = providerListener;
        fileShareChannelManager = new CarFileShareChannelManager();
        core = fileShareChannelManager.getFileShareChannel();
    }

    private CarFileShareSdk() {
    }

    /**
     * Returns null unless the adapter is bound, the car is connected, and both the stub and the
     * info handler exist. A RemoteException also yields null, logged as an error instead of a
     * warning.
     */
    public static Device getDevice() {
        ExtraChannelAdapter adapter = getChannelAdapter();
        boolean bound = adapter.bound.get();
        Device device = null;
        String message;
        if (!bound) {
            message = "getDevice not bind";
        } else if (!adapter.isCarConnected()) {
            message = "getDevice car not connect";
        } else {
            ExtraChannelService stub = adapter.extraChannelStub;
            if (stub == null) {
                message = "getDevice mExtraChannelStub is null";
            } else {
                if (adapter.extraChannelHandler != null) {
                    try {
                        return ((ExtraChannelProxy) stub).getDevice();
                    } catch (RemoteException e) {
                        UCarLogger.e("ExtraChannelAdapter", "getDevice exception", e);
                        return device;
                    }
                }
                message = "getDevice mExtraChannelInfoHandler is null";
            }
        }
        UCarLogger.w("ExtraChannelAdapter", message);
        return device;
    }

    public static ExtraChannelAdapter getChannelAdapter() {
        return ExtraChannelAdapterRegistry.getInstance().getAdapter("content://com.torderen.extrachannel.fileshare.phone");
    }

    /**
     * Called when channel creation ends. It clears the creating flag and cancels the timeout
     * first, so a new creation can start even while the queue is being flushed.
     */
    public static void notifyFileShareAvailable(boolean available) {
        AtomicBoolean creating = fileShareChannelCreating;
        creating.set(false);
        setDelayCheck(false);
        Logger2.i("CarFileShareSdk", "notifyFileShareAvailable: " + available);
        if (available) {
            // Only launches the flusher when something is queued.
            if (pendingOperations.size() > 0) {
                BuildersKt.launch(ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OperationQueueFlusher(null));
            }
        } else {
            Logger2.i("CarFileShareSdk", "release");
            pendingOperations.clear();
            creating.set(false);
            setDelayCheck(false);
            taskCategoryFiles.clear();
        }
        BuildersKt.launch(mainScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FileShareAvailableNotifier(available, null));
    }

    public static void notifyCarConnectStateChanged(boolean connected) {
        Logger2.i("CarFileShareSdk", "notifyCarConnectStateChanged: " + connected);
        BuildersKt.launch(mainScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CarConnectStateNotifier(connected, null));
    }

    /**
     * Sends at once when the channel is up. Otherwise the text is queued, and true means queued or
     * sent, not delivered.
     */
    public final boolean sendDragTextToChannel(DragText text) {
        if (!isCarConnectedInner$file_share_release()) {
            Logger2.e("CarFileShareSdk", "sendDragText car not connect", null);
            return false;
        }
        if (!isChannelAvailable()) {
            Logger2.i("CarFileShareSdk", "sendDragText channel not connect");
            DragTextOperation operation = new DragTextOperation(text);
            // The channel can come up between the first check and here, so it is checked again
            // before queuing.
            if (isChannelAvailable()) {
                try {
                    operation.execute();
                    return true;
                } catch (Exception e) {
                    Logger2.exception("CarFileShareSdk", "operation execute exception: ", e);
                    operation.onError();
                }
            } else {
                Logger2.i("CarFileShareSdk", "enqueueOperation, car service not ready");
                pendingOperations.add(operation);
                // If creation fails, createFileShareChannel clears the queue, this operation
                // included, and returns false. If creation is already running, it returns true and
                // the operation waits for the flush.
                if (createFileShareChannel()) {
                    return true;
                }
            }
            Logger2.e("CarFileShareSdk", "sendDragText enqueueOperation fail", null);
            return false;
        }
        BuildersKt.launch(ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DragTextSendJob(text, null));
        return true;
    }

    /**
     * The notify methods below post to mainScope, so registered callbacks are invoked on the main
     * dispatcher, not on the caller's thread.
     */
    public static void notifyCarDeviceChanged(CarDevice device) {
        Logger2.i("CarFileShareSdk", "notifyCarDeviceChanged: " + device);
        BuildersKt.launch(mainScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CarDeviceChangeNotifier(device, null));
    }

    public static void notifyDragFile(DragFile file) {
        Logger2.d("CarFileShareSdk", "notifyDragFile dragFile: " + file);
        BuildersKt.launch(mainScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DragFileNotifier(file, null));
    }

    public static void notifyDragText(DragText text) {
        Logger2.d("CarFileShareSdk", "notifyDragText dragText: " + text);
        BuildersKt.launch(mainScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DragTextNotifier(text, null));
    }

    public static void notifyReceiveTask(TaskInfo info, byte[] thumbnail) {
        Integer thumbnailSize = thumbnail != null ? Integer.valueOf(thumbnail.length) : null;
        Logger2.d("CarFileShareSdk", "notifyReceiveTask taskInfo: " + info + ", thumbnail size: " + thumbnailSize);
        BuildersKt.launch(mainScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReceiveTaskCallbackJob(info, thumbnail, null));
    }

    /**
     * paths must not be null; its size is read before anything else.
     */
    public static void notifyTransmitFinish(boolean sender, String taskId, List paths) {
        Logger2.d("CarFileShareSdk", "notifyTransmitFinish taskId: " + taskId + ", path: " + paths.size());
        TaskInfo info = TaskManager.getCurrentTask();
        if (info != null) {
            String taskCategory = info.getTaskCategory();
            if (taskCategory != null) {
                Logger2.i("CarFileShareSdk", "notifyTransmitFinish save file list with category: " + taskCategory);
                taskCategoryFiles.put(taskCategory, paths);
            }
        }
        BuildersKt.launch(mainScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TransmitFinishNotifier(sender, taskId, paths, null));
        // A finished task is reported with error code 0. Setting lastTaskId afterwards stops a
        // later interrupt for the same task from reporting again.
        StatsTracker.getInstance().reset().put(0, "errorcode").report();
        lastTaskId = taskId;
    }

    public static void notifyTransmitInterrupt(boolean sender, String taskId, FailReason reason, int successCount,
            int failCount) {
        Logger2.d("CarFileShareSdk",
                "notifyTransmitInterrupt sender: " + sender + ", taskId: " + taskId + ", reason: " + reason
                + ", success: " + successCount + ", fail: " + failCount);
        TaskInfo info = TaskManager.getCurrentTask();
        // Success paths are saved only when the interrupted task is the current one.
        if (Objects.equals(info != null ? info.getTaskId() : null, taskId)) {
            TaskInfo currentInfo = TaskManager.getCurrentTask();
            if (currentInfo != null) {
                String taskCategory = currentInfo.getTaskCategory();
                if (taskCategory != null) {
                    // This is the list held by TaskManager itself, so the map keeps that object
                    // rather than a snapshot.
                    List transferredSuccessPathList = INSTANCE.getTransferredSuccessPathList();
                    Logger2.i("CarFileShareSdk",
                            "notifyTransmitInterrupt save file list with category: " + taskCategory + ", file count: "
                            + transferredSuccessPathList.size());
                    taskCategoryFiles.put(taskCategory, transferredSuccessPathList);
                }
            }
        }
        BuildersKt.launch(mainScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new TransmitInterruptNotifier(sender, taskId, reason, successCount, failCount, null));
        // Reports once per task id. A repeated interrupt, or an interrupt after a finish, for the
        // same task is not sent to StatsTracker again.
        if (!Objects.equals(taskId, lastTaskId)) {
            StatsTracker.getInstance().put(reason, "errorcode").report();
            lastTaskId = taskId;
        }
    }

    public static void notifyTransmitProgress(boolean sender, String taskId, long position, long size,
            int filePosition, int fileCount) {
        Logger2.i("CarFileShareSdk",
                "notifyTransmitProgress taskId: " + taskId + ", pos: " + position + ", size: " + size
                + ", filePosition: " + filePosition + ", fileCount: " + fileCount);
        BuildersKt.launch(mainScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new TransmitProgressNotifier(sender, taskId, position, size, filePosition, fileCount, null));
    }

    public static void notifyTransmitStatusChange(boolean sender, String taskId, TransmitStatus status) {
        Logger2.d("CarFileShareSdk",
                "notifyTransmitStatusChange sender: " + sender + ", taskId: " + taskId + ", transmitStatus: " + status);
        BuildersKt.launch(mainScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TransmitStatusNotifier(sender, taskId, status, null));
    }

    /**
     * Returns the task id, generated when taskId is null, or null when both lists are null, the
     * car is not connected, or queuing fails.
     */
    public final String startTransmitInternal(String taskId, List filePaths, List fileUris, String extraInfo,
            boolean fromDrag) {
        int fileCount = 0;
        int action = fromDrag ? 2 : 0;
        // Stats timing starts before validation, so rejected calls also record an action: 2 for
        // drag, 0 otherwise.
        StatsTracker.getInstance().put(action, "action").startTime = System.currentTimeMillis();
        if (filePaths == null && fileUris == null) {
            Logger2.e("CarFileShareSdk", "startTransmit file path and uri both null", null);
            return null;
        }
        if (!isCarConnectedInner$file_share_release()) {
            Logger2.e("CarFileShareSdk", "startTransmit car not connect", null);
            return null;
        }
        String internalTaskId;
        if (taskId == null) {
            internalTaskId = TaskInfo.Companion.createTaskId();
        } else {
            internalTaskId = taskId;
        }
        // When both lists are given, the count comes from filePaths.
        if (filePaths != null) {
            fileCount = filePaths.size();
        } else if (fileUris != null) {
            fileCount = fileUris.size();
        }
        if (!isChannelAvailable()) {
            Logger2.i("CarFileShareSdk", "startTransmit channel not connect");
            TransmitOperation operation = new TransmitOperation(internalTaskId, filePaths, fileUris, extraInfo,
                    fromDrag, fileCount);
            // Checked again because the channel may have become available since the first check.
            if (isChannelAvailable()) {
                try {
                    operation.execute();
                    return internalTaskId;
                } catch (Exception e) {
                    Logger2.exception("CarFileShareSdk", "operation execute exception: ", e);
                    operation.onError();
                }
            } else {
                Logger2.i("CarFileShareSdk", "enqueueOperation, car service not ready");
                pendingOperations.add(operation);
                if (createFileShareChannel()) {
                    return internalTaskId;
                }
            }
            Logger2.e("CarFileShareSdk", "startTransmit enqueueOperation fail", null);
            return null;
        }
        int count = fileCount;
        BuildersKt.launch(ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> StartTransmitTask.INSTANCE.run(filePaths, internalTaskId, fileUris, count,
                        extraInfo, continuation));
        return internalTaskId;
    }

    // Each set bit of mask makes the matching optional argument fall back to its default.
    public static String startTransmitWithDefaults(CarFileShareSdk sdk, String taskId, List filePaths, List fileUris,
            String extraInfo, boolean fromDrag, int mask) {
        return sdk.startTransmitInternal(taskId, (mask & 2) != 0 ? null : filePaths, (mask & 4) != 0 ? null : fileUris,
                (mask & 8) != 0 ? null : extraInfo, (mask & 0x10) != 0 ? false : fromDrag);
    }

    /**
     * Answers false before init, when the call returns no bundle, or on any exception. Only
     * running modes 1001 and 1003 count as connected.
     */
    public static final boolean isCarConnectedByUri(Uri uri) {
        if (!sdkInitialized.get()) {
            UCarLogger.w("CarFileShareSdk", "isCarConnected sdk not init");
            return false;
        }
        try {
            // An unstable client keeps this process alive if the provider's process dies during
            // the call.
            ContentProviderClient client = AppContextHolder.getContext().getContentResolver()
                    .acquireUnstableContentProviderClient(uri);
            if (client == null) {
                return false;
            }
            // The client is closed however the call ends.
            try (ContentProviderClient providerClient = client) {
                BaseBundle resultBundle = providerClient.call("getRunningMode", null, null);
                UCarLogger.i("CarFileShareSdk", "isCarConnected resultBundle: " + resultBundle);
                if (resultBundle == null) {
                    UCarLogger.w("CarFileShareSdk", "isCarConnected resultBundle is null");
                    return false;
                }
                int mode = resultBundle.getInt("mode");
                if (mode != 1001 && mode != 1003) {
                    UCarLogger.i("CarFileShareSdk", "isCarConnected not connect, mode: " + mode);
                    return false;
                }
                UCarLogger.i("CarFileShareSdk", "isCarConnected mode: " + mode);
                return true;
            }
        } catch (Exception e) {
            UCarLogger.e("CarFileShareSdk", "isCarConnected acquireUnstableContentProviderClient exception", e);
            return false;
        }
    }

    public static final Device access$getDevice(CarFileShareSdk sdk) {
        return getDevice();
    }

    /**
     * The mutex is created on first use.
     */
    public static final Mutex _access$getMutex(CarFileShareSdk sdk) {
        return (Mutex) mutexLazy.getValue();
    }

    public static final void access$notifyCarConnectStateChanged(CarFileShareSdk sdk, boolean connected) {
        notifyCarConnectStateChanged(connected);
    }

    public static final void access$notifyCarDeviceChanged(CarFileShareSdk sdk, CarDevice device) {
        notifyCarDeviceChanged(device);
    }

    public static final void access$notifyDragFile(CarFileShareSdk sdk, DragFile file) {
        notifyDragFile(file);
    }

    public static final void access$notifyDragText(CarFileShareSdk sdk, DragText text) {
        notifyDragText(text);
    }

    public static final void access$notifyFileShareAvailable(CarFileShareSdk sdk, boolean available) {
        notifyFileShareAvailable(available);
    }

    public static final void access$notifyReceiveTask(CarFileShareSdk sdk, TaskInfo info, byte[] thumbnail) {
        notifyReceiveTask(info, thumbnail);
    }

    public static final void access$notifyTransmitFinish(CarFileShareSdk sdk, boolean sender, String taskId,
            List paths) {
        notifyTransmitFinish(sender, taskId, paths);
    }

    public static final void access$notifyTransmitInterrupt(CarFileShareSdk sdk, boolean sender, String taskId,
            FailReason reason, int successCount, int failCount) {
        notifyTransmitInterrupt(sender, taskId, reason, successCount, failCount);
    }

    public static final void access$notifyTransmitProgress(CarFileShareSdk sdk, boolean sender, String taskId,
            long position, long size, int filePosition, int fileCount) {
        notifyTransmitProgress(sender, taskId, position, size, filePosition, fileCount);
    }

    public static final void access$notifyTransmitStatusChange(CarFileShareSdk sdk, boolean sender, String taskId,
            TransmitStatus status) {
        notifyTransmitStatusChange(sender, taskId, status);
    }

    /**
     * Always cancels the current timeout job. With enable set, it starts a new
     * FileShareTimeoutTask on ioScope.
     */
    public static void setDelayCheck(boolean enable) {
        Job job = delayCheckJob;
        if (job != null) {
            job.cancel(null);
        }
        delayCheckJob = null;
        if (enable) {
            delayCheckJob = BuildersKt.launch(ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> FileShareTimeoutTask.INSTANCE.run(continuation));
        }
    }

    /**
     * true only means the job was launched on ioScope, not that the task was stopped.
     */
    public boolean cancelTransmit(String taskId) {
        String tag = "CarFileShareSdk";
        if (!this.isChannelAvailable()) {
            Logger2.w(tag, "cancelTransmit channel not connect");
            return false;
        } else {
            Logger2.i(tag, "cancelTransmit taskId: " + taskId);
            BuildersKt.launch(ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PauseTaskJob(taskId, null));
            return true;
        }
    }

    /**
     * Returns true when there is no stub, false when the remote call throws, and otherwise the
     * remote result.
     */
    public boolean closeFileShareChannel() {
        Logger2.i("CarFileShareSdk", "closeFileShareChannel");
        ExtraChannelAdapter adapter = getChannelAdapter();
        ExtraChannelService stub = adapter.extraChannelStub;

        boolean bound;
        if (stub == null) {
            UCarLogger.w("ExtraChannelAdapter", "closeChannel stub is null");
            bound = true;
        } else {
            try {
                bound = ((ExtraChannelProxy) stub).closeChannel();
            } catch (RemoteException e) {
                UCarLogger.e("ExtraChannelAdapter", "closeChannel exception", e);
                bound = false;
            }
        }

        return bound;
    }

    /**
     * Returns true when creation was started, is already running, or the channel already exists.
     * Any true result starts the timeout check. A false result releases the queue and the saved
     * files.
     */
    public boolean createFileShareChannel() {
        // Only the caller that flips the flag proceeds. Others return true so their queued
        // operation waits for this creation.
        if (!fileShareChannelCreating.compareAndSet(false, true)) {
            Logger2.i("CarFileShareSdk", "createFileShareChannel already creating file share channel");
            return true;
        }

        ExtraChannelAdapter adapter = getChannelAdapter();
        boolean result;

        if (!fileShareChannelManager.getFileShareChannel().isReady()) {
            if (!adapter.isCarConnected()) {
                UCarLogger.w("ExtraChannelAdapter", "createChannel car not connect");
                result = false;
            } else if (!adapter.bound.get()) {
                UCarLogger.e("ExtraChannelAdapter", "createChannel to be bind service");
                adapter.bindServiceIfNeeded();
                result = true;
            } else if (adapter.extraChannelStub == null) {
                UCarLogger.d("ExtraChannelAdapter", "createChannel service is bound, but stub is null!");
                result = false;
            } else {
                try {
                    boolean fileSendable = ((ExtraChannelProxy) adapter.extraChannelStub).isFileSendable();
                    ExtraChannelService stub = adapter.extraChannelStub;
                    byte[] channelData = new byte[0];
                    result = ((ExtraChannelProxy) stub).createChannel(fileSendable, channelData);
                } catch (RemoteException e) {
                    UCarLogger.e("ExtraChannelAdapter", "createChannel exception", e);
                    result = false;
                }
            }
        } else {
            UCarLogger.i("ExtraChannelAdapter", "createChannel already channel created");
            // An existing channel is reported as available again instead of being created a second
            // time.
            adapter.notifyChannelAvailable(true);
            result = true;
        }

        if (result) {
            setDelayCheck(true);
        } else {
            Logger2.i("CarFileShareSdk", "createFileShareChannel fail, release");
            Logger2.i("CarFileShareSdk", "release");
            pendingOperations.clear();
            fileShareChannelCreating.set(false);
            setDelayCheck(false);
            taskCategoryFiles.clear();
        }

        return result;
    }

    /**
     * Never throws; anything raised is caught and logged. The release at the end runs even when
     * the SDK was not initialised.
     */
    public void deInit() {
        AtomicBoolean initialized = sdkInitialized;
        Logger2.w("CarFileShareSdk", "deInit: " + !initialized.get());
        Throwable error = null;
        try {
            getChannelAdapter().deInit();
            // Listener removal and scope cancellation run only on the first call after a
            // successful init.
            if (initialized.compareAndSet(true, false)) {
                fileShareChannelManager.stopChannel();
                RemoteCallbackManager.unregisterTransmitCallback(transmitCallbackForwarder);
                TransferManager.removeTaskListener(receiveTaskNotifier);
                CarShareState.setState(0);
                deviceCallbacks.clear();
                CoroutineScopeKt.cancel(mainScope, null);
                CoroutineScopeKt.cancel(ioScope, null);
                supervisorJob.cancel(null);
            }
            Logger2.i("CarFileShareSdk", "release");
            pendingOperations.clear();
            fileShareChannelCreating.set(false);
            setDelayCheck(false);
            taskCategoryFiles.clear();
        } catch (Throwable e) {
            error = e;
        }

        if (error != null) {
            Logger2.w("CarFileShareSdk", "deInit exception: " + error);
        }
    }

    /**
     * true only means ResumeTaskJob was launched, not that the download began.
     */
    public boolean download(String taskId) {
        String tag = "CarFileShareSdk";
        if (!this.isChannelAvailable()) {
            Logger2.w(tag, "download channel not connect");
            return false;
        } else {
            Logger2.i(tag, "download taskId: " + taskId);
            BuildersKt.launch(ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResumeTaskJob(taskId, null));
            return true;
        }
    }

    public CarDevice getCarDevice() {
        return CarDeviceKt.toCarDevice(getDevice());
    }

    public String getStorePath() {
        String storePath = StorageUtils.getStorePath(AppContextHolder.getContext());
        Logger2.i("CarFileShareSdk", "getStorePath: " + storePath);
        return storePath;
    }

    /**
     * Returns TaskManager's list itself, so changes made there show through this result.
     */
    public List<String> getTransferredSuccessPathList() {
        return TaskManager.transferredSuccessPaths;
    }

    public TransmitStatus getTransmitStatus() {
        return TransmitStatus.Companion.fromInt(CarShareState.state);
    }

    /**
     * The context is stored on every call, but engine start, listeners and callbacks are set up
     * only by the first call.
     */
    public void init(Context context) {
        AppContextHolder.setContext(context);
        // A value of 1 turns on frequent logging; absent or any other value leaves it off.
        int printFrequentLogState = Settings.Global.getInt(context.getContentResolver(),
                "car_file_share_print_frequent_log", 0);
        Logger2.setPrintFrequentLog(printFrequentLogState == 1);
        AtomicBoolean initialized = sdkInitialized;
        Logger2.i("CarFileShareSdk", "init: " + !initialized.get() + ", version: 1.0.1_2c69e86_202602260940, printFrequentLogState: " + printFrequentLogState);
        if (initialized.compareAndSet(false, true)) {
            EngineManager.setEngine(new DefaultEngine());
            EngineManager.getInstance().start();
            // The connection listener is added before the adapter is initialised, so events the
            // adapter raises during init can reach it.
            getChannelAdapter().addListener(carConnectionListener);
            getChannelAdapter().init(context, new CarSdkInfo());
            CarShareState.setState(0);
            CarFileShareChannelManager channelManager = fileShareChannelManager;
            channelManager.setCallback(dragListener);
            RemoteCallbackManager.registerTransmitCallback(transmitCallbackForwarder);
            TransferManager.setTransferCallback(channelManager);
            TransferManager.addTaskListener(receiveTaskNotifier);
            FileTransferManager.setTransferCallback(channelManager);
            getChannelAdapter().setExtraChannelHandler(new CarEventListener(taskListQuery));
        }
    }

    public final boolean isCarBound$file_share_release() {
        return getChannelAdapter().bound.get();
    }

    /**
     * Requires both a connected car and a bound service; isCarConnectedInner checks the connection
     * only.
     */
    public boolean isCarConnected() {
        ExtraChannelAdapter adapter = getChannelAdapter();
        return !adapter.isCarConnected() ? false : adapter.bound.get();
    }

    public final boolean isCarConnectedInner$file_share_release() {
        return getChannelAdapter().isCarConnected();
    }

    public boolean isChannelAvailable() {
        return fileShareChannelManager.getFileShareChannel().isReady();
    }

    public boolean isSender() {
        return CarShareState.sender;
    }

    /**
     * Duplicates are not filtered, so a callback added twice must be removed twice.
     */
    public void registerDeviceCallback(CarDeviceCallback carDeviceCallback) {
        deviceCallbacks.add(carDeviceCallback);
    }

    /**
     * A callback already present is not added again.
     */
    public void registerFileShareCallback(CarFileShareCallback callback) {
        CopyOnWriteArrayList callbacks = fileShareCallbacks;
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void sendDragFile$file_share_release(DragFile dragFile, List<FileInfo> fileList, String senderUid) {
        BuildersKt.launch(ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DragFileSendTask(dragFile, fileList, senderUid, null));
    }

    /**
     * The empty check is made on dragMessage, but the size limit applies to targetMessage.
     */
    public boolean sendDragText(String dragMessage, String targetMessage, boolean toExtraChannel) {
        String tag = "CarFileShareSdk";
        if (!TextUtils.isEmpty(dragMessage) && dragMessage.length() != 0) {
            byte[] bytes = targetMessage.getBytes(StandardCharsets.UTF_8);
            // The limit is 1048576 UTF-8 bytes (1024 * 1024), not characters. For example, 400,000
            // three-byte characters come to 1,200,000 bytes and are rejected.
            if (bytes.length > 1048576) {
                Logger2.e(tag, "sendDragText message cannot be greater than 1MB", null);
                return false;
            } else {
                return this.sendDragTextToChannel(new DragText(BaseDragInfo.Companion.createDragInfoId(),
                        TextType.TYPE_NORMAL, dragMessage, targetMessage, 0, 0));
            }
        } else {
            Logger2.e(tag, "sendDragText message is null!", null);
            return false;
        }
    }

    public void setCarLogger(CarLogger carLogger) {
        Logger2.carLogger = carLogger;
    }

    public boolean setStorePath(String storagePath) {
        Logger2.i("CarFileShareSdk", "setStorePath path: " + storagePath);
        return StorageUtils.setStorePath(AppContextHolder.getContext(), storagePath);
    }

    public String startTransmit(List<String> filePaths, String extraInfo) {
        // Mask 20 is 0x10 | 4, so fileUris becomes null and fromDrag becomes false.
        return startTransmitWithDefaults(this, null, filePaths, null, extraInfo, false, 20);
    }

    public String startTransmitWithUri(List<? extends Uri> fileUriList, String extraInfo) {
        // Mask 18 is 0x10 | 2, so filePaths becomes null and fromDrag becomes false.
        return startTransmitWithDefaults(this, null, null, fileUriList, extraInfo, false, 18);
    }

    public void unRegisterDeviceCallBack(CarDeviceCallback carDeviceCallback) {
        deviceCallbacks.remove(carDeviceCallback);
    }

    public void unRegisterFileShareCallback(CarFileShareCallback callback) {
        fileShareCallbacks.remove(callback);
    }
}
