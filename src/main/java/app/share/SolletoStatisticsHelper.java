package app.share;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.task.Data;

import app.util.JsonUtils;

import app.trackconfig.AppInfo;
import app.trackconfig.TrackApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.timeout.SolletoDevice;

import app.solleto.device.SolletoDeviceHolder;

public abstract class SolletoStatisticsHelper {
    public static final String[] bleRetryTimeKeys;
    /**
     * Public and mutable. getCache returns this same instance, so all callers share it.
     */
    public static ConcurrentHashMap cache = new ConcurrentHashMap();
    public static final String[] dataTypeNames;

    static {
        // Names are looked up by array position, so reordering changes what a given index yields.
        dataTypeNames = new String[]{"data_type_other", "data_type_photo", "data_type_audio", "data_type_video", "data_type_document", "data_type_text", "data_type_html", "data_type_vcard"};
        bleRetryTimeKeys = new String[]{"solleto_ble_reconnect_times", "solleto_ble_rediscover_service_times", "solleto_ble_re_read_character_times", "solleto_p2p_recreate_go_times"};
    }

    /**
     * Inputs 3 and 4 both become "3" and input 5 becomes "4", so the output "4" only ever comes
     * from 5. Any other code passes through as its decimal text, e.g. 7 gives "7".
     */
    public static String codeToString(int errorCode) {
        if (4 == errorCode || 3 == errorCode) {
            return "3";
        }
        if (5 == errorCode) {
            return "4";
        }
        return String.valueOf(errorCode);
    }

    public static ConcurrentHashMap getCache() {
        return cache;
    }

    /**
     * Exact matches on the literal, so a null name falls through to 0.
     */
    public static int getPackageSource(String packageName) {
        if ("com.coloros.filemanager".equals(packageName) || "com.oneplus.filemanager".equals(packageName)) {
            return 1;
        }
        if ("com.coloros.gallery3d".equals(packageName) || "com.oneplus.gallery".equals(packageName)) {
            return 2;
        }
        if ("com.nearme.note".equals(packageName) || "com.coloros.note".equals(packageName) || "com.oneplus.note".equals(packageName)) {
            return 3;
        }
        if ("com.android.browser".equals(packageName)) {
            return 5;
        }
        if ("com.android.contacts".equals(packageName)) {
            return 4;
        }
        return "com.coloros.soundrecorder".equals(packageName) ? 6 : 0;
    }

    /**
     * Uses substring matching, so any name containing one of these packages counts, and the first
     * check that matches wins. Wireless settings and unmatched names both give 0. A null name
     * throws.
     */
    public static int getSourceType(String packageName) {
        if (packageName.contains("com.oplus.wirelesssettings")) {
            return 0;
        }
        if (packageName.contains("com.android.systemui")) {
            return 1;
        }
        if (packageName.contains(SolleToApplication.getContext().getPackageName())) {
            return 2;
        }
        return 0;
    }

    public static void initStatistics(Context context) {
        TrackApi.init(context, new AppInfo.Builder().build());
    }

    /**
     * Every event sent through this method, including the with-params and without-params wrappers,
     * goes under the "20133" group.
     */
    public static void reportEvent(Context appContext, String eventName, Map<String, String> eventMap) {
        TrackApi.track(appContext, "20133", eventName, eventMap);
    }

    public static void reportEventWithoutParams(Context appContext, String eventName) {
        // A null map sends the event with no parameters.
        reportEvent(appContext, eventName, null);
    }

    public static void reportDcsEvent(Context appContext, String eventName) {
        TrackApi.track(appContext, "solleto_dcs", eventName, null);
    }

    public static void reportIosDcsEvent(Context appContext, String eventName) {
        TrackApi.track(appContext, "ios_solleto_dcs", eventName, null);
    }

    public static void reportEventWithParams(Context appContext, String eventName, Map<String, String> eventMap) {
        reportEvent(appContext, eventName, eventMap);
    }

    public static void reportDcsEventWithParams(Context appContext, String eventName, Map<String, String> eventMap) {
        TrackApi.track(appContext, "solleto_dcs", eventName, eventMap);
    }

    public static void reportIosDcsEventWithParams(Context appContext, String eventName, Map<String, String> eventMap) {
        TrackApi.track(appContext, "ios_solleto_dcs", eventName, eventMap);
    }

    public static void reportLivePhotoEvent(Context appContext, String eventName, Map<String, String> eventMap) {
        TrackApi.track(appContext, "event_transfer_livephoto", eventName, eventMap);
    }

    public static void reportSwitchChange(int switchType, boolean isSwitchOn) {
        HashMap eventParams = new HashMap();
        // click_from is 1 when the switch turns on and 2 when it turns off.
        eventParams.put("click_from", String.valueOf(isSwitchOn ? 1 : 2));
        eventParams.put("switch_type", String.valueOf(switchType));
        reportDcsEventWithParams(SolleToApplication.getContext(), "event_change_switch", eventParams);
    }

