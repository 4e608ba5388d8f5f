package com.oplus.onet;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.oplus.onet.callback.IAbilityCallback;
import com.oplus.onet.callback.IAbilityCallbackExtendImpl;
import com.oplus.onet.callback.ILinkManager;
import com.oplus.onet.callback.INearbyDevicesCallback;
import com.oplus.onet.callback.IONetAdvertiseCallback;
import com.oplus.onet.callback.IONetScanCallback;
import com.oplus.onet.callback.IONetServiceExtend;
import com.oplus.onet.callback.IPermissionCallback;
import com.oplus.onet.callback.IQrCodeMessageCallback;
import com.oplus.onet.callback.ISenselessConnectionCallback;
import com.oplus.onet.dbr.IDbrEventCallback;
import com.oplus.onet.dbr.IFileTransferResultCallback;
import com.oplus.onet.dbr.IResultCallback;
import com.oplus.onet.dbs.DbsMessage;
import com.oplus.onet.dbs.IDbsEventCallback;
import com.oplus.onet.dbs.ONetTopic;
import com.oplus.onet.device.ONetDevice;
import com.oplus.onet.link.ONetConnectOption;
import com.oplus.onet.wrapper.ONetAdvertiseSetting;
import com.oplus.onet.wrapper.ONetScanOption;
import com.oplus.onet.wrapper.QrCodeRequestOption;

import java.util.ArrayList;
import java.util.List;

import logging.log;

/**
 * Adapts IONetServiceExtend onto an IONetService. Ability checks, app-id lookup, cached-device and
 * profile queries, and the ability callback are forwarded to service. Every other call is answered
 * here without reaching it.
 */
public class IONetServiceExtendImpl extends IONetServiceExtend {
    /**
     * Every forwarding method dereferences this field, so a null service makes each of them throw
     * NullPointerException.
     */
    public IONetService service;

    public IONetServiceExtendImpl(IONetService service) {
        this.service = service;
    }

    @Override
    public final IBinder asBinder() {
        return super.asBinder();
    }

    @Override
    public final void confirmConnectRequest(ONetDevice oNetDevice, int i) {
    }

    @Override
    public final void connect(ONetDevice oNetDevice, ONetConnectOption oNetConnectOption) {
    }

    @Override
    public final ONetDevice createDefaultDevice() {
        return new ONetDevice();
    }

    @Override
    public final ONetDevice createDefaultDeviceWithType(int i) {
        return new ONetDevice();
    }

    @Override
    public final boolean checkLocalAbility(String abilityName, int appId) throws RemoteException {
        log.debug("IONetServiceExtendImpl", "checkLocalAbility");
        // A RemoteException thrown by the service reaches the caller unchanged, as it does in the
        // other forwarding methods.
        return service.checkLocalAbility(abilityName, appId);
    }

    @Override
    public final boolean checkRemoteAbility(byte[] deviceId, String abilityName, int appId) throws RemoteException {
        log.debug("IONetServiceExtendImpl", "checkRemoteAbility");
        return service.checkRemoteAbility(deviceId, abilityName, appId);
    }

    @Override
    public final List<ONetDevice> getCachedDevices(ONetScanOption oNetScanOption) {
        return new ArrayList();
    }

    @Override
    public final List<ONetDevice> getCachedDevicesByAbility(int ability, List<String> list) throws RemoteException {
        Bundle bundle = new Bundle();
        // The service always gets a new empty Bundle here, so callers of this overload cannot pass
        // extras through.
        List cachedDevices = this.service.getCachedDevicesByAbility(ability, list, bundle);
        log.debug("IONetServiceExtendImpl", "getCachedDevicesByAbility：ability=" + ability + ", deviceList=" + cachedDevices);
        // A null result from the service is replaced by a new empty list, so this overload never
        // returns null.
        return cachedDevices == null ? new ArrayList<>() : cachedDevices;
    }

