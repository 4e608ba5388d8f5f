package app.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.task.Data;

import java.util.List;

public abstract class ImageConvertUtils {
    /**
     * Compared case-insensitively against the end of a path or name.
     */
    public static final String[] heifExtensions = {".heif", ".heic", ".avic"};

    public static final boolean isHeifFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String extension : heifExtensions) {
            if (name.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 1 when any item is HEIF, else 0; 1 is the type that shouldShowHeifTip and
     * incrementHeifTipCount act on.
     */
    public static final int containsHeifData(List<? extends Data> list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        if (list.stream().anyMatch(o -> isHeifData(o))) {
            return 1;
        }
        return 0;
    }

    /**
     * True only for type 1 once the stored tip count has reached 2; a null context falls back to
     * the application context.
     */
    public static final boolean shouldShowHeifTip(int type, Context context) {
        boolean showTip = false;
        SolleToLog.logDebug("ImageConvertUtils", "checkTipDialogCountAbove");
        if (context == null) {
            context = SolleToApplication.getContext();
        }
        if (type != 1) {
            return false;
        }
        if (getSharedPrefInt("heif_tip_num", context) >= 2) {
            showTip = true;
        }
        SolleToLog.logDebug("ImageConvertUtils", "" + showTip);
        return showTip;
    }

    public static final int getSharedPrefInt(String key, Context context) {
        return context.getSharedPreferences("special_type_shared", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static final boolean isHeifData(Data data) {
        // The path wins; getName is checked only when the path is empty.
        if (!TextUtils.isEmpty(data.getPath())) {
            return isHeifFile(data.getPath());
        }
        return isHeifFile(data.getName());
    }

    public static final String toJpegName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        if (!isHeifFile(name)) {
            return name;
        }
        // Only the last extension is replaced: "a.b.HEIC" becomes "a.b.jpeg".
        String substring = name.substring(0, name.lastIndexOf("."));
        return substring + ".jpeg";
    }

    public static final void incrementSharedPrefValue(String key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("special_type_shared", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // commit writes synchronously, so the logged value below is the incremented one.
        edit.putInt(key, sharedPreferences.getInt(key, 0) + 1);
        edit.commit();
        SolleToLog.logDebug("ImageConvertUtils", "setSharedPrefValue: " + sharedPreferences.getInt(key, 0));
    }

    public static final void incrementHeifTipCount(int type, Context context) {
        if (context == null) {
            context = SolleToApplication.getContext();
        }
        if (type == 1) {
            incrementSharedPrefValue("heif_tip_num", context);
        }
    }
}
