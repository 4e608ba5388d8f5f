package com.oplus.solleto.connection.softap;

import android.net.wifi.WifiInfo;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.utils.AccountManger;

import app.task.TaskManager;

import app.share.EcdhCipherManager;
import app.share.FileUtils;
import app.share.FormatUtils;
import app.share.WifiUtils;
import app.share.SolleToLog;
import app.share.OLiveUtil;
import app.share.SolleToGlobalUtils;
import app.share.DeviceUtil;

import java.util.HashMap;
import java.util.List;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import app.fendarex.FendaRexManager;

import app.wifi.ApCredentials;

import app.task2.TransferTask;

import app.util.JsonUtils;

import app.memory.ConcurrentLogger;

/**
 * Builds the JSON strings sent to an iOS peer over the soft AP. Values are encrypted per task
 * through EcdhCipherManager and read back by their plaintext, so each input string is also its own
 * lookup key. A JSONException never escapes as a checked exception.
 */
public abstract class SoftApJsonBuilder {
    private static final String TAG = "SoftAp_iPhone";

    public static final int getVersionCode() {
        return 160841;
    }

    /**
     * Returns null when the controller has no AP info or iosPubKey is null or empty. Unlike the
     * reuse and wlan builders, a task with no assigned port gets one through applyPort, so the
     * advertised port is always the task's port when taskId is given.
     */
    public static final String buildSoftApInfo(String iosPubKey, boolean serverMode, boolean includeVendorInfo, String taskId) {
        try {
            ApCredentials rawInfo = SoftApController.Companion.getInstance().getCredentials();
            if (rawInfo == null) {
                SolleToLog.logError(TAG, "apInfo is null");
                return null;
            }
            if (iosPubKey == null || iosPubKey.length() == 0) {
                SolleToLog.logError(TAG, "iosPubKey is null or empty");
                return null;
            }
            String ssid = rawInfo.getSsid();
            String pwd = rawInfo.getPassword();
            String ip = DeviceUtil.getHotspotIp();
            // Port precedence: 8959, then a positive socket port, then the task's port.
            int port = 8959;
            if (SolleToGlobalUtils.getInstance().getSocketPort() > 0) {
                port = SolleToGlobalUtils.getInstance().getSocketPort();
            }
            if (taskId != null) {
                int portForReplay = SolleToGlobalUtils.getInstance().getPortByTaskId(taskId);
                if (portForReplay <= 0) {
                    portForReplay = SolleToGlobalUtils.getInstance().applyPort(taskId);
                }
                port = portForReplay;
                SolleToLog.logDebug(TAG, "Changed the sap port to " + port + "!");
            }
            String portStr = String.valueOf(port);
            HashMap<String, String> encryptInfo = serverMode
                    ? EcdhCipherManager.getInstance().serverEncryptForIos(new String[]{ssid, pwd, ip, portStr}, iosPubKey, taskId)
                    : EcdhCipherManager.getInstance().clientEncryptForIos(new String[]{ssid, pwd, ip, portStr}, iosPubKey, taskId);
            String deviceType = DeviceUtil.isTablet() ? "1" : "0";
            String vender = DeviceUtil.getBrandName();
            // Both branches add vender and device_type in plaintext. They differ only in the extra
            // argument passed to createWifiJsonForIOS.
            if (!includeVendorInfo) {
                JSONObject json = JsonUtils.createWifiJsonForIOS(encryptInfo.get(ssid), encryptInfo.get(pwd), encryptInfo.get(ip), encryptInfo.get(portStr), FendaRexManager.Companion.get().getFendaRexState());
                json.put("vender", vender);
                json.put("device_type", deviceType);
                return json.toString();
            }
            JSONObject json = JsonUtils.createWifiJsonForIOSWithKey(encryptInfo.get(ssid), encryptInfo.get(pwd), encryptInfo.get(ip), encryptInfo.get(portStr), "", FendaRexManager.Companion.get().getFendaRexState());
            json.put("vender", vender);
            json.put("device_type", deviceType);
            return json.toString();
        } catch (JSONException e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Server-side encryption of the account hash. The device name is added in plaintext, unlike
     * buildAccountIdInfo.
     */
    public static final String buildAccountInfo(String iosPubKey, String taskId) {
        try {
            String ssoidHash = AccountManger.Companion.getInstance().getSsoidHash();
            HashMap<String, String> encryptInfo = EcdhCipherManager.getInstance().serverEncryptForIos(new String[]{ssoidHash}, iosPubKey, taskId);
            JSONObject json = new JSONObject();
            json.put("account_id", encryptInfo.get(ssoidHash));
            json.put("dname", DeviceUtil.getTruncatedDeviceName(SolleToApplication.getContext()));
            return json.toString();
        } catch (JSONException e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Returns null only for a null list; an empty list still builds with number "0". peerPlatform
     * stays -1 without a task or session, so every version gate below fails and the oldest, fully
     * encrypted layout is used.
     */
    public static final String buildFileInfo(String iosPubKey, List list, boolean serverMode, String taskId) {
        String number;
        int newLayout;
        int newestLayout;
        String fileInfo;
        try {
            if (list == null) {
                SolleToLog.logError(TAG, "user not select files!");
                return null;
            }
            String deviceIp = DeviceUtil.getHotspotIp();
            boolean taskCompleted = false;
            if (taskId != null) {
                TransferTask task = TaskManager.Companion.getInstance().getTaskById(taskId);
                if (task != null) {
                    taskCompleted = task.isCompleted();
                }
            }
            int peerPlatform = -1;
            if (taskId != null) {
                TransferTask task = TaskManager.Companion.getInstance().getTaskById(taskId);
                if (task != null) {
                    app.solleto.task.TransferTask session = task.getSession();
                    if (session != null) {
                        peerPlatform = session.getPeerPlatform();
                    }
                }
            }
            HashMap<String, String> typeSummary = FileUtils.getTypeSummary(list);
            String type = typeSummary.get("type");
            if (type != null) {
                if ("vision/*".equals(type) && peerPlatform < 10200) {
                    type = "video/*";
                }
            } else {
                type = "file/*";
            }
            String fileType = type;
            if (peerPlatform < 10200 || !"vision/*".equals(fileType)) {
                number = String.valueOf(list.size());
            } else {
                String summaryNumber = typeSummary.get("number");
                number = summaryNumber == null ? String.valueOf(list.size()) : summaryNumber;
            }
            String deviceName = DeviceUtil.getDeviceName(SolleToApplication.getContext());
            String deviceType = DeviceUtil.isTablet() ? "1" : "0";
            String vendor = DeviceUtil.getBrandName();
            int currentVersion = getVersionCode();
            if (peerPlatform >= 10015) {
                newLayout = 1;
            } else {
                newLayout = 0;
            }
            // 10302 is above 10015, so newestLayout set implies newLayout set. The newest layout
            // therefore also sends number and type in plaintext.
            if (peerPlatform >= 10302) {
                newestLayout = 1;
            } else {
                newestLayout = 0;
            }
            SolleToLog.logDebug(TAG, "current version:" + currentVersion + "  iOSVersionCode: " + peerPlatform);
            String clientPublicCode;
            // The server key is prepared from iosPubKey before its public code is read and before
            // the server-side encryption below uses it for this task.
            if (serverMode) {
                EcdhCipherManager.getInstance().generateServerKeyPair(taskId);
                clientPublicCode = EcdhCipherManager.getInstance().getServerPublicCode(taskId);
            } else {
                clientPublicCode = EcdhCipherManager.getInstance().getClientPublicCode(taskId);
            }
            // Peers from 10302 get only the ip encrypted, peers from 10015 the ip and the device name
            String[] plainTexts = newestLayout != 0 ? new String[]{deviceIp} : newLayout != 0 ? new String[]{deviceIp, deviceName} : new String[]{deviceIp, fileType, number, deviceName, deviceType, vendor};
            HashMap<String, String> encryptInfo = serverMode ? EcdhCipherManager.getInstance().serverEncryptForIos(plainTexts, iosPubKey, taskId)
                    : EcdhCipherManager.getInstance().clientEncryptForIos(plainTexts, iosPubKey, taskId);
            JSONObject json = new JSONObject();
            // Fields with equal text, such as number "1" and device_type "1", read the same map
            // entry because lookups go by plaintext.
            json.put("ip", encryptInfo.get(deviceIp));
            if (newestLayout != 0) {
                json.put("dname", deviceName);
            } else {
                json.put("device_name", encryptInfo.get(deviceName));
                json.put("vender", newLayout != 0 ? vendor : encryptInfo.get(vendor));
                json.put("device_type", newLayout != 0 ? deviceType : encryptInfo.get(deviceType));
            }
            json.put("key", clientPublicCode);
            // taskId is added only for a task that is already completed.
            if (taskCompleted) {
                json.put("taskId", StringsKt.takeLast(taskId, 4));
            }
            json.put("number", newLayout != 0 ? number : encryptInfo.get(number));
            json.put("type", newLayout != 0 ? fileType : encryptInfo.get(fileType));
            // Newer peers get plaintext booleans: short keys from 10302, long keys from 10015.
            // Older peers get the two flags as the strings "true"/"false", encrypted through the
            // OLive variant.
            if (newestLayout != 0) {
                json.put("pv", 6);
                json.put("OLiveSF", true);
                json.put("OLivePF", !OLiveUtil.INSTANCE.isGainmapUnsupported());
            } else if (newLayout != 0) {
                json.put("version", String.valueOf(currentVersion));
                json.put("pv", 6);
                json.put("OLiveSupportFeature", true);
                json.put("OLivePlayFeature", !OLiveUtil.INSTANCE.isGainmapUnsupported());
            } else {
                HashMap oliveFeatures = MapsKt.hashMapOf(TuplesKt.to("OLiveSupportFeature", "true"), TuplesKt.to("OLivePlayFeature", String.valueOf(!OLiveUtil.INSTANCE.isGainmapUnsupported())));
                HashMap oliveInfo = serverMode ? EcdhCipherManager.getInstance().serverEncryptForOLive(oliveFeatures, iosPubKey, taskId)
                        : EcdhCipherManager.getInstance().clientEncryptForOLive(oliveFeatures, iosPubKey, taskId);
                json.put("OLiveSupportFeature", oliveInfo.get("OLiveSupportFeature"));
                json.put("OLivePlayFeature", oliveInfo.get("OLivePlayFeature"));
            }
            fileInfo = json.toString();
            ConcurrentLogger.debugTagged(TAG, "FileInfo is: " + fileInfo + ", length is " + fileInfo.length());
            return fileInfo;
        } catch (JSONException e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Always uses client-side encryption. "wlan" is added only when Wi-Fi reports a nonzero IP; a
     * null WifiInfo counts as 0.
     */
    public static final String buildDeviceInfo(String iosPubKey, String taskId) {
        try {
            String hotspotIp = DeviceUtil.getHotspotIp();
            HashMap<String, String> encryptInfo = EcdhCipherManager.getInstance().clientEncryptForIos(new String[]{hotspotIp}, iosPubKey, taskId);
            String oliveValue = String.valueOf(!OLiveUtil.INSTANCE.isGainmapUnsupported());
            HashMap<String, String> oliveInfo = EcdhCipherManager.getInstance().clientEncryptForOLive(MapsKt.hashMapOf(TuplesKt.to("OLiveSupportFeature", String.valueOf(true)), TuplesKt.to("OLivePlayFeature", oliveValue)), iosPubKey, taskId);
            JSONObject json = new JSONObject();
            WifiInfo wifiInfo = WifiUtils.getWifiInfo();
            if ((wifiInfo != null ? wifiInfo.getIpAddress() : 0) != 0) {
                json.put("wlan", "wlan");
            }
            json.put("ip", encryptInfo.get(hotspotIp));
            json.put("OLiveSupportFeature", oliveInfo.get("OLiveSupportFeature"));
            json.put("OLivePlayFeature", oliveInfo.get("OLivePlayFeature"));
            return json.toString();
        } catch (JSONException e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * A port comes from the task only if one is already assigned; none is applied here. The
     * network and socket flags travel as encrypted "true"/"false" strings.
     */
    public static final String buildReuseInfo(String iosPubKey, boolean hasNetwork, boolean useSocket, boolean serverMode, String taskId) {
        try {
            String networkStr = String.valueOf(hasNetwork);
            String socketStr = String.valueOf(useSocket);
            String deviceType = DeviceUtil.isTablet() ? "1" : "0";
            String vender = DeviceUtil.getBrandName();
            int port = 8959;
            if (SolleToGlobalUtils.getInstance().getSocketPort() > 0) {
                port = SolleToGlobalUtils.getInstance().getSocketPort();
            }
            if (taskId != null) {
                int portForReplay = SolleToGlobalUtils.getInstance().getPortByTaskId(taskId);
                if (portForReplay > 0) {
                    port = portForReplay;
                    SolleToLog.logDebug(TAG, "Changed the reuse port to " + port + "!");
                }
            }
            String portStr = String.valueOf(port);
            HashMap<String, String> encryptInfo = serverMode
                    ? EcdhCipherManager.getInstance().serverEncryptForIos(new String[]{networkStr, portStr, socketStr}, iosPubKey, taskId)
                    : EcdhCipherManager.getInstance().clientEncryptForIos(new String[]{networkStr, portStr, socketStr}, iosPubKey, taskId);
            JSONObject json = new JSONObject();
            json.put("reuse", encryptInfo.get(networkStr));
            json.put("port", encryptInfo.get(portStr));
            json.put("reuse_socket", encryptInfo.get(socketStr));
            json.put("vender", vender);
            json.put("device_type", deviceType);
            return json.toString();
        } catch (JSONException e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Client-side counterpart of buildAccountInfo, carrying only the account hash.
     */
    public static final String buildAccountIdInfo(String iosPubKey, String taskId) {
        try {
            String ssoidHash = AccountManger.Companion.getInstance().getSsoidHash();
            HashMap<String, String> encryptInfo = EcdhCipherManager.getInstance().clientEncryptForIos(new String[]{ssoidHash}, iosPubKey, taskId);
            JSONObject json = new JSONObject();
            json.put("account_id", encryptInfo.get(ssoidHash));
            return json.toString();
        } catch (JSONException e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * "wlan" and wlan_accept are always present. freq needs a non-null WifiInfo, and ip
     * additionally needs a nonzero address.
     */
    public static final String buildWlanInfo(String iosPubKey, boolean wlanAccept, String taskId) {
        try {
            JSONObject json = new JSONObject();
            json.put("wlan", "wlan");
            json.put("wlan_accept", wlanAccept);
            WifiInfo wifiInfo = WifiUtils.getWifiInfo();
            if (wifiInfo != null) {
                int ip = wifiInfo.getIpAddress();
                if (ip != 0) {
                    String wifiIpStr = FormatUtils.formatIpAddress(ip);
                    HashMap<String, String> encryptInfo = EcdhCipherManager.getInstance().clientEncryptForIos(new String[]{wifiIpStr}, iosPubKey, taskId);
                    json.put("ip", encryptInfo.get(wifiIpStr));
                }
                json.put("freq", String.valueOf(wifiInfo.getFrequency()));
            }
            return json.toString();
        } catch (JSONException e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * wifiInfo must be non-null; it is dereferenced without a check. ip and port are encrypted,
     * while rssi and freq go in plaintext. As in buildReuseInfo, a task without a port keeps the
     * socket or default port.
     */
    public static final String buildWlanInfoFromWifi(WifiInfo wifiInfo, String iosPubKey, boolean serverMode, String taskId) {
        try {
            String ip = FormatUtils.formatIpAddress(wifiInfo.getIpAddress());
            String rssi = String.valueOf(wifiInfo.getRssi());
            String freq = String.valueOf(wifiInfo.getFrequency());
            int port = 8959;
            if (SolleToGlobalUtils.getInstance().getSocketPort() > 0) {
                port = SolleToGlobalUtils.getInstance().getSocketPort();
            }
            if (taskId != null) {
                int portForReplay = SolleToGlobalUtils.getInstance().getPortByTaskId(taskId);
                if (portForReplay > 0) {
                    port = portForReplay;
                    SolleToLog.logDebug(TAG, "Changed the wlan port to " + port + "!");
                }
            }
            String portStr = String.valueOf(port);
            HashMap<String, String> encryptInfo = serverMode
                    ? EcdhCipherManager.getInstance().serverEncryptForIos(new String[]{ip, portStr}, iosPubKey, taskId)
                    : EcdhCipherManager.getInstance().clientEncryptForIos(new String[]{ip, portStr}, iosPubKey, taskId);
            SolleToLog.logDebug(TAG, "Wlan info is: ip: " + ip + ", rssi is: " + rssi + ", freq is: " + freq + ", port is: " + portStr);
            JSONObject json = new JSONObject();
            json.put("wlan", "wlan");
            json.put("ip", encryptInfo.get(ip));
            json.put("rssi", rssi);
            json.put("freq", freq);
            json.put("port", encryptInfo.get(portStr));
            return json.toString();
        } catch (JSONException e) {
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // This always throws. Call sites write "throw rethrowUnchecked(e)" only so the compiler
        // sees each catch block end; T is inferred as RuntimeException there.
        throw (T) throwable;
    }
}
