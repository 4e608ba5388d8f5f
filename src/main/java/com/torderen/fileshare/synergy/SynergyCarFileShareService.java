package com.torderen.fileshare.synergy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torderen.fileshare.CarFileShareSdk;
import com.oplus.synergy.api.FileInfo;

import app.share.Logger2;

import fileshare.SynergyCarFileShareServiceStub;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlin.Lazy;
import kotlin.LazyKt;

import remote.AuthApi;
import remote.AuthCallback;

/**
 * Bound service that sends dragged files through CarFileShareSdk. If the car is not bound or the
 * channel is not open yet, it holds the request until the SDK is ready.
 */
public final class SynergyCarFileShareService extends Service {
    public final Lazy binder = LazyKt.lazy(() -> new SynergyCarFileShareServiceStub(this));
    public final CoroutineScope scope = CoroutineScopeKt.MainScope();
    public final AuthApi deviceCallback = new AuthApi(this);

    /**
     * Files and source held while the share channel is being created. Only one set is held, so a
     * later call overwrites an earlier one.
     */
    public List pendingFiles;
    public String pendingSource;
    /**
     * Set when SDK init was started because no car was bound. In that path the files themselves
     * are not stored.
     */
    public boolean initPending;

    public static final String getPendingSource(SynergyCarFileShareService service) {
        return service.pendingSource;
    }

    public static final void callSendDragActionStart(SynergyCarFileShareService service, List list, String source) {
        service.sendDragActionStart(list, source);
    }

    public static final List getPendingFiles(SynergyCarFileShareService service) {
        return service.pendingFiles;
    }

    public static final boolean isInitPending(SynergyCarFileShareService service) {
        return service.initPending;
    }

    public static final void clearPendingSource(SynergyCarFileShareService service) {
        service.pendingSource = null;
    }

    public static final void clearInitPending(SynergyCarFileShareService service) {
        service.initPending = false;
    }

    public static final void clearPendingFiles(SynergyCarFileShareService service) {
        service.pendingFiles = null;
    }

    /**
     * Three paths. If bound with an open channel, send now. If bound without a channel, store the
     * files and create the channel. If not bound, flag init as pending and initialise the SDK.
     */
    public final void dragFileOnRemote(ArrayList<FileInfo> fileInfos, String source) {
        CarFileShareSdk carFileShareSdk = CarFileShareSdk.INSTANCE;
        if (!carFileShareSdk.isCarConnectedInner$file_share_release()) {
            Logger2.warn("SynergyCarFileShareService", "dragFileOnRemote ocar not support file share, return");
        }
        boolean isBound = carFileShareSdk.isCarBound$file_share_release();
        boolean isChannelAvailable = carFileShareSdk.isChannelAvailable();
        Logger2.info("SynergyCarFileShareService", "dragFileOnRemote isCarBound: " + isBound + ", isChannelAvailable: " + isChannelAvailable);
        if (isBound) {
            if (isChannelAvailable) {
                sendDragActionStart(fileInfos, source);
                return;
            }
            this.pendingFiles = fileInfos;
            this.pendingSource = source;
            carFileShareSdk.createFileShareChannel();
            return;
        }
        this.initPending = true;
        carFileShareSdk.init(getApplicationContext());
    }

    public final void sendDragActionStart(List<? extends FileInfo> fileList, String source) {
        if (fileList == null || fileList.isEmpty()) {
            Logger2.e("SynergyCarFileShareService", "sendDragActionStart filesList is empty");
            return;
        }

        // Directories and zero-size files are dropped. If nothing is left, nothing is sent.
        ArrayList validFiles = new ArrayList();
        Iterator<? extends FileInfo> it = fileList.iterator();
        while (it.hasNext()) {
            FileInfo file = it.next();
            
            // Filter out directories and zero-size files
            String fileType = file.getFileType();
            if (fileType != null) {
                // Locale.ROOT keeps the lowercase comparison independent of the device locale.
                fileType = fileType.toLowerCase(Locale.ROOT);
            }
            
            if (Intrinsics.areEqual(fileType, "dir")) {
                Logger2.debug("SynergyCarFileShareService", "sendDragActionStart exclude directory: " + file.getFileName());
            } else if (file.getFileSize() == 0L) {
                Logger2.debug("SynergyCarFileShareService", "sendDragActionStart exclude zero-size file: " + file.getFileName());
            } else {
                validFiles.add(file);
            }
        }
        
        if (validFiles.isEmpty()) {
            Logger2.warn("SynergyCarFileShareService", "sendDragActionStart final files is empty");
            return;
        }

        // The first remaining file is passed separately alongside the full filtered list.
        FileInfo firstFile = (FileInfo) validFiles.get(0);
        Logger2.debug("SynergyCarFileShareService", "sendDragActionStart fileUri: " + firstFile.getFileUri());
        
        BuildersKt.launch(
                this.scope,
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                kotlinx.coroutines.CoroutineStart.DEFAULT,
                new AuthCallback(firstFile, validFiles, source, this, null)
        );
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return (IBinder) this.binder.getValue();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Registered for the service lifetime and removed again in onDestroy.
        CarFileShareSdk.INSTANCE.registerDeviceCallback(this.deviceCallback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pending files are discarded, not sent, when the service is destroyed.
        this.pendingSource = null;
        this.pendingFiles = null;
        CoroutineScopeKt.cancel(this.scope, null);
        CarFileShareSdk.INSTANCE.unRegisterDeviceCallBack(this.deviceCallback);
    }
}
