package com.oplus.pantaconnect.sdk.dcp.interfaces;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServerCallback;

import com.oplus.pantaconnect.sdk.dcp.DistributedContextServiceImpl;
import com.oplus.pantaconnect.sdk.dcp.context.ContextAuthType;
import com.oplus.pantaconnect.sdk.dcp.context.ContextInfoType;
import com.oplus.pantaconnect.sdk.dcp.context.DCPBusinessInfo;
import com.oplus.pantaconnect.sdk.dcp.subscribe.ContextSubscribeCallback;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * This is the entry point for context publishing, subscription and GATT server callbacks. Obtain
 * instances through create().
 */
public interface IDistributedContextService {
    // Qualified access reads the nested class's static INSTANCE.
    public static final Companion Companion = IDistributedContextService.Companion.INSTANCE;

    /**
     * Each call builds a new DistributedContextServiceImpl, so callers wanting a single service
     * must keep the returned object.
     */
    static IDistributedContextService create() {
        return Companion.create();
    }

    void cancelConnectionByGattServer(BluetoothDevice bluetoothDevice);

    /**
     * The results of these future-returning methods arrive asynchronously. Blocking on get()
     * stalls the calling thread.
     */
    CompletableFuture<byte[]> getLocalContactHash();

    CompletableFuture<Boolean> identityInfoAuthentication(ContextAuthType contextAuthType, byte[] authInfo);

    CompletableFuture<Boolean> isSupportContactAlwaysOnFeature();

    boolean notifyCharacteristicChangedByGattServer(BluetoothDevice bluetoothDevice, UUID uuid, byte[] writeValue, boolean confirm);

    void publishContextInfo(ContextInfoType contextInfoType, String value);

    void registerDcpGattServerCallback(DCPBusinessInfo dCPBusinessInfo, BluetoothGattServerCallback bluetoothGattServerCallback);

    /**
     * This overload adds a String, and unregisterDcpGattServerCallback removes by a String too.
     */
    void registerDcpGattServerCallback(String pkgName, DCPBusinessInfo dCPBusinessInfo, BluetoothGattServerCallback bluetoothGattServerCallback);

    void registerIBeaconGattServerCallback(DCPBusinessInfo dCPBusinessInfo, BluetoothGattServerCallback bluetoothGattServerCallback);

    boolean sendResponseByGattServer(BluetoothDevice bluetoothDevice, int requestId, int status, int offset, byte[] writeValue);

    void stopPublishContextInfo(ContextInfoType contextInfoType, String value);

    void stopSubscribeContextInfo(ContextInfoType contextInfoType, String deviceId);

    void subscribeContextInfo(ContextInfoType contextInfoType, ContextSubscribeCallback contextSubscribeCallback, String deviceId);

    void unregisterDcpGattServerCallback(String pkgName);

    void unregisterIBeaconGattServerCallback(String pkgName);

    void updateBusinessContextInfo(ContextInfoType contextInfoType, byte[] value);

    /**
     * The single instance lives in INSTANCE. The private constructor stops any others being
     * created.
     */
    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public final IDistributedContextService create() {
            return new DistributedContextServiceImpl();
        }
    }
}