    /**
     * The caller's bundle is dropped. The call goes to the two-argument form, which sends a new
     * empty Bundle in its place.
     */
    @Override
    public final List<ONetDevice> getCachedDevicesByAbility(int ability, List<String> list, Bundle bundle)
            throws RemoteException {
        log.debug("IONetServiceExtendImpl", "getCachedDevicesByAbility：3 parameters");
        return getCachedDevicesByAbility(ability, list);
    }

    @Override
    public final List<ONetDevice> getDevices(int i) {
        return new ArrayList();
    }

    @Override
    public final ONetDevice getLocalDevice() {
        return new ONetDevice();
    }

    @Override
    public final void init(ILinkManager iLinkManager) {
    }

    @Override
    public final void registerContinuousSearch(ONetScanOption oNetScanOption, IONetScanCallback iONetScanCallback) {
    }

    @Override
    public final void setAbilityCallback(IAbilityCallback iAbilityCallback) throws RemoteException {
        log.debug("IONetServiceExtendImpl", "getCachedDevicesByAbilityEx：2 parameters");
        log.debug("SdkONetCompatibleEvent", "getIAbilityCallbackExtend :abilityCallback=" + iAbilityCallback);
        // Non-null callbacks are wrapped in IAbilityCallbackExtendImpl before reaching the
        // service. A null callback stays null rather than being wrapped, so the service sees the
        // same null the caller passed.
        IAbilityCallbackExtendImpl iAbilityCallbackExtend = iAbilityCallback == null ? null : new IAbilityCallbackExtendImpl(iAbilityCallback);
        service.setAbilityCallback(iAbilityCallbackExtend);
    }

    @Override
    public final int getLocalAppId(String packageName, int userId) throws RemoteException {
        log.debug("IONetServiceExtendImpl", "getLocalAppId");
        return service.getLocalAppId(packageName, userId);
    }

    @Override
    public final void test_sendMsg(List<String> list, int i, byte[] bArr, IResultCallback iResultCallback) {
    }

    @Override
    public final void cancelConnect(ONetDevice oNetDevice, ONetConnectOption oNetConnectOption) {
    }

    @Override
    public final void checkShowPermissionStatement(IPermissionCallback iPermissionCallback) {
    }

    @Override
    public final int getConnectionStatus(ONetDevice oNetDevice, int i) {
        return 0;
    }

    @Override
    public final void disconnect(ONetDevice oNetDevice, ONetConnectOption oNetConnectOption) {
    }

    @Override
    public final boolean isAccountLogin() {
        return false;
    }

    @Override
    public final void startScan(ONetScanOption oNetScanOption, IONetScanCallback iONetScanCallback) {
    }

    @Override
    public final void stopScan() {
    }

    @Override
    public final void syncData(String str) {
    }

    @Override
    public final void getQrCodeMessage(QrCodeRequestOption qrCodeRequestOption, IQrCodeMessageCallback iQrCodeMessageCallback) {
    }

    @Override
    public final void publish(DbsMessage dbsMessage, Bundle bundle, IDbsEventCallback iDbsEventCallback) {
    }

    @Override
    public final void test_sendFile(String str, String str2, Uri uri, IFileTransferResultCallback iFileTransferResultCallback) {
    }

    @Override
    public final void createPublisher(List<ONetTopic> list, Bundle bundle, IDbsEventCallback iDbsEventCallback) {
    }

    @Override
    public final void createSubscriber(List<ONetTopic> list, Bundle bundle, IDbsEventCallback iDbsEventCallback) {
    }

    @Override
    public final void deInit() {
    }

    @Override
    public final void enableDiscoverability(int deviceType, boolean enabled) {
    }

    @Override
    public final ONetDevice getDeviceById(byte[] deviceId) {
        return new ONetDevice();
    }

    @Override
    public final Bundle getLocalServiceProfile(String str, String str2, String str3, Bundle bundle) throws RemoteException {
        log.debug("IONetServiceExtendImpl", "getLocalServiceProfile");
        return service.getLocalServiceProfile(str, str2, str3, bundle);
    }

