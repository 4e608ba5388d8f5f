package app.share;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads gallery settings through a content provider. A missing or unreadable value makes callers
 * use their default.
 */
public abstract class GalleryProviderUtils {
    private static final String authority = "com.oppo.gallery3d.multiprocess.sharepreference";
    private static final String keyHeifEnable = "pref_heif_convert_enable";
    private static final String keyUseEnableHeifConvert = "use_enable_heif_convert";
    public static final String[] projection = new String[]{"value"};
    private static final String tag = "GalleryProviderUtils";
    private static final String valueTypeBoolean = "boolean";

    public static boolean isHeifConvertEnabled(Context context, boolean defaultEnable) {
        String result = queryValue(context, keyHeifEnable, valueTypeBoolean);
        SolleToLog.logDebug(tag, "checkToggleEnable:" + result);
        // Boolean.parseBoolean gives true only for "true", ignoring case. Any other stored text
        // reads as false.
        if (result != null) {
            return Boolean.parseBoolean(result);
        }
        return defaultEnable;
    }

    public static boolean isCompatibilityToggleEnabled(Context context, boolean defaultEnable) {
        String result = queryValue(context, keyUseEnableHeifConvert, valueTypeBoolean);
        SolleToLog.logDebug(tag, "checkCompatibilityToggle:" + result);
        if (result != null) {
            return Boolean.parseBoolean(result);
        }
        return defaultEnable;
    }

    public static String queryValue(Context context, String key, String type) {
        Uri uri = Uri.parse("content://" + authority + "/" + type + "/" + key);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndex(projection[0]);
            String value = cursor.getString(index);
            if (value != null) {
                if (!value.equals("null")) {
                    return value;
                }
            }
            return null;
        } catch (Exception e) {
            SolleToLog.logDebug(tag, "queryValue failed:" + e.getMessage());
            return null;
        } finally {
            ContentUtils.closeCursor(cursor);
        }
    }
}
