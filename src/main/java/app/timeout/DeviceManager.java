package app.timeout;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.connect.ConnectionClient.ReconnectListener;
import app.device.DirectShareServer;
import app.fendarex.FendaRexManager2;
import app.solleto.device.SolletoDeviceHolder;
import app.solleto.device.SolletoStateUtils;
import app.share.AppManagerProviderUtils;
import app.share.DcpManager;
import app.share.DeviceUtil;
import app.share.FileUtils;
import app.share.FormatUtils;
import app.share.Logger2;
import app.share.SecurityUtils;
import app.share.TaskExecutor;
import app.share.VersionUtils;

import com.oplus.solleto.DrawableResources;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.utils.AccountManger;
import com.oplus.pantaconnect.sdk.dcp.context.ContextAuthType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.mina.util.CopyOnWriteMap;

/**
 * Process-wide registry of remote devices found nearby, plus the single local device's transfer
 * state. Devices are keyed by a string, usually a formatted MAC or one of the fixed keys
 * "mac_device_mac", "pc_device_mac" and "car_device_ble". Changes are pushed to every
 * SolletoStateListener through notifyListeners.
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";
    private final static Object lock = new Object();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-constructed
     * instance.
     */
    private static volatile DeviceManager instance;

    private CopyOnWriteMap<String, SolletoDeviceHolder> devices = new CopyOnWriteMap<String, SolletoDeviceHolder>();
    private SolletoDeviceHolder localDevice;
    private CopyOnWriteArrayList<SolletoStateListener> listeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteMap<String, ReconnectListener> pendingCallbacks = new CopyOnWriteMap<String, ReconnectListener>();
    private Timer refreshTimer;
    /**
     * Bound to the main looper, so the delayed timer stop from scheduleCancel always runs on the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable cancelRunnable;

    private DeviceManager() {
        // The local device exists from construction in state IDLE, so the local getters only
        // return their fallbacks if it is later nulled.
        initLocalDevice();
    }

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DeviceManager();

                }
            }
        }
        return instance;
    }

    /**
     * The mode is stored as the holder's progress and read back by getLocalDeviceMode. This is the
     * only local setter besides setLocalDeviceState that notifies listeners.
     */
    public void setLocalDeviceMode(int mode) {
        if (localDevice != null) {
            localDevice.setProgress(mode);
        }
        notifyListeners();
    }

    /**
     * Stored as localType and returned as element 0 of getLocalDeviceRange.
     */
    public void setLocalDeviceFlag(int flag) {
        if (localDevice != null) {
            localDevice.setLocalType(flag);
        }
    }

    /**
     * Feeds getLocalDeviceProgress, which returns {progress, total - progress}. For example, total
     * 10 and progress 3 give {3, 7}.
     */
    public void setLocalDeviceRange(int total, int progress) {
        if (localDevice != null) {
            localDevice.setTotalNum(total);
            localDevice.setSucceedNum(progress);
        }
    }

    /**
     * Stored as localFlag and returned as element 1 of getLocalDeviceRange.
     */
    public void setLocalDeviceLevel(int level) {
        if (localDevice != null) {
            localDevice.setLocalFlag(level);
        }
    }

    /**
     * Active states hold a partial wake lock; any other state releases every wake lock. equals is
     * called on state, so a null state throws before anything is stored.
     */
    public void setLocalDeviceState(Enum<?> state) {
        Logger2.logDebug(TAG, "setLocalDeviceState: state = " + state);
        if (state.equals(OplusSolletoState.BUSUY)
                || state.equals(OplusSolletoState.READY)
                || state.equals(OplusSolletoState.TRANSIT_WAIT)
                || state.equals(OplusSolletoState.TRANSITING)) {
            WakeLockManager.getInstance().acquirePartialWakeLock();
        } else {
            WakeLockManager.getInstance().releaseAll();
            // Entering IDLE writes 0 for this package unless SecurityUtils.syncSolletoState returns
            // true.
            if (state.equals(OplusSolletoState.IDLE) && !SecurityUtils.syncSolletoState(SolleToApplication.getContext())) {
                AppManagerProviderUtils.put(SolleToApplication.getContext(),
                        SolleToApplication.getContext().getPackageName(), 0);
            }
        }

        if (localDevice != null) {
            localDevice.setState(state);
            // The received-device update runs only after TRANSIT_SUCCESS has been stored on the
            // local device.
            if (state.equals(OplusSolletoState.TRANSIT_SUCCESS)) {
                DirectShareServer.getInstance().updateReceivedDevice();
            }
        }
        notifyListeners();
    }

    public void setLocalDeviceName(String name) {
        if (localDevice != null) {
            localDevice.setWifiMac(name);
        }
    }

    /**
     * Sorts by last found time, earliest first, so a device whose found time is restamped moves
     * towards the end.
     */
    private Comparator<SolletoDeviceHolder> deviceComparator = new Comparator<SolletoDeviceHolder>() {
        @Override
        public int compare(SolletoDeviceHolder lhs, SolletoDeviceHolder rhs) {
            long lhsTime = lhs.getLastFoundTime();
            long rhsTime = rhs.getLastFoundTime();
            if (lhsTime != rhsTime) {
                return (int) (lhsTime - rhsTime);
            }
            // 如果加入时间相同，则保持原顺序
            return 1;
        }
    };

    private void sortDevices(ArrayList<SolletoDeviceHolder> list) {
        Collections.sort(list, deviceComparator);
    }


    /**
     * Pending callbacks are keyed by getBleMac, as in addPendingCallback. addOrUpdateDevice looks
     * them up by its own key, so a callback fires only when that key equals the bleMac.
     */
    public void removePendingCallback(SolletoDeviceHolder device) {
        if (device != null) {
            pendingCallbacks.remove(device.getBleMac());
        }
    }

    public void removeListener(SolletoStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * 更新设备信息
     */
    public void updateDeviceInfo(String mac, String secondaryName, String account) {
        // The MAC is normalised before lookup. Devices that are not registered are ignored without
        // notifying.
        if (!devices.containsKey(FormatUtils.formatMacAddress(mac))) {
            return;
        }

        SolletoDeviceHolder holder = devices.get(FormatUtils.formatMacAddress(mac));
        if (holder instanceof SolletoDevice) {
            SolletoDevice device = (SolletoDevice) holder;
            boolean needNotify = false;

            if (!device.getSecondaryName().equals(secondaryName)) {
                device.setSecondaryName(secondaryName);
                // The display name follows the secondary name only when the account is a
                // placeholder key.
                if (DeviceUtil.isPlaceholderKey(account)) {
                    device.setName(secondaryName);
                }
                needNotify = true;
            }

            // Same-account is granted only when both the name and the derived short id match.
            // Otherwise it is cleared, except on contacts, which keep the flag.
            if (device.getName().equals(DeviceUtil.getTruncatedAccount())
                    && account.equals(AccountManger.getInstance().deriveShortId(mac))) {
                if (!device.isSameAccount()) {
                    device.setSameAccount(true);
                    needNotify = true;
                }
            } else {
                if (device.isSameAccount() && !device.isContact()) {
                    Logger2.logDebug(TAG, "updateDeviceInfo setSameAccount false");
                    device.setSameAccount(false);
                    needNotify = true;
                }
            }

            // Listeners get at most one notification, and only if a flag or name actually changed.
            if (needNotify) {
                notifyListeners();
            }
        }
    }

    public void updateMacDeviceAccountState(String mac, boolean isSameAcount) {
        // Only the two fixed desktop keys are handled. The flag changes and listeners hear about
        // it only on a real change.
        if (mac.equals("mac_device_mac") || mac.equals("pc_device_mac")) {
            SolletoDeviceHolder holder = devices.get(mac);
            Logger2.logDebug(TAG, "updateMacDeviceAccountState isSame=" + isSameAcount);
            if (holder instanceof SolletoDevice) {
                SolletoDevice device = (SolletoDevice) holder;
                if (device.isSameAccount() != isSameAcount) {
                    Logger2.logDebug(TAG, "user login state changed.");
                    device.setSameAccount(isSameAcount);
                    notifyListeners();
                }
            }
        } else {
            Logger2.logDebug(TAG, "this device not MAC");
        }
    }

    public void addOrUpdateDevice(final String key, final SolletoDeviceHolder device) {
        // For device type 42, a 16-character bleMac and a shorter key can name the same device
        // when the first 12 characters of the long form, formatted, equal the short key. A
        // short-form arrival drops the first matching long entry, and a long-form arrival is
        // ignored while the short one exists.
        if (device.getDeviceType() == 42) {
            if (device.getBleMac().length() != 16) {
                for (String item : devices.keySet()) {
                    if (item.length() == 16 && key.equals(FormatUtils.formatMacAddress(item.substring(0, 12)))) {
                        devices.remove(item);
                        break;
                    }
                }
            } else if (devices.containsKey(FormatUtils.formatMacAddress(device.getBleMac().substring(0, 12)))) {
                return;
            }
        }

        boolean needNotify = false;
        if (devices.containsKey(key)) {
            SolletoDeviceHolder originalDevice = devices.get(key);
            // The entry can vanish between containsKey and get, for example through the refresh
            // timer. In that case the sighting is dropped.
            if (originalDevice == null) {
                Logger2.logDebug(TAG, "originalDevice is null");
                return;
            }
            if (device instanceof SolletoDevice && originalDevice instanceof SolletoDevice) {
                SolletoDevice originalDeviceExt = ((SolletoDevice) originalDevice);
                SolletoDevice deviceExt = ((SolletoDevice) device);

                // An iBeacon sighting never overwrites an entry that is not an iBeacon. In every
                // other case the iBeacon flag is copied.
                if (!originalDeviceExt.isIBeacon() && deviceExt.isIBeacon()) {
                    Logger2.logDebug(TAG, "origin is not IBeacon and newDevice is IBeacon, return");
                    return;
                } else {
                    originalDeviceExt.setIBeacon(deviceExt.isIBeacon());
                }

                // A newer protocol version replaces the whole entry once the old one is in a
                // terminal state, and then returns so the merge below is skipped. A connectable
                // sighting with an older version is dropped.
                if (originalDeviceExt.getProtocolVersion() < deviceExt.getProtocolVersion()
                        && SolletoStateUtils.isTerminalState((Enum<?>) originalDeviceExt.getState())) {
                    devices.remove(key);
                    devices.put(key, device);
                    requestContacts(deviceExt);
                    Logger2.logDebug(TAG, "remove put " + device +"  "+originalDevice);
                    notifyListeners();
                    return;
                } else if (originalDeviceExt.getProtocolVersion() > deviceExt.getProtocolVersion()
                        && deviceExt.isConnectable()) {
                    return;
                }
            }
            // -1 means the refresh timer's countdown ran out while the entry was kept. A
            // re-sighting restamps its found time and notifies.
            if (originalDevice.getVirtual() == -1) {
                originalDevice.setLastFoundTime(System.currentTimeMillis());
                needNotify = true;
            }
            // Each sighting resets the countdown. With no new sightings and an idle state, it
            // reaches 0 after 11 timer ticks of one second and -1 on the 12th.
            originalDevice.setVirtual(11);

            // The Bluetooth device is replaced when the sighting has one and the stored one is
            // missing or has another address.
            if (device.getBluetoothDevice() != null && (originalDevice.getBluetoothDevice() == null
                    || !device.getBluetoothDevice().getAddress().equals(originalDevice.getBluetoothDevice().getAddress()))) {
                Logger2.logDebug(TAG, "ble mac change, need to be updated info");
                originalDevice.setBluetoothDevice(device.getBluetoothDevice());
            }

            if (device instanceof SolletoDevice && originalDevice instanceof SolletoDevice) {
                SolletoDevice originalDeviceExt = ((SolletoDevice) originalDevice);
                SolletoDevice deviceExt = ((SolletoDevice) device);
                // A merge can only set connectable, never clear it. The same holds for sameAccount
                // below.
                if (deviceExt.isConnectable()) {
                    originalDeviceExt.setConnectable(true);
                }
                if (originalDeviceExt.isBeaconSync() != deviceExt.isBeaconSync()) {
                    originalDeviceExt.setBeaconSync(deviceExt.isBeaconSync());
                }

                // The Wi-Fi helper is told on every beacon-sync sighting, not only when the flag
                // changes.
                if (originalDeviceExt.isBeaconSync()) {
                    FendaRexManager2.getWifiHelper().onBeaconSyncDeviceFound();
                }

                originalDeviceExt.setBleAdvFlags(deviceExt.getBleAdvFlags());
                originalDeviceExt.setLinkCount(deviceExt.getLinkCount());
                if (deviceExt.isSameAccount()) {
                    originalDeviceExt.setSameAccount(true);
                }
                if (deviceExt.isScreenOn() != originalDeviceExt.isScreenOn()) {
                    originalDeviceExt.setScreenOn(deviceExt.isScreenOn());
                    needNotify = true;
                }

                // Contact data is merged only when the auth type changes to a value at or above
                // NONE_CONTACT's.
                if ((deviceExt.getContactAuthType() != originalDeviceExt.getContactAuthType())
                        && deviceExt.getContactAuthType() >= ContextAuthType.NONE_CONTACT.getAuthValue()) {
                    originalDeviceExt.setContactAuthType(deviceExt.getContactAuthType());
                    originalDeviceExt.setHashPhone(deviceExt.getHashPhone());
                    originalDeviceExt.setPhoneSalt(deviceExt.getPhoneSalt());

                    // For a contact, a sighting without a name or avatar triggers a local lookup
                    // only if no contact name is known yet. A non-contact loses its contact name
                    // and avatar and takes the advertised name.
                    if (originalDeviceExt.isContact()) {
                        if (TextUtils.isEmpty(deviceExt.getContactName())
                                || deviceExt.getAvatar() == null) {
                            if (TextUtils.isEmpty(originalDeviceExt.getContactName())) {
                                requestContacts(originalDeviceExt);
                            }
                        } else {
                            originalDeviceExt.setName(deviceExt.getContactName());
                            originalDeviceExt.setContactName(deviceExt.getContactName());
                            originalDeviceExt.setAvatar(deviceExt.getAvatar());
                        }
                    } else {
                        originalDeviceExt.setContactName("");
                        originalDeviceExt.setName(deviceExt.getName());
                        originalDeviceExt.setAvatar(null);
                    }

                    needNotify = true;
                }

                // Blank secondary names are ignored. Only the length is logged.
                if (!deviceExt.getSecondaryName().equals(originalDeviceExt.getSecondaryName())
                        && !TextUtils.isEmpty(deviceExt.getSecondaryName().trim())) {
                    originalDeviceExt.setSecondaryName(deviceExt.getSecondaryName());
                    Logger2.logDebug(TAG, "SecondaryName change, need to be updated info " + deviceExt.getSecondaryName().length());
                    needNotify = true;
                }

                // A known contact name takes precedence over the advertised name.
                // TextUtils.isEmpty treats a null contact name as absent.
                if (!deviceExt.getName().equals(originalDeviceExt.getName())
                        && TextUtils.isEmpty(originalDeviceExt.getContactName())
                        && !TextUtils.isEmpty(deviceExt.getName())) {
                    Logger2.logDebug(TAG, "device name change, need to be updated info");
                    originalDeviceExt.setName(deviceExt.getName());
                    originalDeviceExt.setLastFoundTime(System.currentTimeMillis());
                    needNotify = true;
                }
            }

            // The callback fires on every re-sighting until removePendingCallback drops it.
            ReconnectListener reconnectListener = pendingCallbacks.get(key);
            if (reconnectListener != null) {
                reconnectListener.onReconnectRequested();
            }
            // Stored as the decimal string of epoch milliseconds.
            originalDevice.setRemainTime("" + System.currentTimeMillis());
        } else {
            // A new device is a change of the list, so listeners are told. The default icon is
            // decoded on every add.
            device.setName(device.getName());
            device.setHeadIcon(BitmapFactory.decodeResource(SolleToApplication.getContext().getResources(), DrawableResources.ic_launcher));
            device.setLastFoundTime(System.currentTimeMillis());
            device.setRemainTime("" + System.currentTimeMillis());
            devices.put(key, device);
            Logger2.logDebug(TAG, "addRemoteReceiveDevice");
            needNotify = true;
            if (device instanceof SolletoDevice) {
                if (((SolletoDevice) device).isBeaconSync()) {
                    FendaRexManager2.getWifiHelper().onBeaconSyncDeviceFound();
                }
                // The lookup is requested after the put, so the loader updates the registered
                // object.
                requestContacts((SolletoDevice) device);
            }
        }
        if (needNotify) {
            notifyListeners();
        }
    }

    /**
     * Stops the refresh timer 10 seconds later unless startRefreshTimer cancels the stop first. A
     * repeated call reuses the runnable, and a pending post is removed only when
     * cancelCancelRunnable's version check passes.
     */
    public void scheduleCancel() {
        if (cancelRunnable == null) {
            cancelRunnable = new Runnable() {
                @Override
                public void run() {
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                    }
                }
            };
        } else {
            cancelCancelRunnable();
        }
        handler.postDelayed(cancelRunnable, 10 * 1000);
    }

    /**
     * Drops idle entries. Fixed-key entries, iBeacons and entries in an active transfer state are
     * kept. Nothing is notified, and an exception stops the sweep, leaving the remaining entries
     * in place.
     */
    public void clearDevices() {
        try {
            Iterator<Map.Entry<String, SolletoDeviceHolder>> it = devices.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, SolletoDeviceHolder> entry = it.next();
                SolletoDeviceHolder holder = entry.getValue();
                if (Objects.equals(holder.getBleMac(), "mac_device_mac")) {
                    Logger2.logDebug("ignore clear, device is Mac Device");
                } else if (Objects.equals(holder.getBleMac(), "pc_device_mac")) {
                    Logger2.logDebug("ignore clear, device is Pc Device");
                } else if (Objects.equals(holder.getBleMac(), "car_device_ble")) {
                    Logger2.logDebug("ignore clear, device is Car Device");
                } else if (holder instanceof SolletoDevice && ((SolletoDevice) holder).isIBeacon()){
                    Logger2.logDebug("ignore clear, device is IBeacon");
                } else {
                    Enum<?> deviceState = (Enum<?>) holder.getState();
                    if (!deviceState.equals(OplusSolletoState.CANCEL_WAIT)
                            && !deviceState.equals(OplusSolletoState.READY)
                            && !deviceState.equals(OplusSolletoState.BUSY)
                            && !deviceState.equals(OplusSolletoState.TRANSITING)
                            && !deviceState.equals(OplusSolletoState.TRANSIT_WAIT)) {
                        it.remove();
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(TAG, e.toString());
        }
    }

    public int getLocalDeviceMode() {
        return localDevice != null ? localDevice.getProgress() : 0;
    }

    public int[] getLocalDeviceRange() {
        int[] size = new int[]{0, 0};
        if (localDevice != null) {
            size[0] = localDevice.getLocalType();
            size[1] = localDevice.getLocalFlag();
        }
        return size;
    }

    public int[] getLocalDeviceProgress() {
        int[] progress = new int[]{0, 0};

        if (localDevice != null) {
            progress[0] = localDevice.getSucceedNum();
            progress[1] = localDevice.getTotalNum() - progress[0];
        }
        return progress;
    }

    public Enum<?> getLocalDeviceState() {
        return localDevice != null ? (Enum<?>) localDevice.getState() : null;
    }

    public SolletoDeviceHolder getDevice(String key) {
        return devices.get(key);
    }

    /**
     * Returns a new list, sorted earliest found first. After an exception it holds whatever was
     * collected, unsorted.
     */
    public ArrayList<SolletoDeviceHolder> getReadyDevices() {
        ArrayList<SolletoDeviceHolder> readys = new ArrayList<SolletoDeviceHolder>();
        try {
            for (Map.Entry<String, SolletoDeviceHolder> entry : devices.entrySet()) {
                if (entry.getValue().isVirtual() || entry.getValue().getState().equals(OplusSolletoState.TRANSITING)) {
                    readys.add(entry.getValue());
                }
            }
            sortDevices(readys);
        } catch (Exception e) {
            Logger2.logError(TAG, e.toString());
        }
        return readys;
    }

    /**
     * The name is masked because this text goes to the log.
     */
    private String toDescription(SolletoDeviceHolder device) {
        if (device != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("Name: ").append(FileUtils.maskText(device.getName()))
                    .append(" Virtual: ").append(device.getVirtual())
                    .append(" State: ").append(device.getState());
            return builder.toString();
        }
        return "";
    }

    private void initLocalDevice() {
        localDevice = new SolletoDevice();
        localDevice.setState(OplusSolletoState.IDLE);
    }

    public void requestContacts(SolletoDevice device) {
        // Only devices that are neither NONE_CONTACT nor REMOTE_CONTACT and not on the same
        // account are looked up, and only with READ_CONTACTS granted.
        if (device.getContactAuthType() != ContextAuthType.NONE_CONTACT.getAuthValue()
                && device.getContactAuthType() != ContextAuthType.REMOTE_CONTACT.getAuthValue()
                && !device.isSameAccount()) {
            if (SecurityUtils.checkPermission(SolleToApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
                ContactLoader contactLoader = new ContactLoader(this, device);
                TaskExecutor.post(contactLoader);
            }
        }
    }

    public void notifyListeners() {
        // Callbacks run synchronously on the calling thread, which may be the refresh timer's
        // thread or a contact callback.
        CopyOnWriteArrayList<SolletoStateListener> listeners = this.listeners;
        if (listeners != null) {
            for (SolletoStateListener callback : listeners) {
                if (callback != null) {
                    callback.onStateChanged();
                    callback.onDevicesChanged();
                }
            }
        }
    }

    public void addPendingCallback(ReconnectListener listener, SolletoDeviceHolder device) {
        // One callback per bleMac. Registering again replaces the earlier one.
        pendingCallbacks.put(device.getBleMac(), listener);
    }

    public void addListener(SolletoStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Each head icon is detached before it is recycled, so no removed holder keeps a recycled
     * bitmap. Listeners are always notified.
     */
    public void clearIBeaconDevices() {
        Iterator<Map.Entry<String, SolletoDeviceHolder>> it = devices.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, SolletoDeviceHolder> entry = it.next();
            SolletoDeviceHolder holder = entry.getValue();
            if(holder instanceof SolletoDevice && ((SolletoDevice) holder).isIBeacon()){
                if(holder.getHeadIcon() != null){
                    Bitmap headIcon = holder.getHeadIcon();
                    holder.setHeadIcon(null);
                    if(!headIcon.isRecycled()){
                        headIcon.recycle();
                    }
                }
                it.remove();
            }
        }
        notifyListeners();
    }

    public void cancelCancelRunnable() {
        if (VersionUtils.isEnabledByDefault()) {
            if (handler.hasCallbacks(cancelRunnable)) {
                Logger2.logDebug(TAG, "removeCancelRunnable ");
                handler.removeCallbacks(cancelRunnable);
            }
        }
    }

    /**
     * Only iBeacon entries are removed, yet listeners are notified even when nothing was removed.
     */
    public void removeIBeaconDevice(String bleMac) {
        if (devices.containsKey(bleMac)) {
            SolletoDeviceHolder holder = devices.get(bleMac);
            if(holder instanceof SolletoDevice && ((SolletoDevice) holder).isIBeacon()){
                SolletoDeviceHolder removed = devices.remove(bleMac);
                if(removed != null && removed.getHeadIcon() != null){
                    Bitmap headIcon = removed.getHeadIcon();
                    removed.setHeadIcon(null);
                    if(!headIcon.isRecycled()){
                        headIcon.recycle();
                    }
                }
                Logger2.logDebug(TAG, "removeIBeaconDevice");
            }
        }
        notifyListeners();
    }

    /**
     * Listeners are notified even when the key was absent.
     */
    public void removeRemoteDevice(String bleMac) {
        if (devices.containsKey(bleMac)) {
            SolletoDeviceHolder solletoDeviceHolder = devices.remove(bleMac);
            if(solletoDeviceHolder != null && solletoDeviceHolder.getHeadIcon() != null){
                Bitmap headIcon = solletoDeviceHolder.getHeadIcon();
                solletoDeviceHolder.setHeadIcon(null);
                if(!headIcon.isRecycled()){
                    headIcon.recycle();
                }
            }
            Logger2.logDebug(TAG, "removeRemoteDevice");
        }
        notifyListeners();
    }

    /**
     * Resets idle entries in place rather than removing them. Unlike clearDevices, this includes
     * fixed-key and iBeacon entries.
     */
    public void resetAllReceiveDevices() {
        Logger2.logDebug(TAG, "resetAllReceiveDevice");
        try {
            for (Map.Entry<String, SolletoDeviceHolder> entry : devices.entrySet()) {
                SolletoDeviceHolder holder = entry.getValue();
                Enum<?> deviceState = (Enum<?>) holder.getState();
                if (!deviceState.equals(OplusSolletoState.CANCEL_WAIT)
                        && !deviceState.equals(OplusSolletoState.READY)
                        && !deviceState.equals(OplusSolletoState.BUSY)
                        && !deviceState.equals(OplusSolletoState.TRANSITING)
                        && !deviceState.equals(OplusSolletoState.TRANSIT_WAIT)) {
                    holder.setState(OplusSolletoState.IDLE);
                }
            }
            notifyListeners();
        } catch (Exception e) {
            Logger2.logError(TAG, e.toString());
        }
    }

    public void startRefreshTimer() {
        // A pending stop is cancelled first, so a start within 10 seconds of scheduleCancel keeps
        // the existing timer running.
        cancelCancelRunnable();
        if (refreshTimer != null) {
            return;
        }

        refreshTimer = new Timer("refresh");
        // Ticks every 1000 ms after a 1000 ms delay on the timer's own thread. Only one timer
        // exists at a time.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                boolean isChanged = false;
                Iterator<Map.Entry<String, SolletoDeviceHolder>> it = devices.entrySet().iterator();
                while (it.hasNext()) {
                    try {
                        Map.Entry<String, SolletoDeviceHolder> entry = it.next();
                        SolletoDeviceHolder device = entry.getValue();
                        // Fixed-key and iBeacon entries never count down or expire here.
                        if (!Objects.equals(device.getBleMac(), "mac_device_mac")
                                && !Objects.equals(device.getBleMac(), "pc_device_mac")
                                && !Objects.equals(device.getBleMac(), "car_device_ble")
                                && !(device instanceof SolletoDevice && ((SolletoDevice) device).isIBeacon())) {
                            int vt = device.getVirtual();
                            Enum<?> deviceState = (Enum<?>) device.getState();
                            // Entries in an active transfer state keep their counter frozen.
                            if (deviceState != OplusSolletoState.READY
                                    && deviceState != OplusSolletoState.BUSY
                                    && deviceState != OplusSolletoState.TRANSIT_WAIT
                                    && deviceState != OplusSolletoState.TRANSITING
                                    && deviceState != OplusSolletoState.CANCEL_WAIT) {
                                // the logged value is the old one once the counter has run out
                                if (vt > 0) {
                                    vt--;
                                    device.setVirtual(vt);
                                } else {
                                    device.setVirtual(-1);
                                }
                            }
                            if (!device.isVirtual()) {
                                Logger2.logWarn(TAG, "schedule : receiver = " + toDescription(device) + " v = " + vt);
                                // An entry in an active state is logged and marks the tick as
                                // changed, but is not removed.
                                if (deviceState != OplusSolletoState.READY
                                        && deviceState != OplusSolletoState.BUSY
                                        && deviceState != OplusSolletoState.TRANSIT_WAIT
                                        && deviceState != OplusSolletoState.TRANSITING
                                        && deviceState != OplusSolletoState.CANCEL_WAIT) {
                                    it.remove();
                                    // Removing a same-account device whose transfer speed is 800
                                    // restarts the iBeacon.
                                    if (device instanceof SolletoDevice &&
                                            800 == ((SolletoDevice) device).getTransferSpeed()
                                            && ((SolletoDevice) device).isSameAccount()) {
                                        DcpManager.getInstance().restartIBeacon();
                                    }
                                }
                                isChanged = true;
                            }
                        }
                    } catch (Exception e) {
                        // A failure on one entry is logged, and the sweep continues with the next.
                        Logger2.logError(TAG, "schedule " + e);
                    }
                }
                if (isChanged) {
                    notifyListeners();
                }
            }
        }, 1000, 1000);
    }

}
