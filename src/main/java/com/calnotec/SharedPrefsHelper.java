package com.calnotec;

import android.content.Context;
import android.content.SharedPreferences;

import com.platform.usercenter.common.util.AcLogUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * SharedPreferences helper
 *
 * 管理明文 [SharedPreferences] 和加密的 [SharedPreferences]
 */
public final class SharedPrefsHelper {

    public final SharedPreferences preferences;
    public final boolean encrypted;
    public final String fileName;  // [preferences] 存到磁盘上的文件名

    /**
     * fileName must name the file behind sp; clear reopens that file by name when clearing an
     * encrypted instance fails.
     */
    public SharedPrefsHelper(SharedPreferences sp, boolean encrypted, String fileName) {
        Intrinsics.checkNotNullParameter(sp, "sp");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        preferences = sp;
        this.encrypted = encrypted;
        this.fileName = fileName;
    }

    /**
     * 存储数据, 其他类型按 toString 存储.
     */
    public final boolean put(String key, Object value) {
        // The key is not checked and may be null. Types other than String, Integer, Boolean, Float
        // and Long are stored as their toString text, so a Double must be read back with a String
        // default.
        Intrinsics.checkNotNullParameter(value, "value");
        try {
            SharedPreferences.Editor editor = preferences.edit();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, value.toString());
            }
            // commit writes synchronously; false from it, or any thrown error, means nothing was
            // stored.
            return editor.commit();
        } catch (Throwable e) {
            AcLogUtil.e("AcSpUtils", Intrinsics.stringPlus("put error: ", e));
        }
        return false;
    }

    /**
     * 获取保存的数据
     */
    @SuppressWarnings("unchecked")
    public final <T> T get(String key, T value) {
        Intrinsics.checkNotNullParameter(key, "key");
        try {
            // The default's runtime type picks the getter. A null default or any other type
            // returns the default without reading. If the stored value has a different type, the
            // getter throws and the default is returned.
            if (value instanceof String) {
                value = (T) preferences.getString(key, (String) value);
            } else if (value instanceof Integer) {
                value = (T) Integer.valueOf(preferences.getInt(key, ((Number) value).intValue()));
            } else if (value instanceof Boolean) {
                value = (T) Boolean.valueOf(preferences.getBoolean(key, ((Boolean) value).booleanValue()));
            } else if (value instanceof Float) {
                value = (T) Float.valueOf(preferences.getFloat(key, ((Number) value).floatValue()));
            } else if (value instanceof Long) {
                value = (T) Long.valueOf(preferences.getLong(key, ((Number) value).longValue()));
            }
        } catch (Throwable e) {
            AcLogUtil.e("AcSpUtils", Intrinsics.stringPlus("get error: ", e));
        }
        return value;
    }

    /**
     * 移除某个key值已经对应的值
     */
    public final boolean remove(String key) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            return editor.commit();
        } catch (Throwable e) {
            AcLogUtil.e("AcSpUtils", Intrinsics.stringPlus("remove error: ", e));
        }
        return false;
    }

    /**
     * 清除所有数据
     *
     * @param context 加密的 [SharedPreferences] 清除失败时, 用于直接清除同名文件中的数据.
     */
    public final boolean clear(Context context) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            return editor.commit();
        } catch (Throwable e) {
            AcLogUtil.e("AcSpUtils", Intrinsics.stringPlus("clear error: ", e));
            if (encrypted && context != null) { // 此 sp 是文件加密的 sp , 并且 clear 失败了
                // Reopens the same file as plain preferences and wipes every entry, encrypted ones
                // included.
                return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
            } else {
                return false;
            }
        }
    }

}