    /**
     * 1 means manual, 2 auto, 3 notification, 4 WLAN or Bluetooth disabled. Any other value is
     * only logged.
     */
    public static void reportCloseReason(int closeReason) {
        LogUtils.logDebug("SolletoStatistics", "close solleto reason = " + closeReason);
        if (closeReason != 1) {
            if (closeReason != 2) {
                if (closeReason != 3) {
                    if (closeReason != 4) {
                        return;
                    }
                    reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_off_wlan_bluetooth_disable");
                    return;
                }
                reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_off_notification");
                return;
            }
            reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_off_auto");
            return;
        }
        reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_off_manually");
    }

    // Each "content" entry is a JSON string mapping event names to their parameter objects.
    public static boolean updateIosStatistics(JSONObject params) {
        String errorMessage;
        JSONArray contents = JsonUtils.getJsonArrayFromJson(params, "content");
        // A missing or empty "content" array reports nothing and returns false.
        if (contents == null || contents.length() == 0) {
            errorMessage = "jsonArray is null or empty";
        } else {
            try {
                for (int i = 0; i < contents.length(); i++) {
                    Gson gson = new Gson();
                    JSONObject events = new JSONObject((String) contents.get(i));
                    Iterator<String> keys = events.keys();
                    while (keys.hasNext()) {
                        String eventName = keys.next();
                        JSONObject object = events.optJSONObject(eventName);
                        if (object != null) {
                            // Gson reads each parameter object as a flat String-to-String map,
                            // which becomes the event's parameters.
                            Map map = (Map) gson.fromJson(object.toString(), new TypeToken<Map<String, String>>() {
                            }.getType());
                            reportIosDcsEventWithParams(SolleToApplication.getContext(), eventName, map);
                        } else {
                            reportIosDcsEvent(SolleToApplication.getContext(), eventName);
                        }
                    }
                }
                return true;
            } catch (JSONException e) {
                errorMessage = "exception when update ios statistic, e : " + e;
            }
        }
        LogUtils.logError("SolletoStatistics", errorMessage);
        return false;
    }

    public static void reportSendApk(java.util.List<Data> dataList, int sender, int receiver) {
        // A null or empty list reports nothing.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        java.lang.StringBuilder sb = new java.lang.StringBuilder("");
        try {
            java.util.Iterator it = dataList.iterator();
            while (it.hasNext()) {
                Data data = (Data) it.next();
                if (!android.text.TextUtils.isEmpty(data.getPath()) && FileUtils.isApkFile(data.getPath())) {
                    new java.io.File(data.getPath());
                }
            }
        } catch (java.lang.Exception e) {
            LogUtils.logError("parese apk error!");
        }
        java.util.HashMap eventParams = new java.util.HashMap();
        eventParams.put("solleto_send_apk_count", java.lang.String.valueOf(0));
        eventParams.put("solleto_send_apk_info", sb.toString());
        eventParams.put("solleto_send_apk_sender", java.lang.String.valueOf(sender));
        eventParams.put("solleto_send_apk_receiver", java.lang.String.valueOf(receiver));
        reportEventWithParams(com.oplus.solleto.SolleToApplication.getContext(), "solleto_send_apk_data", eventParams);
    }

    /**
     * A target that is not an SolletoDevice, including null, is reported as type 0 with region 2.
     */
    public static void reportDeviceInfo(SolletoDeviceHolder connectTarget, int errCode) {
        int deviceOsType = 0;
        int deviceRegion = 2;
        if (connectTarget instanceof SolletoDevice) {
            SolletoDevice solletoDevice = (SolletoDevice) connectTarget;
            // Device type 6 maps to 4 whether or not DeviceUtils.isTablet() is true. Type 2 maps
            // to 3 or 1, and every other type maps to 2 or 0.
            if (solletoDevice.getDeviceType() == 6) {
                deviceOsType = 4;
            } else if (solletoDevice.getDeviceType() == 2) {
                deviceOsType = DeviceUtils.isTablet() ? 3 : 1;
            } else {
                deviceOsType = DeviceUtils.isTablet() ? 2 : 0;
            }
            // Same account wins over the other checks. Otherwise a normal error code or 5G support
            // gives 1, and everything else keeps 2.
            if (solletoDevice.isSameAccount()) {
                deviceRegion = 0;
            } else if (DeviceUtils.isNormalCode(errCode) || DeviceUtils.isFiveGSupported(solletoDevice)) {
                deviceRegion = 1;
            }
        }
        HashMap eventParams = new HashMap();
        eventParams.put("solleto_device_type", String.valueOf(deviceOsType));
        eventParams.put("solleto_account_type", String.valueOf(deviceRegion));
        reportEventWithParams(SolleToApplication.getContext(), "solleto_send_device_info", eventParams);
    }
}
