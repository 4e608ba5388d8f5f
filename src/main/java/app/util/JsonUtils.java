package app.util;

import android.text.TextUtils;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.utils.AccountManger;

import app.share.EcdhCipherManager;
import app.share.SolleToLog;
import app.share.OSdkUtils;
import app.share.DeviceUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ble.AdvertiseFlags;

/**
 * In every create method the object exists before any put. A failing put therefore returns a
 * partly filled object, not null, and the failure is only logged.
 */
public abstract class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * A missing key or a null json both yield "".
     */
    public static String getStringFromJson(JSONObject json, String key) {
        String value = "";
        try {
            value = json.optString(key, "");
        } catch (Exception e) {
            SolleToLog.logWarn(TAG, "get StringFromJson failed!");
        }
        return value;
    }

    /**
     * Returns null for malformed text, so callers must null-check.
     */
    public static JSONObject stringToJson(String jsonText) {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonText);
        } catch (JSONException e) {
            SolleToLog.logDebug(TAG, "stringToJSON failed, info: " + e);
        }
        return json;
    }

    public static JSONObject createONetJson(int type, String data) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("type", type);
            json.put("data", data);
        } catch (Exception e) {
            SolleToLog.logWarn(TAG, "createONetJson failed: " + e);
        }
        return json;
    }

    public static JSONObject createDeviceInfoJson(int type) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("type", type);
            // OnePlus devices send the key prefix built from the device id instead of the raw id.
            if (DeviceUtil.isBrandOnePlus()) {
                json.put("device_id", FileHelpUtils.getDeviceKeyPrefix());
            } else {
                json.put("device_id", DeviceUtil.getDeviceId());
            }
            json.put("version", 17);
            json.put("display_name", DeviceUtil.getDisplayName(SolleToApplication.getContext()));
            json.put("device_name", DeviceUtil.getBluetoothName(SolleToApplication.getContext()));
            // The key is read once and feeds both account_id and key, so the two fields always
            // agree.
            String key = EcdhCipherManager.getInstance().getServerPublicCode(null);
            json.put("account_id", AccountManger.getInstance().deriveShortId(key));
            json.put("key", key);
            json.put("flag", AdvertiseFlags.getFlags());
            json.put("is_support_5g", OSdkUtils.isP2p5GSupported(SolleToApplication.getContext()));
            json.put("vender", DeviceUtil.getDeviceType());
        } catch (Exception e) {
            SolleToLog.logWarn(TAG, "createDeviceInfoJson failed: " + e);
        }
        return json;
    }

    public static JSONObject createAckResultJson(int type, int port, String ip) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("type", type);
            json.put("port", port);
            json.put("ip", ip);
        } catch (Exception e) {
            SolleToLog.logWarn(TAG, "createAckResultJson failed: " + e);
        }
        return json;
    }

    public static JSONObject createReadJson(String sign, String salt, String info) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("info", info);
            json.put("salt", salt);
            json.put("sign", sign);
        } catch (JSONException e) {
            SolleToLog.logWarn(TAG, "create createReadJson failed!");
        }
        return json;
    }

    public static JSONObject createReceiverJson(int state, String address, String encryptKey) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("state", state);
            json.put("mac", address);
            json.put("key", encryptKey);
        } catch (JSONException e) {
            SolleToLog.logDebug(TAG, "create ReceiverJson failed!");
        }
        return json;
    }

    public static JSONObject createSenderJson(int state) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("state", state);
        } catch (JSONException e) {
            SolleToLog.logWarn(TAG, "create SenderJson failed!");
        }
        return json;
    }

    public static JSONObject createSenderStateJson(int type, int state) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("type", type);
            json.put("state", state);
        } catch (JSONException e) {
            SolleToLog.logWarn(TAG, "create SenderJson failed!");
        }
        return json;
    }

    /**
     * The wire keys differ from the parameter names: ssid is sent as "id" and psk as "mac".
     */
    public static JSONObject createSenderInfoJson(String ssid, String psk, int freq, int port) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("id", ssid);
            json.put("mac", psk);
            json.put("freq", freq);
            json.put("port", port);
        } catch (JSONException e) {
            SolleToLog.logWarn(TAG, "create SenderJson failed!");
        }
        return json;
    }

    public static JSONObject createSenderFullJson(String id, String ssid, String psk, String mac, int freq, int port,
                                                  String encryptKey) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("id", id);
            json.put("ssid", ssid);
            json.put("psk", psk);
            json.put("mac", mac);
            json.put("freq", freq);
            json.put("port", port);
            // "key" is left out entirely when encryptKey is null or empty.
            if (!TextUtils.isEmpty(encryptKey)) {
                json.put("key", encryptKey);
            }
        } catch (JSONException e) {
            SolleToLog.logWarn(TAG, "create SenderJson failed!");
        }
        return json;
    }

    public static JSONObject createStatusJson(String taskId, int type) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("taskId", taskId);
            json.put("type", type);
        } catch (JSONException e) {
            SolleToLog.logWarn(TAG, "create StatusJson failed!");
        }
        return json;
    }

    public static JSONObject createStatusWithReasonJson(String taskId, int type, String reason) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("taskId", taskId);
            json.put("type", type);
            json.put("reason", reason);
        } catch (JSONException e) {
            SolleToLog.logWarn(TAG, "create StatusJson failed!");
        }
        return json;
    }

    /**
     * A null map or a null map key makes construction throw, and null is returned.
     */
    public static JSONObject createStringMapJson(Map<String, String> eventsMap) {
        JSONObject json = null;
        try {
            json = new JSONObject(eventsMap);
        } catch (Exception e) {
            SolleToLog.logWarn(TAG, "createStringMapJson failed!");
        }
        return json;
    }

    public static JSONObject createONetTypeJson(int type) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("type", type);
        } catch (Exception e) {
            SolleToLog.logWarn(TAG, "createONetJson failed: " + e);
        }
        return json;
    }

    public static JSONObject createVersionJson(int protocolVersion) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("version", protocolVersion);
        } catch (Exception e) {
            SolleToLog.logWarn(TAG, "create VersionJson failed! " + protocolVersion);
        }
        return json;
    }

    /**
     * A null array throws inside the loop. The result is an empty object without "versions", not
     * null.
     */
    public static JSONObject createVersionsJson(int[] supportedVersion) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONArray versions = new JSONArray();
            for (int version : supportedVersion) {
                versions.put(version);
            }
            json.put("versions", versions);
        } catch (Exception e) {
            SolleToLog.logWarn(TAG, "create VersionJson failed! " + supportedVersion);
        }
        return json;
    }

    /**
     * port is sent as a string here, while other builders send it as an int.
     */
    public static JSONObject createWifiJsonForIOS(String ssid, String password, String address, String port,
                                                  int isFastConnect) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("ssid", ssid);
            json.put("psk", password);
            json.put("ip", address);
            json.put("port", port);
            json.put("isFast", isFastConnect);
        } catch (JSONException e) {
            SolleToLog.logDebug(TAG, "create WifiJsonForIOS failed!");
        }
        return json;
    }

    public static JSONObject createWifiJsonForIOSWithKey(String ssid, String password, String address, String port,
                                                         String key, int isFastConnect) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("ssid", ssid);
            json.put("psk", password);
            json.put("ip", address);
            json.put("port", port);
            json.put("key", key);
            json.put("isFast", isFastConnect);
        } catch (JSONException e) {
            SolleToLog.logDebug(TAG, "create WifiJsonForIOS failed!");
        }
        return json;
    }

    public static JSONObject createWlanChangedJson(String deviceId, int fileIndex, boolean wlanChanged) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("device_id", deviceId);
            json.put("file_index", fileIndex);
            json.put("state", wlanChanged);
        } catch (Exception e) {
            SolleToLog.logWarn(TAG, "create WlanChangedJson failed! ");
        }
        return json;
    }

    public static JSONObject createWlanJson(String wlan) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("wlan", wlan);
        } catch (Exception e) {
            SolleToLog.logWarn(TAG, "create VersionJson failed! " + wlan);
        }
        return json;
    }

    public static JSONObject createWlanSpeedJson(String speed) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("speed", speed);
        } catch (Exception e) {
            SolleToLog.logWarn(TAG, "create WlanSpeedJson failed! " + speed);
        }
        return json;
    }

    /**
     * pv is fixed at 6, the same as in the timeout variant.
     */
    public static JSONObject createReceiverJsonWithVersion(int state, String key, String version) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("state", state);
            json.put("key", key);
            json.put("version", version);
            json.put("pv", 6);
        } catch (JSONException e) {
            SolleToLog.logDebug(TAG, "create ReceiverJson failed!");
        }
        return json;
    }

    /**
     * The wire keys differ from the parameter names: address is sent as "key" and encryptKey as
     * "version". timeout and pv are fixed values.
     */
    public static JSONObject createReceiverJsonWithTimeout(int state, String address, String encryptKey) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("state", state);
            json.put("key", address);
            json.put("version", encryptKey);
            json.put("timeout", 300);
            json.put("pv", 6);
        } catch (JSONException e) {
            SolleToLog.logDebug(TAG, "create ReceiverJson failed!");
        }
        return json;
    }

    /**
     * A missing key or a null json yields false.
     */
    public static boolean getBooleanFromJson(JSONObject json, String key) {
        boolean value = false;
        try {
            value = json.optBoolean(key, false);
        } catch (Exception e) {
            SolleToLog.logDebug(TAG, "get intFromJson failed!");
        }
        return value;
    }

    /**
     * -1 marks a missing or non-numeric value and a null json, so a stored -1 cannot be told apart
     * from them.
     */
    public static int getIntFromJson(JSONObject json, String key) {
        int value = -1;
        try {
            value = json.optInt(key, -1);
        } catch (Exception e) {
            SolleToLog.logDebug(TAG, "get intFromJson failed!");
        }
        return value;
    }

    /**
     * optJSONArray returns null for a missing or non-array value, which replaces the empty
     * default. The empty array survives only when json is null.
     */
    public static JSONArray getJsonArrayFromJson(JSONObject json, String key) {
        JSONArray array = new JSONArray();
        try {
            array = json.optJSONArray(key);
        } catch (Exception e) {
            SolleToLog.logWarn(TAG, "get JSONArrayFromJson failed!");
        }
        return array;
    }

    /**
     * Derives the fast connect type from the advertised fields: 20, 30 or 42, else 40.
     */
    public static int getFastConnectType(JSONObject json) {
        // Fields are checked in the order name, M, ssid, and the first non-empty one decides. With
        // a name but no v_f the result is 40, and M is never looked at. Example: {"M":"x","P":"y"}
        // gives 30.
        if (json != null) {
            String name = getStringFromJson(json, "name");
            String deviceStatus = getStringFromJson(json, "M");
            String hotSpotSsid = getStringFromJson(json, "ssid");
            if (!TextUtils.isEmpty(name)) {
                String vf = getStringFromJson(json, "v_f");
                if (!TextUtils.isEmpty(vf)) {
                    return 20;
                }
            } else if (!TextUtils.isEmpty(deviceStatus)) {
                String vf = getStringFromJson(json, "P");
                if (!TextUtils.isEmpty(vf)) {
                    return 30;
                }
            } else if (!TextUtils.isEmpty(hotSpotSsid) && hotSpotSsid.endsWith("fastCon")) {
                return 42;
            }
        }
        return 40;
    }
}
