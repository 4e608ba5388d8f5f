package app.share2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.TransactionTooLargeException;

import bridge.ShareServiceClientHolder;

import cherry.ShareServiceClient;

import com.oplus.interconnect.share.InternalShareAgentClient;
import com.oplus.interconnect.share.InternalSharedData;
import com.oplus.interconnect.share.InternalSharedRecord;
import com.oplus.interconnect.share.SealedResult;
import com.oplus.interconnect.share.ShareRegisterParams;
import com.oplus.interconnect.share.sdk.Share;
import com.oplus.interconnect.share.sdk.ShareEventCallback;
import com.oplus.interconnect.share.sdk.data.MimeTypeKt;
import com.oplus.interconnect.share.sdk.data.ResultCode;
import com.oplus.interconnect.share.sdk.data.ShareEvent;
import com.oplus.interconnect.share.sdk.data.SharedData;
import com.oplus.interconnect.share.sdk.data.SharedRecord;
import com.oplus.interconnect.share.sdk.data.TaskResult;

import kotlin.jvm.functions.Function0;

import logging.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Share implementation backed by IPC calls to a system share agent. Both on and off run on one
 * single-thread executor, so they execute in the order they were submitted.
 */
public final class ShareClient implements Share {
    public final Context context;
    public final AppLogger logger;
    public final List<String> brandList;
    public final ExecutorService executor;

    public ShareClient(Context context) {
        this.context = context;
        this.logger = AppLogger.Companion.getLogger("ShareClient");
        this.executor = Executors.newSingleThreadExecutor();
        this.brandList = CollectionsKt.listOf("OPPO", "OnePlus", "realme");
    }

    /**
     * Returns UNAVAILABLE_ERROR without any IPC when the device check fails. Any exception becomes
     * INTERNAL_ERROR, so the future never completes exceptionally.
     */
    public static final TaskResult runOn(ShareClient client, ShareEvent event, ShareEventCallback callback) {
        client.logger.log("on", AppLogger.Level.INFO);
        try {
            if (!client.isDeviceSupported()) {
                return new TaskResult(ResultCode.UNAVAILABLE_ERROR.getValue());
            }
            ShareRegisterParams params = ShareRegisterParams.newBuilder()
                    .setClient(client.buildAgentClient())
                    .setEvent(event.getValue())
                    .build();
            EventCallbackHandler handler = new EventCallbackHandler(client, callback);
            ShareOnAction action = new ShareOnAction(client, params, handler);
            // parseSealedResult catches its own failures, so IPC errors arrive here as a result
            // code and not as an exception.
            SealedResult result = client.parseSealedResult(action);
            client.logger.log("sealedResult: " + result.getResultCode(), AppLogger.Level.DEBUG);
            return new TaskResult(result.getResultCode());
        } catch (Exception e) {
            client.logger.log("ipcRequestOn: " + e.getMessage(), AppLogger.Level.ERROR);
            return new TaskResult(ResultCode.INTERNAL_ERROR.getValue());
        }
    }

    public static final TaskResult runOff(ShareClient client, ShareEvent event) {
        try {
            ShareRegisterParams params = ShareRegisterParams.newBuilder()
                    .setClient(client.buildAgentClient())
                    .setEvent(event.getValue())
                    .build();
            // A failed IPC call still yields a result code, and release below still runs. Only an
            // exception while building the params skips the release.
            SealedResult result = client.parseSealedResult(new SealedRequest(client, params));
            client.logger.log("sealedResult: " + result.getResultCode(), AppLogger.Level.DEBUG);
            ((ShareServiceClient) ShareServiceClientHolder.Companion.lazyShareServiceClient.getValue()).release(client.context);
            return new TaskResult(result.getResultCode());
        } catch (Exception e) {
            client.logger.log("ipcRequestOff: " + e.getMessage(), AppLogger.Level.ERROR);
            return new TaskResult(ResultCode.INTERNAL_ERROR.getValue());
        }
    }

    public final InternalShareAgentClient buildAgentClient() {
        String appName;
        InternalShareAgentClient.Builder builder = InternalShareAgentClient.newBuilder();
        // The agent id is this instance's identity hash, so on and off sent from the same
        // ShareClient carry the same id.
        builder.setAgentId(String.valueOf(System.identityHashCode(this)))
                .setPkg(this.context.getPackageName())
                .setPid(Process.myPid());

        try {
            // If the label lookup fails, the app name falls back to empty and the registration
            // still proceeds.
            appName = this.context.getPackageManager().getApplicationLabel(this.context.getApplicationInfo()).toString();
        } catch (Exception e) {
            this.logger.log("get app name error, " + e.getMessage(), AppLogger.Level.ERROR);
            appName = "";
        }

        return builder.setAppName(appName).build();
    }

