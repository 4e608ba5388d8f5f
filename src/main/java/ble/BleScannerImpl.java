package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.res.Resources;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.oplus.solleto.utils.AccountManger;

import app.solleto.RomUpdateListManager;
import app.device.DirectShareServer;
import app.timeout.DeviceManager;
import app.timeout.SolletoDevice;
import app.solleto.device.SolletoDeviceHolder;
import app.share.SolletoStatisticsHelper;
import app.share.DeviceIcons;
import app.share.FileUtils;
import app.share.ByteUtils;
import app.share.FormatUtils;
import app.share.LogUtils;
import app.share.SecurityUtils;
import app.share.VersionUtils;
import app.share.OSdkUtils;
import app.share.DeviceUtil;
import app.share.TaskExecutor;

import ble.advertise.BleAdvertiserScanner;
import ble.advertise.BleAdvertiseUtil;
import ble.advertise.BleUuids;
import ble.advertise.ScanController;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class BleScannerImpl implements ScanController {

    private static final String TAG = "BleScannerImpl";

    public Context context;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner leScanner;
    public BleData scanData;

    public int role = 0;
    public int scanMode = 1;
    public List<ScanFilter> filters;
    public boolean featureOn = false;
    public boolean logEnabled = false;

    /* ---------- scan callback ---------- */
    public final ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int type, ScanResult result) {
            if (result == null) {
                LogUtils.logError(TAG, "onScanResult result:null");
                return;
            }
            ScanRecord sr = result.getScanRecord();
            if (sr == null) return;

            byte[] deviceData = sr.getServiceData(new ParcelUuid(BleUuids.UUID_6666));
            byte[] accountData = sr.getServiceData(new ParcelUuid(BleUuids.UUID_6667));
            if (deviceData != null && accountData != null && !VersionUtils.isExVersionEnabled() ) {
                handleScanResultV2(deviceData, accountData, result);
            }

            byte[] footData = sr.getServiceData(new ParcelUuid(BleUuids.UUID_3333));
            byte[] nameData = sr.getServiceData(new ParcelUuid(BleUuids.UUID_3334));
            if (footData != null && nameData != null) {
                handleSplitNameResult(nameData, footData, result);
            }

            if (sr.getServiceUuids() != null &&
                    sr.getServiceUuids().contains(new ParcelUuid(BleUuids.UUID_8881))) {
                TaskExecutor.post(() -> onLocalNameResult(result));
            }

            if (AdvertiseFlags.isMovSwitchEnabled()) {
                handleCommonResult(result);
            }
        }

        private void onLocalNameResult(ScanResult result) {
            handleLocalNameResult(result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            LogUtils.logError(TAG, "onScanFailed errorCode:" + errorCode);
            super.onScanFailed(errorCode);
        }
    };

    public BleScannerImpl(Context context) {
        this.context = context;
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        featureOn = OSdkUtils.isDBSSupported();
        AdvertiseFlags.setMovSwitch(RomUpdateListManager.isCommonShareSwitch(this.context));
    }

    /* ---------- ScanController ---------- */

    @Override
    public void startScan(int tempRole) {

        int mTempRole = role | tempRole;
        if (BleAdvertiserScanner.getInstance().isEnabled()
                && role != mTempRole
                && !SecurityUtils.needsPermissionPrompt(context, true, false)
                || DirectShareServer.isActive()) {

            if (DeviceUtil.isAdapterEnabled(bluetoothAdapter)) {
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
                if (leScanner != null) {
                    try {
                        leScanner.stopScan(scanCallback);
                    } catch (Exception e) {
                        LogUtils.logDebug(TAG, "BT Adapter is not turned ON");
                    }

                    role |= tempRole;

                    // only roles 1 and 17 may scan in low latency, unless the requested mode is 2 or 3
                    int mode;
                    if (role == 1 || role == 17) {
                        if (scanMode == 2 || scanMode == 3) {
                            mode = ScanSettings.SCAN_MODE_BALANCED;
                        } else {
                            mode = ScanSettings.SCAN_MODE_LOW_LATENCY;
                        }
                    } else {
                        mode = ScanSettings.SCAN_MODE_BALANCED;
                    }

                    ScanSettings.Builder builder = new ScanSettings.Builder();
                    ScanSettings setting = builder.setScanMode(mode)
                            .setPhy(BluetoothDevice.PHY_LE_1M)
                            .build();

                    filters = Arrays.asList(
                            new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleUuids.UUID_3333)).build(),
                            new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleUuids.UUID_6667)).build(),
                            new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleUuids.UUID_3331)).build(),
                            new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleUuids.UUID_8881)).build()
                    );

                    try {
                        leScanner.startScan(filters, setting, scanCallback);
                        LogUtils.logDebug(TAG, "start scan role = " + role + " scanmode = " + mode);
                    } catch (Exception e) {
                        role &= ~tempRole;
                        LogUtils.logDebug(TAG, "BT Adapter is not turned ON, restore role, mRole = " + role);
                    }
                }
            } else {
                LogUtils.logDebug(TAG, "start scan : BluetoothAdapter is disabled!");
            }
        } else {
            LogUtils.logDebug(TAG, "start scan : actually not start : tempRole = " + mTempRole
                    + ", mRole = " + role);
        }
    }

    @Override
    public void updateScanMode(int mode) {
        if (scanMode == mode) {
            LogUtils.logDebug(TAG, "The mode is the same, no need to update");
            return;
        }
        scanMode = mode;
        if (leScanner != null && bluetoothAdapter.isEnabled()) {
            int tempRole = role;
            stopBleScan(tempRole);
            startScan(tempRole);
        }
    }

    @Override
    public void stopBleScan(int tempRole) {
        role &= ~tempRole;
        LogUtils.logDebug(TAG, "stopBleScan : mRole =  " + role);

        if (role != 0) {
            return;
        }

        if (leScanner != null && DeviceUtil.isAdapterEnabled(bluetoothAdapter)) {
            try {
                leScanner.stopScan(scanCallback);
                LogUtils.logDebug(TAG, "stop ble scan role = " + role + " scanmode = " + scanMode);
            } catch (Exception e) {
                LogUtils.logDebug(TAG, "BT Adapter is not turned ON");
            }
        }
    }

    /* ---------- internal: common ble data ---------- */

    public final void handleCommonResult(ScanResult result) {
        scanData = BleAdvertiseUtil.parseScanResult(result);
        if (scanData == null) return;

        if (logEnabled) {
            LogUtils.logDebug(TAG, "common ble data: " + scanData.toString());
        }

        if (DeviceUtil.isNormalCode(scanData.getVender())) {
            String deviceId = scanData.getDeviceId();
            String shortMacId;
            if (deviceId != null && deviceId.length() > 12) {
                shortMacId = deviceId.substring(12, Math.min(deviceId.length(), 15));
            } else {
                shortMacId = "";
            }
            DeviceManager.getInstance().updateDeviceInfo(
                    FormatUtils.padOrTrim(deviceId),
                    scanData.getDeviceName(),
                    shortMacId);
            return;
        }

        BluetoothDevice device = result.getDevice();
        SolletoDevice solletoDevice = new SolletoDevice();
        solletoDevice.setBluetoothDevice(device);
        solletoDevice.setBleMac(scanData.getDeviceId());
        solletoDevice.setWifiMac(scanData.getDeviceId());
        solletoDevice.setName(scanData.getDeviceName());
        solletoDevice.setTransferSpeed(normalizeType(scanData.getVender()));
        solletoDevice.setMaxAccountLevel(scanData.getDeviceVersion());
        solletoDevice.setDeviceType(classifyVendor(solletoDevice.getTransferSpeed(), scanData.getDeviceType()));
        solletoDevice.setBleAdvFlags(scanData.getBleFlag());

        try {
            setVendorIcon(solletoDevice, normalizeType(scanData.getVender()));
            if(logEnabled){
                LogUtils.logWarn(TAG, "set vender ok -->" + scanData.getVender());
            }
        } catch (Exception e) {
            if(logEnabled){
                LogUtils.logWarn(TAG, "can not set vender!" + e.toString());
            }
        }

        if (AdvertiseFlags.hasBit1Third(scanData.getBleFlag())) {
            solletoDevice.setSupportInfo("0");
        } else {
            solletoDevice.setSupportInfo("1");
        }

        if (solletoDevice.getTransferSpeed() == 42
                && "42".equals(scanData.getDeviceType())) {
            solletoDevice.setProtocolVersion(10);
            solletoDevice.setSessionCount(1);
            String devId = scanData.getDeviceId();
            String shortId;
            if (devId != null && devId.length() > 12) {
                shortId = devId.substring(12, Math.min(devId.length(), 15));
                devId = devId.substring(0, 12);
            } else {
                shortId = "";
            }
            if (solletoDevice.getName().equals(DeviceUtil.getTruncatedAccount())
                    && shortId.equals(AccountManger.getInstance().deriveShortId(devId))) {
                solletoDevice.setSameAccount(true);
            }
        }

        DeviceManager.getInstance().addOrUpdateDevice(scanData.getDeviceId(), solletoDevice);
    }

    // Folds a vendor code into the base code of its range
    public final int normalizeType(int oriType) {
        if (oriType >= 20 && oriType <= 29) {
            return 20;
        }
        if (oriType >= 30 && oriType <= 39) {
            if (oriType == 32) {
                return oriType;
            }
            return 30;
        }
        if (oriType >= 41 && oriType <= 45) {
            return 42;
        }
        if (oriType >= 50 && oriType <= 59) {
            return 50;
        }
        if (oriType >= 70 && oriType <= 75) {
            return 70;
        }
        if (oriType >= 60 && oriType <= 69) {
            if (oriType == 66) {
                return 66;
            }
            return 60;
        }
        if (oriType >= 80 && oriType <= 89) {
            return 80;
        }
        if (oriType >= 90 && oriType <= 95) {
            return 90;
        }
        if (oriType >= 100 && oriType <= 109) {
            return 100;
        }
        if (oriType >= 110 && oriType <= 119) {
            return 110;
        }
        if (oriType >= 161 && oriType <= 169) {
            return 161;
        }
        if (oriType >= 170 && oriType <= 179) {
            return 170;
        }
        if (oriType >= 120 && oriType <= 129) {
            return 120;
        }
        if (oriType >= 140 && oriType <= 149) {
            return 140;
        }
        return oriType;
    }

    public final int classifyVendor(int speed, String payload) {
        try {
            switch (speed) {
                case 20:
                    return payload.compareToIgnoreCase("01") == 0
                            ? 2
                            : (payload.compareToIgnoreCase("00") == 0
                            ? 1
                            : 0);

                case 30:
                    if (payload.compareToIgnoreCase("3000") >= 0 &&
                            payload.compareToIgnoreCase("4eee") <= 0) {
                        return 2;
                    }
                    return 1;

                case 100:
                    return payload.compareToIgnoreCase("066") == 0
                            ? 2
                            : (payload.compareToIgnoreCase("065") == 0
                            ? 1
                            : 0);

                case 140:
                    if (payload.compareToIgnoreCase("05") == 0) {
                        return 2;
                    }
                    payload.compareToIgnoreCase("04");
                    return 1;
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, e.toString());
        }
        return 0;
    }

    /* ---------- internal: local name advertisement ---------- */

    public final void handleLocalNameResult(ScanResult result) {
        if (!DeviceUtil.isAdapterEnabled(bluetoothAdapter)) {
            LogUtils.logDebug(TAG, "bluetooth is off");
            return;
        }
        ScanRecord rec = result.getScanRecord();
        if (rec == null) {
            LogUtils.logError(TAG, "scanRecord is null");
            return;
        }

        String byteData;
        byte[] advData = rec.getBytes();
        String local = parseLocalName(advData);
        if (local == null) {
            byteData = rec.getDeviceName();
            LogUtils.logDebug(TAG, "parseLocalNameFromAdvData erro scanRecord data =" + byteData);
        } else {
            byteData = local;
        }

        if (byteData == null) {
            LogUtils.logError(TAG, "byteData is null");
            return;
        }

        if (byteData.length() < 8) {
            LogUtils.logError(TAG, "data length is wrong, ignore it");
            return;
        }

        String macSeg = byteData.substring(0, 6);
        SolletoDevice solletoDevice = new SolletoDevice();
        int[] typeBytes = FileUtils.getUtf8Bytes(byteData.substring(6, 7));
        byte typeNibble = (byte) typeBytes[0];
        byte typeVersion = ByteUtils.highNibble(typeNibble);
        if (typeVersion == 4) {
            solletoDevice.setDeviceType(2);
        } else {
            solletoDevice.setDeviceType(1);
        }

        byte protocolVersion = ByteUtils.lowNibble(typeNibble);
        String nameByte = byteData.substring(7, Math.min(byteData.length(), 21));
        nameByte = nameByte.replace("$t", "...");

        solletoDevice.setName(nameByte);
        solletoDevice.setBleMac(macSeg);
        solletoDevice.setProtocolVersion(protocolVersion);
        solletoDevice.setBluetoothDevice(result.getDevice());
        setVendorIcon(solletoDevice, 800);
        solletoDevice.setTransferSpeed(800);
        solletoDevice.setIBeacon(false);

        try {
            List<ParcelUuid> serviceUuids = rec.getServiceUuids();
            String iosSuffix = parseUuidPrefix(serviceUuids);
            if (!TextUtils.isEmpty(iosSuffix)) {
                String prefix = AccountManger.getInstance().deriveShortId(macSeg);
                String from = dedupeChars(iosSuffix);
                String targetAccount = dedupeChars(prefix);
                if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(targetAccount)
                        && targetAccount.equalsIgnoreCase(from)) {
                    solletoDevice.setSameAccount(true);
                    SolletoStatisticsHelper.getCache().put("solleto_peer_role", "1");
                    String accountName = AccountManger.getInstance().getDisplayName();
                    if (!TextUtils.isEmpty(accountName)) {
                        solletoDevice.setSecondaryName(nameByte);
                        solletoDevice.setName(accountName);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "parse iOS first 3 chars by UUIDs error: " + e);
        }

        DeviceManager.getInstance().addOrUpdateDevice(macSeg, solletoDevice);
    }

    public final String parseLocalName(byte[] advData) {
        int totalCount = 0;
        if (advData != null && advData.length >= 2) {
            int maxIdx = advData.length;
            for (int i = 0; i < advData.length - 1 && totalCount < maxIdx; i += (advData[i] & 0xFF) + 1) {
                totalCount++;
                if ((0xFF & advData[i]) == 0) {
                    return null;
                }
                if (i + (advData[i] & 0xFF) >= advData.length) {
                    return null;
                }
                int type = advData[i + 1] & 0xFF;
                // GapAD_Type_LocalName_complete = 0x09, short = 0x08
                if (type == 8 || type == 9) {
                    int length = (advData[i] & 0xFF) - 1;
                    if (length > 0) {
                        return new String(advData, i + 2, length, StandardCharsets.UTF_8);
                    }
                }
            }
        }
        return null;
    }

    public static String parseUuidPrefix(List<ParcelUuid> serviceUuids) {
        int count = 3;
        String sb;
        if (serviceUuids != null && !serviceUuids.isEmpty() && serviceUuids.size() >= 2) {
            if (serviceUuids.get(0).equals(new ParcelUuid(BleUuids.UUID_8881))) {
                StringBuilder stringBuilder = new StringBuilder(3);
                int len = Math.min(count, serviceUuids.size() - 1);
                for (int i = 1; i <= len; ++i) {
                    String suffix = extractShortUuid(serviceUuids.get(i));
                    if (suffix == null || suffix.length() != 4) {
                        return null;
                    }
                    try {
                        int charCode = Integer.parseInt(suffix.substring(2), 16);
                        stringBuilder.append((char) charCode);
                    } catch (Exception e) {
                        return null;
                    }
                }
                sb = stringBuilder.toString();
                return sb;
            }
            return null;
        }
        return null;
    }

    public static String extractShortUuid(ParcelUuid pu) {
        if (pu == null) {
            return null;
        }
        String fullUuid = pu.toString();
        String baseUuidSuffix = "0000xxxx-0000-1000-8000-00805f9b34fb".substring(8);

        if (fullUuid.startsWith("0000") && fullUuid.endsWith(baseUuidSuffix)) {
            return fullUuid.substring(4, fullUuid.length() - baseUuidSuffix.length());
        }
        LogUtils.logDebug(TAG, "incorrect UUID format");
        return null;
    }

    /* ---------- internal: split name service data ---------- */

    public final void handleSplitNameResult(byte[] nameData, byte[] footData, ScanResult result) {
        if (!(nameData != null && footData != null)) return;

        String foot = new String(footData, StandardCharsets.UTF_8);
        String deviceName = new String(nameData, StandardCharsets.UTF_8);
        String[] arr = foot.split("-");
        if (arr.length <= 3) return;

        String mac = FormatUtils.formatMacAddress(arr[0]);
        String mode = arr[1];
        String deviceId = arr[2];
        String support = arr[3];
        String protocolVersion = arr.length >= 5 ? arr[4] : "";
        String commonFlag = arr.length >= 6 ? arr[5] : "";

        BluetoothDevice mDevice = result.getDevice();
        SolletoDevice solletoDevice = new SolletoDevice();
        solletoDevice.setBluetoothDevice(mDevice);
        solletoDevice.setBleMac(mac);
        solletoDevice.setWifiMac(mac);
        solletoDevice.setName(deviceName);
        solletoDevice.setSupportInfo(support);
        solletoDevice.setDeviceId(deviceId);

        try {
            solletoDevice.setProtocolVersion(FormatUtils.parseIntSafe(protocolVersion));
            if (solletoDevice.getProtocolVersion() >= 9) {
                solletoDevice.setFlagX(true);
            }

            if (!TextUtils.isEmpty(commonFlag)) {
                solletoDevice.setBleAdvFlags(FormatUtils.parseIntSafe(commonFlag));
                if (AdvertiseFlags.hasBit4(solletoDevice.getBleAdvFlags())) {
                    solletoDevice.setBeaconSync(true);
                }
                if (solletoDevice.getProtocolVersion() >= 5) {
                    int dType = AdvertiseFlags.hasBit2Alt(solletoDevice.getBleAdvFlags()) ? 2 : 1;
                    solletoDevice.setDeviceType(dType);
                }

                if (AdvertiseFlags.hasBit10Alt(solletoDevice.getBleAdvFlags())) {
                    solletoDevice.setTransferSpeed(11);
                    try {
                        setVendorIcon(solletoDevice, 11);
                    } catch (Exception e) {
                        LogUtils.logDebug(TAG, "set vender r error!");
                    }
                } else if (AdvertiseFlags.hasBit8Alt(solletoDevice.getBleAdvFlags())) {
                    solletoDevice.setTransferSpeed(10);
                    try {
                        setVendorIcon(solletoDevice, 10);
                    } catch (Exception e) {
                        LogUtils.logDebug(TAG, "set vender o error!");
                    }
                } else {
                    LogUtils.logDebug(TAG, "set default vender ok! " + solletoDevice.getBleAdvFlags());
                }
            }
        } catch (Exception e) {
            LogUtils.logWarn(TAG, "can not set flag and vender!");
        }

        if ("s".equals(mode)) {
            return;
        }
        if ("r".equals(mode)) {
            DeviceManager.getInstance().addOrUpdateDevice(mac, solletoDevice);
        } else if ("sr".equals(mode)) {
            SolletoDevice solletoDevice2 = new SolletoDevice();
            solletoDevice2.setBluetoothDevice(mDevice);
            solletoDevice2.setBleMac(mac);
            solletoDevice2.setWifiMac(mac);
            solletoDevice2.setName(deviceName);
            solletoDevice2.setSupportInfo(support);
            solletoDevice2.setDeviceId(deviceId);
            try {
                solletoDevice2.setProtocolVersion(FormatUtils.parseIntSafe(protocolVersion));
                if (!TextUtils.isEmpty(commonFlag)) {
                    solletoDevice2.setBleAdvFlags(FormatUtils.parseIntSafe(commonFlag));
                    if (AdvertiseFlags.hasBit4(solletoDevice2.getBleAdvFlags())) {
                        solletoDevice2.setBeaconSync(true);
                    }
                    if (solletoDevice2.getProtocolVersion() >= 5) {
                        int dType = AdvertiseFlags.hasBit2Alt(solletoDevice2.getBleAdvFlags()) ? 2 : 1;
                        solletoDevice2.setDeviceType(dType);
                    }
                    if (solletoDevice2.getProtocolVersion() >= 9) {
                        solletoDevice2.setFlagX(true);
                    }
                    if (AdvertiseFlags.hasBit10Alt(solletoDevice2.getBleAdvFlags())) {
                        solletoDevice2.setTransferSpeed(11);
                        try {
                            setVendorIcon(solletoDevice2, 11);
                        } catch (Exception e) {
                            LogUtils.logDebug(TAG, "set vender r error!");
                        }
                    } else if (AdvertiseFlags.hasBit8Alt(solletoDevice.getBleAdvFlags())) {
                        solletoDevice2.setTransferSpeed(10);
                        try {
                            setVendorIcon(solletoDevice2, 10);
                        } catch (Exception e) {
                            LogUtils.logDebug(TAG, "set vender o error!");
                        }
                    } else {
                        LogUtils.logDebug(TAG, "set default vender ok! " + solletoDevice.getBleAdvFlags());
                    }
                }
            } catch (Exception e) {
                LogUtils.logWarn(TAG, "can not add device! ");
            }
            DeviceManager.getInstance().addOrUpdateDevice(mac, solletoDevice2);
        }
    }

    /* ---------- internal: service data v2 ---------- */

    public final void handleScanResultV2(byte[] deviceData, byte[] accountData, ScanResult result) {
        if (!(accountData != null && deviceData != null)) return;
        try {
            BluetoothDevice bluetoothDevice = result.getDevice();
            SolletoDevice solletoDevice = new SolletoDevice();
            solletoDevice.setBluetoothDevice(bluetoothDevice);

            byte[] versionBytes = sliceBytes(deviceData, 0, 1, "commProtocolVersion");
            byte version = versionBytes[0];
            solletoDevice.setProtocolVersion(version);
            solletoDevice.setFlagX(true);

            String name;
            if (version >= 17) {
                byte[] nameBytes = sliceBytes(deviceData, 1, 16, "deviceName");
                name = new String(nameBytes, StandardCharsets.UTF_8).replaceAll("\u0000+$", "");
                solletoDevice.setName(name);
            } else {
                name = new String(deviceData, 1, 16, StandardCharsets.UTF_8).replaceAll("x+$", "");
                solletoDevice.setName(name);
            }

            byte[] idBytes = sliceBytes(deviceData, 17, 6, "deviceId");
            String hexDeviceId = FileUtils.bytesToHex(idBytes).replaceAll("\u0000+$", "");
            String mac = FormatUtils.formatMacAddress(hexDeviceId);
            solletoDevice.setBleMac(mac);
            solletoDevice.setWifiMac(mac);

            byte sourceType = sliceBytes(deviceData, 23, 1, "advBrandType")[0];
            solletoDevice.setSourceType(sourceType);

            byte linkCount = sliceBytes(accountData, 0, 1, "advBrandType")[0];
            solletoDevice.setLinkCount(linkCount);

            byte[] accountIdBytes = sliceBytes(accountData, 1, 3, "accountId");
            String accountName = new String(accountIdBytes, StandardCharsets.UTF_8).replaceAll("\u0000+$", "");

            if (version >= 17) {
                byte[] accountNameBytes = sliceBytes(accountData, 4, 16, "accountName");
                String accountNameText = new String(accountNameBytes, StandardCharsets.UTF_8).replaceAll("\u0000+$", "");
                if (!accountNameText.equals(name) && !accountNameText.isEmpty()) {
                    solletoDevice.setName(accountNameText);
                    solletoDevice.setSecondaryName(name);
                } else {
                    solletoDevice.setSecondaryName(name);
                }
            }

            String low3Addr = hexDeviceId;
            if (solletoDevice.getName().equals(DeviceUtil.getTruncatedAccount())
                    && accountName.equals(AccountManger.getInstance().deriveShortId(low3Addr))) {
                solletoDevice.setSameAccount(true);
            }

            applyVendorFlags(solletoDevice);

            if (AdvertiseFlags.hasBit1Second(solletoDevice.getSourceType())) {
                solletoDevice.setScreenOn(true);
            }

            DeviceManager.getInstance().addOrUpdateDevice(mac, solletoDevice);

        } catch (Exception e) {
            LogUtils.logError(TAG, "scanResultV2 exception e = " + e);
        }
    }

    public void applyVendorFlags(SolletoDevice solletoDevice) {
        AdvertiseFlags.resetMode();
        if (AdvertiseFlags.hasBit2(solletoDevice.getLinkCount())) {
            solletoDevice.setSupportInfo("0");
        }
        if (AdvertiseFlags.hasBit10(solletoDevice.getLinkCount())) {
            AdvertiseFlags.applyModeFlag(2);
        }
        if (AdvertiseFlags.hasBit8(solletoDevice.getLinkCount())) {
            AdvertiseFlags.applyModeFlag(1);
        }
        solletoDevice.setBleAdvFlags(AdvertiseFlags.getFlags());

        if (AdvertiseFlags.hasBit4Alt(solletoDevice.getLinkCount())) {
            solletoDevice.setBeaconSync(true);
        }

        if (solletoDevice.getProtocolVersion() >= 10) {
            if (AdvertiseFlags.hasBit20Alt(solletoDevice.getSourceType())) {
                solletoDevice.setDeviceType(2);
            } else if (solletoDevice.getProtocolVersion() >= 16
                    && AdvertiseFlags.hasBit40Alt(solletoDevice.getSourceType())) {
                solletoDevice.setDeviceType(7);
            } else {
                solletoDevice.setDeviceType(1);
            }
        }

        if (AdvertiseFlags.hasBit10Alt(solletoDevice.getSourceType())) {
            solletoDevice.setTransferSpeed(11);
            try {
                setVendorIcon(solletoDevice, 11);
            } catch (Exception e) {
                LogUtils.logDebug(TAG, "set vender r error!");
            }
        } else if (AdvertiseFlags.hasBit4Second(solletoDevice.getSourceType())) {
            solletoDevice.setTransferSpeed(10);
            try {
                setVendorIcon(solletoDevice, 10);
            } catch (Exception e) {
                LogUtils.logDebug(TAG, "set vender o error!");
            }
        } else if (AdvertiseFlags.hasBit8Second(solletoDevice.getSourceType())) {
            try {
                setVendorIcon(solletoDevice, 42);
                solletoDevice.setSessionCount(1);
            } catch (Exception e) {
                LogUtils.logDebug(TAG, "set vender op error!");
            }
        } else {
            LogUtils.logDebug(TAG, "set default vender ok! " + solletoDevice.getSourceType());
        }
    }

    public final void setVendorIcon(SolletoDeviceHolder device, int vendor) {
        device.setVender(vendor);
        try {
            device.setHeadIconUrl(DeviceIcons.getDeviceIconUriByLayout(vendor,
                    (device instanceof SolletoDevice)
                            && (((SolletoDevice) device).getDeviceType() == 2)));
            device.setDeviceKey(DeviceIcons.getDeviceIconUri(vendor));
        } catch (Resources.NotFoundException e) {
            LogUtils.logError(TAG, "read vendor icon error");
        }
    }

    public static String dedupeChars(String s) {
        if (TextUtils.isEmpty(s) || s.length() <= 1) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean exists = false;
            for (int j = 0; j < sb.length(); j++) {
                if (sb.charAt(j) == c) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public final byte[] sliceBytes(byte[] b, int srcPos, int len, String field) {
        if (b == null  || srcPos < 0 || len < 0 || b.length - srcPos < len) {
            LogUtils.logWarn(TAG, "scanResultV2: data too short for " + field
                    + ", len=" + (b == null ? -1 : b.length));
            return new byte[0];
        }
        try {
            return java.util.Arrays.copyOfRange(b, srcPos, srcPos + len);
        } catch (Exception e) {
            LogUtils.logError(TAG, "scanResultV2: slice " + field + " failed", e);
            return new byte[0];
        }
    }

}
