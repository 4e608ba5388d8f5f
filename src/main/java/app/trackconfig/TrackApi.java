package app.trackconfig;

import android.content.Context;

import java.util.Map;

import trackutil.LogUtils;

/**
 * Entry of the statistics module: init binds this app's AppInfo to a TrackContext, track hands an
 * event of a group to it. The upload service is not part of this program, so an event is only
 * written to the debug log, and events before init are dropped.
 */
public final class TrackApi {
    private TrackApi() {
    }

    public static void init(Context context, AppInfo appInfo) {
        TrackContext.getOrCreate(context.getPackageName(), context.getApplicationContext(), appInfo);
    }

    public static boolean track(Context context, String group, String eventId, Map<String, String> params) {
        TrackContext trackContext = TrackContext.get(context.getPackageName());
        if (trackContext == null) {
            LogUtils.log("TrackApi", () -> "track before init, dropped: " + group + "/" + eventId);
            return false;
        }
        AppInfo appInfo = trackContext.getAppInfo();
        LogUtils.log("TrackApi", () -> appInfo.getPackageName() + " " + group + "/" + eventId + " " + params);
        return true;
    }
}
