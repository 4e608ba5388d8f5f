package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oplus.solleto.ios.nfc.NfcIosManager;
import com.oplus.solleto.utils.AccountManger;

import app.fendarex.FendaRexManager2;
import app.solleto.RomUpdateListManager;
import app.share.BleGlobalManager;
import app.share.ByteUtils;
import app.share.DeviceUtil;
import app.share.OSdkUtils;
import app.share.SolleToLog;
import app.share.StaticHandler;
import app.util.FileHelpUtils;

import ble.advertise.Advertiser;
import ble.advertise.BleAdvertiseUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives up to three advertisement sets: legacy, new and mov. mRole 0 means none is active.
 * isAdvertising is true only for role 2.
 */
public class BleAdvertiserManager implements Advertiser {

    public Handler mHandler;
    public BluetoothManager mBtManager;
    public BluetoothAdapter mBtAdapter;
    public int mRole = 0;
    public int mAdvMode = AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY;
    public Context mContext;
    public List<AdvertiseListener> mAdvertiseListeners = new ArrayList<>();
    public int count;
    public boolean mIsMovAdvertising;
    /**
     * A start failure queues message 2 after 5 s, which handleRetry consumes. A later success
     * removes any such message. mHandler is always assigned in the constructor.
     */
    public final AdvertiseCallback mAdvertiseCallback = new AdvertiseCallback() {

        @Override
        public void onStartFailure(int errorCode) {
            SolleToLog.logDebug("BleAdvertiserManager", "Advertise onStartFailure errorCode = " + errorCode);
            if (mHandler != null) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(2, errorCode, 0), 5 * 1000);
            }
            super.onStartFailure(errorCode);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            SolleToLog.logDebug("BleAdvertiserManager", "onStartSuccess");
            mHandler.removeMessages(2);
        }
    };

    /**
     * 新的callback for bytes adv
     */
    public final AdvertiseCallback mNewAdvertiseCallback = new AdvertiseCallback() {

        @Override
        public void onStartFailure(int errorCode) {
            SolleToLog.logDebug("BleAdvertiserManager", "Advertise onStartFailure errorCode = " + errorCode);
            if (mHandler != null) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(2, errorCode, 0), 5 * 1000);
            }
            super.onStartFailure(errorCode);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            SolleToLog.logDebug("BleAdvertiserManager", "onNewStartSuccess");
            mHandler.removeMessages(2);
        }
    };

    /**
     * 用于mov的Callback
     */
    public final AdvertiseCallback mAdvertiseCallbackForMov = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            SolleToLog.logDebug("BleAdvertiserManager", "mAdvertiseCallbackForMov onStartFailure errorCode = " + errorCode);
            if (mHandler != null) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(2, errorCode, 0), 5 * 1000);
            }
            super.onStartFailure(errorCode);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings advertiseSettings) {
            SolleToLog.logDebug("BleAdvertiserManager", "mAdvertiseCallbackForMov onStartSuccess");
            mHandler.removeMessages(2);
        }
    };

    public BleAdvertiserManager(Context context) {
        mContext = context;
        mBtManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBtManager != null) {
            mBtAdapter = mBtManager.getAdapter();
        }
        mHandler = new AdvertiseHandler(this);
        AdvertiseFlags.setMovSwitch(RomUpdateListManager.isCommonShareSwitch(mContext));
    }

    /**
     * Updates the advertise mode and restarts advertising for the current role.
     *
     * @param mode
     */
    @Override
    public void updateAdvertiseMode(int mode) {
        // The mode is stored only while a role is active. tempRole is captured because stopping
        // clears mRole, and startAdvertise acts only when the role differs from mRole.
        SolleToLog.logDebug("BleAdvertiserManager", "updateAdvertiseMode : old mode = " + mAdvMode + "; new mode = " + mode + "; mRole = " + mRole);
        if (mRole > 0) {
            mAdvMode = mode;
            if (DeviceUtil.isAdapterEnabled(mBtAdapter)) {
                int tempRole = mRole;
                stopAdvertisingIfNeeded(tempRole, false);
                startAdvertise(tempRole);
            }
        }
    }

    @Override
    public void stopAdvertise() {
        // This stops and then starts advertising again for the current role. With no role it does
        // nothing.
        int tempRole = mRole;
        SolleToLog.logDebug("BleAdvertiserManager", "restartAdvertise tempRole" + tempRole);
        if (tempRole != 0) {
            stopAdvertisingIfNeeded(tempRole, false);
            startAdvertise(tempRole);
        }
    }


    /**
     * 是否广播中
     */
    @Override
    public boolean isAdvertising() {
        return mRole == 2;
    }

    @Override
    public void addAdvertiseListener(AdvertiseListener listener) {
        mAdvertiseListeners.add(listener);
    }

    /**
     * 关闭蓝牙广播配置
     *
     * @param role
     */
    @Override
    public void setAdvertiseConfig(int role) {
        // Only takes effect when role equals the current role, and then listeners get state 2.
        stopAdvertisingIfNeeded(role, true);
    }

    @Override
    public void startAdvertise(int type) {
        SolleToLog.logDebug("BleAdvertiserManager", "startAdvertise: type = " + type + ", mType = " + mRole);
        if (!DeviceUtil.isAdapterEnabled(mBtAdapter)) {
            SolleToLog.logDebug("BleAdvertiserManager", "startAdvertise : BluetoothAdapter is disabled!");
            return;
        }
        // Asking for the current role again does nothing, and listeners are not notified.
        if (type != mRole) {
            if (mBtAdapter.getBluetoothLeAdvertiser() != null) {
                // Going from role 1 to role 2 skips the full stop. Each start method still stops
                // its own callback before starting.
                if (!(mRole == 1 && type == 2 && mRole != 0)) {
                    stopAdvertisingIfNeeded(mRole, true);
                }
                // Role 3 starts only the new advertisement set, through the iOS background path.
                if (type == 3) {
                    boolean bgStartResult = startIosBackgroundAdvertise();
                    if (bgStartResult) {
                        mRole = type;
                    }
                } else {
                    boolean is24g = type == 2;
                    //先广播旧的，再广播新的，再广播畅连
                    if (startLegacyAdvertise(is24g) && startNewAdvertiseAlt() && startMovAdvertise()) {
                        mRole = type;
                    }
                }
            }
            // State 1 is sent whenever the role differs, even if every start failed.
            for (AdvertiseListener listener : mAdvertiseListeners) {
                listener.onAdvertiseState(1, type);
            }
        }
    }

    /**
     * 停止广播
     *
     * @param needCallback
     */
    public final void stopAdvertisingIfNeeded(int type, boolean needCallback) {
        SolleToLog.logDebug("BleAdvertiserManager", "innerStopAdvertisingIfNeeded: type = " + type
                + ", mType = " + mRole + ", notifyCallback = " + needCallback);
        // Acts only when type is the current role. With the adapter off, the role is cleared
        // without notifying listeners.
        if (type > 0) {
            if (!DeviceUtil.isAdapterEnabled(mBtAdapter)) {
                mRole = 0;
                return;
            }
            if (type == mRole) {
                BluetoothLeAdvertiser advertiser = mBtAdapter.getBluetoothLeAdvertiser();
                if (advertiser != null) {
                    if (NfcIosManager.getInstance().isSuccessCode()
                            && BleGlobalManager.getInstance().getBleServer() != null && !BleGlobalManager.getInstance().getBleServer().isGattConnected()) {
                        // ios nfc任务，并且没有连接gatt服务器状态，不能关闭广播
                        SolleToLog.logDebug("BleAdvertiserManager", "ios nfc task and gatt is not connected");
                    } else {
                        advertiser.stopAdvertising(mAdvertiseCallback);
                        advertiser.stopAdvertising(mNewAdvertiseCallback);
                    }
                    // The mov set is stopped and mRole is cleared even when the branch above keeps
                    // the other two sets running.
                    if (mIsMovAdvertising) {
                        advertiser.stopAdvertising(mAdvertiseCallbackForMov);
                        mIsMovAdvertising = false;
                    }
                    mRole = 0;
                }
                // Sent whenever the type matched, even if no advertiser was available and mRole
                // was kept.
                if (needCallback) {
                    for (AdvertiseListener listener : mAdvertiseListeners) {
                        listener.onAdvertiseState(2, type);
                    }
                }
            }
        }
    }

    @Override
    public void removeAdvertiseListener(AdvertiseListener listener) {
        mAdvertiseListeners.remove(listener);
    }

    /**
     * Bound to the main looper, so retries and their startAdvertise calls run on the main thread.
     */
    public static class AdvertiseHandler extends StaticHandler {

        public AdvertiseHandler(BleAdvertiserManager bleAdvertiserManager) {
            super(bleAdvertiserManager, Looper.getMainLooper());
        }

        @Override
        public void onMessage(Message msg, Object object) {
            handleAdvertiseMessage(msg, (BleAdvertiserManager) object);
        }

        public void handleAdvertiseMessage(Message msg, BleAdvertiserManager manager) {
            if (msg.what == 2) {
                manager.handleRetry(msg);
            }
        }
    }

    public final void handleRetry(Message msg) {
        // Post-increment: count values 0 to 3 restart advertising, which is four attempts. The
        // fifth message logs, resets count and stops. A success does not reset count.
        if (count++ > 3) {
            count = 0;
            SolleToLog.logError("BleAdvertiserManager", "retry three times faild code:" + msg.arg1);
        } else {
            stopAdvertise();
        }
    }

    /**
     * Returns exactly length bytes: UTF-8 bytes cut short or zero-padded. For example, "abc" with
     * length 5 gives 61 62 63 00 00. A cut can split a multi-byte character. Null is treated as
     * empty.
     */
    public final byte[] toPaddedBytes(String data, int length) {
        if (length <= 0) {
            return new byte[0];
        }
        byte[] src = (data == null ? "" : data).getBytes(StandardCharsets.UTF_8);
        ByteBuffer dst = ByteBuffer.allocate(length);
        int copyLen = Math.min(src.length, length);

        if (copyLen > 0) {
            dst.put(src, 0, copyLen);
        }
        // 填充直到length
        return dst.array();
    }

    /**
     * Layout is 1 version byte, 16 name bytes, the device id bytes and 1 flag byte, which is 24
     * bytes. The id must decode to 6 bytes. Longer throws BufferOverflowException, and shorter
     * leaves trailing zeros after the flags.
     */
    public final byte[] buildPrimaryPayload() {
        ByteBuffer primaryBuf = ByteBuffer.allocate(24);
        // sub-version (0x11)
        primaryBuf.put((byte) 0x11);
        // device name
        byte[] deviceName = toPaddedBytes(DeviceUtil.getTruncatedDeviceName(mContext), 16);
        primaryBuf.put(deviceName);
        // device id
        String deviceId = DeviceUtil.getDeviceId();
        primaryBuf.put(ByteUtils.hexToBytes(deviceId));
        // support flags
        putCapabilityFlags(primaryBuf);
        return primaryBuf.array();
    }

    public final byte[] buildSecondaryPayload() {
        // Layout is 1 band byte, 3 short id bytes and 16 account bytes, which is exactly 20.
        ByteBuffer secondaryBuf = ByteBuffer.allocate(20);
        // band flags
        putBandFlags(secondaryBuf);
        // short id
        String deviceId = DeviceUtil.getDeviceId();
        String shortId = AccountManger.getInstance().deriveShortId(deviceId);
        byte[] idBytes = toPaddedBytes(shortId, 3);
        secondaryBuf.put(idBytes);
        // account name
        byte[] accountNameBytes = toPaddedBytes(DeviceUtil.getTruncatedAccount(), 16);
        secondaryBuf.put(accountNameBytes);
        return secondaryBuf.array();
    }

    /**
     * @param role 广播种类
     * @return 设备名需要带上蓝牙广播种类以便客户端识别
     */
    public final String buildAdvertiseName(int role) {
        List<String> nameParts = new ArrayList<>();

        nameParts.add(DeviceUtil.getDeviceId());

        switch (role) {
            case 1:
                nameParts.add("s");
                break;
            case 17:
                nameParts.add("sr");
                break;
            default:
                nameParts.add("r");
                break;
        }
        nameParts.add("");
        // 是否支持5GWifi连接
        if (OSdkUtils.isP2p5GSupported(mContext)) {
            nameParts.add("0");
        } else {
            nameParts.add("1");

        }
        nameParts.add("11");
        // bit位
        AdvertiseFlags.resetMode();

        if (DeviceUtil.isSecondaryBrand()) {
            AdvertiseFlags.enableFlag10(true);
        } else {
            AdvertiseFlags.enableFlag8(true);
        }
        if (DeviceUtil.isTablet()) {
            AdvertiseFlags.enableFlag2(true);
        }
        AdvertiseFlags.enableFlag4(FendaRexManager2.getFendaRexHelper().isLargeFileTransferSupported());
        AdvertiseFlags.applyModeFlag(OSdkUtils.getSapP2pConcurrentSupported(mContext, 101, 1, 1));
        nameParts.add(String.valueOf(AdvertiseFlags.getFlags()));

        return String.join("-", nameParts);
    }

    public final BleData buildNetworkInfo() {
        int deviceType = DeviceUtil.getDeviceType();
        int bandFlags = OSdkUtils.isP2p5GSupported(mContext) ? 1 : 0;
        int psc = OSdkUtils.getSapP2pConcurrentSupported(mContext, 101, 1, 1);
        // Same mapping as applyModeFlag: value 2 sets 0x20 and value 1 sets 0x40. Bit 0 marks 5G.
        if (psc == 2) {
            bandFlags |= 0x20;
        } else if (psc == 1) {
            bandFlags |= 0x40;
        }
        String productKey = FileHelpUtils.getProductCode();
        String deviceInfoKey = FileHelpUtils.getDeviceKeyPrefix();
        String deviceName = DeviceUtil.getTruncatedDeviceName(mContext);
        if (DeviceUtil.isPartnerBrand()) {
            deviceName = DeviceUtil.getDisplayName(mContext);
        }
        return new BleData(deviceType, bandFlags, productKey, deviceInfoKey, deviceName);
    }

    /**
     * 标记位更新 put
     */
    public final void putCapabilityFlags(ByteBuffer primaryBuffer) {
        byte flags = DeviceUtil.isScreenOn(mContext) ? (byte) 1 : 2; // bit0
        if (DeviceUtil.isSecondaryBrand()) {
            flags |= 1 << 4; // bit4
        } else if (DeviceUtil.isPartnerBrand()) {
            flags |= 1 << 3; // bit3
        } else {
            flags |= 1 << 2; // bit2
        }
        if (DeviceUtil.isTablet()) {
            flags |= 1 << 5; // bit5
        } else if (DeviceUtil.isFoldWithoutDisplayRemap()) {
            flags |= 1 << 6; // bit6
        }
        primaryBuffer.put(flags);
    }

    /**
     * 5G标位 put
     */
    public final void putBandFlags(ByteBuffer secondaryBuffer) {
        // Bit 0 is always set at the end. Note that value 1 maps to 8 and value 2 to 16 here. For
        // example, 5G, no large files and value 7 give 2|8|16|1 = 27.
        byte resBand = OSdkUtils.isP2p5GSupported(mContext) ? (byte) 2 : 0;
        // 设备支持大文件的能力
        if (FendaRexManager2.getFendaRexHelper().isLargeFileTransferSupported()) {
            //按位标志
            resBand = (byte) (resBand | 4);
        }
        int sapFreq = OSdkUtils.getSapP2pConcurrentSupported(mContext, 101, 1, 1);
        if (sapFreq == 1) {
            resBand = (byte) (resBand | 8);
        } else if (sapFreq == 2) {
            resBand = (byte) (resBand | 16);
        } else if (sapFreq == 7) {
            resBand = (byte) (resBand | 8 | 16);
        }
        resBand = (byte) (resBand | 1);
        SolleToLog.logDebug("BleAdvertiserManager", "setResBand: " + resBand);
        secondaryBuffer.put(resBand);
    }

    /**
     * With the switch off this returns true without advertising, so startAdvertise can still
     * commit the role.
     */
    public final boolean startMovAdvertise() {
        BluetoothLeAdvertiser advertiser = mBtAdapter.getBluetoothLeAdvertiser();
        if (!AdvertiseFlags.isMovSwitchEnabled()) {
            return true;
        }
        if (advertiser != null) {
            // stop advertise
            advertiser.stopAdvertising(mAdvertiseCallbackForMov);
            BleData bleData = buildNetworkInfo();
            SolleToLog.logDebug("BleAdvertiserManager", "adv ble data: " + bleData.toString());

            AdvertiseData advertiseData = BleAdvertiseUtil.buildCompatAdvertise(bleData);
            AdvertiseData scanRespData = BleAdvertiseUtil.buildCompatAdvertiseB(bleData);

            // This set always uses balanced mode and ignores mAdvMode.
            AdvertiseSettings settings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                    .setConnectable(true)
                    .setTimeout(0)
                    .build();
            try {
                advertiser.startAdvertising(settings, advertiseData,
                        scanRespData, mAdvertiseCallbackForMov);
                SolleToLog.logDebug("BleAdvertiserManager", "startMovAdvertise: mRole = " + mRole
                        + " mAdvMode = " + mAdvMode + " mov switch = " + AdvertiseFlags.isMovSwitchEnabled());
                // Tells stopAdvertisingIfNeeded that the mov set must also be stopped.
                mIsMovAdvertising = true;
                return true;
            } catch (IllegalStateException e) {
                SolleToLog.logDebug("BleAdvertiserManager", "BT Adapter is not turned ON");
                return false;
            }
        }
        return false;
    }

    /**
     * 开启ios后台广播
     */
    public final boolean startIosBackgroundAdvertise() {
        SolleToLog.logDebug("BleAdvertiserManager", "startIosBackgroundAdvertise");
        if (!DeviceUtil.isAdapterEnabled(mBtAdapter)) {
            SolleToLog.logDebug("BleAdvertiserManager", "BT disabled");
            return false;
        }
        BluetoothLeAdvertiser mBtLeAdvertiser = mBtAdapter.getBluetoothLeAdvertiser();
        if (mBtLeAdvertiser == null) {
            SolleToLog.logDebug("BleAdvertiserManager", "BT disabled");
            return false;
        }
        return startNewAdvertise();
    }


    /**
     * 新广播段
     */
    public final boolean startNewAdvertise() {
        // Shares mNewAdvertiseCallback with startNewAdvertiseAlt, so starting either one stops the
        // other.
        BluetoothLeAdvertiser advertiser = mBtAdapter.getBluetoothLeAdvertiser();
        if (advertiser != null) {
            // stop advertise
            advertiser.stopAdvertising(mNewAdvertiseCallback);

            AdvertiseData advertiseData = BleAdvertiseUtil.buildRawData(buildPrimaryPayload());

            AdvertiseData scanResponseData = BleAdvertiseUtil.buildDataWithUuidV(buildSecondaryPayload());

            AdvertiseSettings settings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(mAdvMode)
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                    .setConnectable(true)
                    .setTimeout(0)
                    .build();
            try {
                advertiser.startAdvertising(settings, advertiseData,
                        scanResponseData, mNewAdvertiseCallback);
                SolleToLog.logDebug("BleAdvertiserManager", "AcmeNewBle startAdvertise : mRole = " + mRole + " mAdvMode = " + mAdvMode);
                return true;
            } catch (IllegalStateException e) {
                SolleToLog.logDebug("BleAdvertiserManager", "AcmeNew BT Adapter is not turned ON");
                return false;
            }

        }
        return false;
    }

    /**
     * 广播
     */
    public final boolean startLegacyAdvertise(boolean is24G) {
        BluetoothLeAdvertiser mBtLeAdvertiser = mBtAdapter.getBluetoothLeAdvertiser();
        if (mBtLeAdvertiser != null) {
            // stop advertise
            mBtLeAdvertiser.stopAdvertising(mAdvertiseCallback);
            AdvertiseData advertiseData = BleAdvertiseUtil.buildStringDataR(DeviceUtil.getDisplayName(mContext));
            // The name reflects mRole as it is when this runs, not the role being requested.
            AdvertiseData scanResponseData = BleAdvertiseUtil.buildStringAdvertise(buildAdvertiseName(mRole), is24G);

            AdvertiseSettings settings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(mAdvMode)
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                    .setConnectable(true)
                    .setTimeout(0)
                    .build();
            try {
                mBtLeAdvertiser.startAdvertising(settings, advertiseData,
                        scanResponseData, mAdvertiseCallback);
                SolleToLog.logDebug("BleAdvertiserManager", "startAdvertise : mRole = " + mRole + " mAdvMode = " + mAdvMode + is24G);
                return true;
            } catch (IllegalStateException e) {
                SolleToLog.logDebug("BleAdvertiserManager", "BT Adapter is not turned ON");
                return false;
            }
        }
        return false;
    }

    /**
     * 新广播段 for bytes
     */
    public final boolean startNewAdvertiseAlt() {
        BluetoothLeAdvertiser advertiser = mBtAdapter.getBluetoothLeAdvertiser();
        if (advertiser != null) {
            // stop advertise
            advertiser.stopAdvertising(mNewAdvertiseCallback);

            AdvertiseData advertiseData = BleAdvertiseUtil.buildBytesDataQ(buildPrimaryPayload());

            AdvertiseData scanResponseData = BleAdvertiseUtil.buildBytesDataT(buildSecondaryPayload());

            AdvertiseSettings settings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(mAdvMode)
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                    .setConnectable(true)
                    .setTimeout(0)
                    .build();
            try {
                advertiser.startAdvertising(settings, advertiseData,
                        scanResponseData, mNewAdvertiseCallback);
                SolleToLog.logDebug("BleAdvertiserManager", "AcmeNewBle startAdvertise : mRole = " + mRole + " mAdvMode = " + mAdvMode);
                return true;
            } catch (IllegalStateException e) {
                SolleToLog.logDebug("BleAdvertiserManager", "AcmeNew BT Adapter is not turned ON");
                return false;
            }

        }
        return false;
    }


}
