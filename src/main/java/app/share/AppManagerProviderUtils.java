package app.share;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AppManagerProviderUtils {
    public static final Uri PROVIDER_URI = Uri.parse("content://com.heytap.accessory.persistent.provider.db/settings_table");
    public static final AtomicInteger restPutCount = new AtomicInteger(0);

    /**
     * Only 0 and 1 are accepted. put ignores any other value.
     */
    public static boolean isValidState(int startState) {
        return startState == 1 || startState == 0;
    }

    public static void put(Context context, String packageName, int startState) {
        if (context == null) {
            Logger2.logDebug("AppManagerProviderUtils", "put: context is null ");
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logDebug("AppManagerProviderUtils", "put: error !! packageName is null");
            return;
        }
        if (!isValidState(startState)) {
            Logger2.logDebug("AppManagerProviderUtils", "put: error !! startState is illegal");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("packageName", packageName);
            values.put("startState", startState);
            context.getContentResolver().insert(PROVIDER_URI, values);
        } catch (Exception e) {
            Logger2.logError("AppManagerProviderUtils", "put: error !! can not insert !!");
        }
        // Counted only after validation passes, even when the insert threw.
        restPutCount.incrementAndGet();
        Logger2.logDebug("AppManagerProviderUtils", "put: packageName = " + packageName + ", startState = " + startState + ", restPutCount = " + restPutCount.get());
    }

    /**
     * State 1 is always written and then resets the counter to 0. State 0 is written only while
     * the counter is 0, so after each 1 only the first 0 is stored. A first 0 with no earlier put
     * is also stored. Other values are ignored here.
     */
    public static void updateStartState(Context context, String packageName, int startState) {
        if (startState == 1) {
            put(context, packageName, startState);
            restPutCount.set(0);
        }
        if (startState == 0 && restPutCount.get() == 0) {
            put(context, packageName, startState);
        }
        Logger2.logDebug("AppManagerProviderUtils", "startState = " + startState + " , restPutCount = " + restPutCount.get());
    }

}