    @Override
    public final void receiveFile(String str, Bundle bundle) {
    }

    @Override
    public final void savePeripheralModelId(String str, String str2) {
    }

    @Override
    public final void test_broadCastMsg(byte[] bArr, IResultCallback iResultCallback) {
    }

    @Override
    public final List<ONetDevice> getCachedDevicesByAbilityEx(int ability, Bundle bundle) throws RemoteException {
        log.debug("IONetServiceExtendImpl", "getCachedDevicesByAbilityEx：2 parameters");
        // Unlike getCachedDevicesByAbility, the service result is returned as is, so a null list
        // reaches the caller.
        return service.getCachedDevicesByAbilityEx(ability, bundle);
    }

    @Override
    public final void test_cancelFile(String str, String str2) {
    }

    @Override
    public final void test_registerDbrEventCallback(IDbrEventCallback iDbrEventCallback) {
    }

    @Override
    public final void cancelFile(String str, Bundle bundle) {
    }

    @Override
    public final String getLocalFullAbility(Bundle bundle) throws RemoteException {
        // Forwarded without logging, and the bundle goes to the service unchanged.
        return this.service.getLocalFullAbility(bundle);
    }

    @Override
    public final void setDevicesDiscoverable(int[] deviceTypes, boolean enabled, Bundle extra) {
    }

    @Override
    public final boolean startAdvertise(ONetAdvertiseSetting oNetAdvertiseSetting, IONetAdvertiseCallback iONetAdvertiseCallback) {
        return false;
    }

    @Override
    public final List<String> test_getAttachedDevices() {
        return null;
    }

    @Override
    public final void test_release() {
    }

    @Override
    public final boolean checkDiscoverability(int deviceType) {
        return false;
    }

    @Override
    public final boolean isDeviceDiscoverable(int i) {
        return false;
    }

    @Override
    public final void setPassiveCallbackState(boolean enabled) {
    }

    /**
     * Every call returns the shared Bundle.EMPTY instance rather than a fresh Bundle, so callers
     * should copy it before adding keys.
     */
    @Override
    public final Bundle request(String s, String s1, Bundle bundle) {
        return Bundle.EMPTY;
    }

    @Override
    public final void resetConnection(ONetDevice oNetDevice, int i) {
    }

    @Override
    public final void sendCmd(int i, String s, ResultReceiver resultReceiver) {
    }

    @Override
    public final void test_rejectFile(String str, String str2) {
    }

    @Override
    public final void removePublisher(List<ONetTopic> list, Bundle bundle, IDbsEventCallback iDbsEventCallback) {
    }

    @Override
    public final void removeSenselessConnectionCallback() {
    }

    @Override
    public final void removeSubscriber(List<ONetTopic> list, Bundle bundle, IDbsEventCallback iDbsEventCallback) {
    }

    @Override
    public final void setSenselessConnectionCallback(ISenselessConnectionCallback iSenselessConnectionCallback) {
    }

    @Override
    public final List<String> test_getNeighborDevices() {
        return null;
    }

    @Override
    public final void test_receiveFile(String str, Uri uri) {
    }

    @Override
    public final boolean stopAdvertise() {
        return false;
    }

    @Override
    public final boolean stopCertainAdvertise(IONetAdvertiseCallback iONetAdvertiseCallback) {
        return false;
    }

    @Override
    public final void stopCertainScan(IONetScanCallback iONetScanCallback) {
    }

    @Override
    public final void unregisterContinuousSearch() {
    }

    @Override
    public final void unregisterNearbyDevicesChanged() {
    }

    @Override
    public final void registerNearbyDevicesChanged(INearbyDevicesCallback iNearbyDevicesCallback) {
    }

    @Override
    public final List<ONetDevice> getCachedDevicesWithBundle(Bundle bundle) {
        return null;
    }
}