    /**
     * Throws when the bytes are not a valid InternalSharedData. A null extras map is replaced by
     * an empty map.
     */
    public static SharedData parseSharedData(byte[] data) throws Exception {
        InternalSharedData proto = InternalSharedData.parseFrom(data);
        List<InternalSharedRecord> protoRecords = proto.getRecordsList();
        // This is only the initial capacity; the list still grows past it.
        List<SharedRecord> records = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(protoRecords, 10));
        Iterator<InternalSharedRecord> it = protoRecords.iterator();
        while (it.hasNext()) {
            InternalSharedRecord record = it.next();
            records.add(new SharedRecord(MimeTypeKt.toMimeType(record.getType()), record.getContent(), record.getUri(),
                    record.getExtras().toByteArray()));
        }
        List<SharedRecord> immutableRecords = CollectionsKt.toList(records);
        List<String> packageNames = proto.getPackageNamesList();
        String fileName = proto.getName();
        Map<String, String> extrasMap = proto.getExtrasMap();
        if (extrasMap == null) {
            extrasMap = MapsKt.emptyMap();
        }
        return new SharedData(immutableRecords, packageNames, fileName, extrasMap);
    }

    /**
     * Never throws. A binder payload that is too large maps to PARAMETER_ERROR, and any other
     * failure of the call or the parse maps to INTERNAL_ERROR.
     */
    public final SealedResult parseSealedResult(Function0<byte[]> provider) {
        try {
            return SealedResult.parseFrom(provider.invoke());
        } catch (Exception e) {
            // The IPC payload was too large for the binder transaction
            if (e instanceof TransactionTooLargeException) {
                this.logger.log("TransactionTooLargeException： " + e, AppLogger.Level.ERROR);
                return SealedResult.newBuilder()
                        .setResultCode(ResultCode.PARAMETER_ERROR.getValue())
                        .build();
            }
            this.logger.log("not support share " + e, AppLogger.Level.ERROR);
            return SealedResult.newBuilder()
                    .setResultCode(ResultCode.INTERNAL_ERROR.getValue())
                    .build();
        }
    }

    /**
     * True only when Build.BRAND matches a listed brand (ignoring case) and the accessory package
     * declares the oplus_interconnect_share meta-data key. A missing package falls into the catch
     * and yields false.
     */
    public final boolean isDeviceSupported() {
        String brand = Build.BRAND;
        Iterable<String> brands = this.brandList;
        boolean match = false;
        // An empty brand list supports no device.
        if (brands instanceof Collection && ((Collection<?>) brands).isEmpty()) {
            match = false;
        } else {
            for (String known : brands) {
                if (StringsKt.equals(known, brand, true)) {
                    match = true;
                    break;
                }
            }
        }
        if (match) {
            try {
                PackageManager pm = this.context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(
                        "com.heytap.accessory",
                        PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;
                if (metaData != null && metaData.containsKey("oplus_interconnect_share")) {
                    return true;
                }
            } catch (Exception ignored) {
            }
            this.logger.log("meta data not exist", AppLogger.Level.ERROR);
            return false;
        }
        this.logger.log("device brand not support", AppLogger.Level.ERROR);
        return false;
    }

    @Override
    public final CompletableFuture<TaskResult> on(ShareEvent event, ShareEventCallback callback) {
        // Returns at once; runOn catches its own errors, so the future always completes with a
        // TaskResult.
        return CompletableFuture.supplyAsync(() -> runOn(this, event, callback), this.executor);
    }

    @Override
    public final CompletableFuture<TaskResult> off(ShareEvent event) {
        return CompletableFuture.supplyAsync(() -> runOff(this, event), this.executor);
    }

    @Override
    public final boolean isTapShareAvailable() {
        return isDeviceSupported();
    }

    @Override
    public final SharedData getSharedData(Intent intent) {
        // Returns null when the extra is absent or fails to parse.
        byte[] bytes = intent.getByteArrayExtra("share_data");
        this.logger.log("getSharedData: " + bytes, AppLogger.Level.DEBUG);
        SharedData sharedData = null;
        if (bytes != null) {
            try {
                sharedData = parseSharedData(bytes);
            } catch (Exception e) {
                this.logger.log("getSharedData: " + e.getMessage(), AppLogger.Level.ERROR);
            }
        }
        return sharedData;
    }
}
