package com.calnotec;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.platform.usercenter.common.util.AcLogUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * 用户相关的 xml SharedPreference
 */
public final class SpManager {

    public static final SpManager instance = new SpManager();

    // <sp 文件名, SharedPrefsHelper>
    public static final Lazy<HashMap<String, SharedPrefsHelper>> cache = LazyKt.lazy(SpManagerMapSupplier.INSTANCE);

    /**
     * 存储敏感信息
     */
    public static SharedPrefsHelper getEncryptedSp(String fileName, Context context) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(context, "context");
        // The cache is keyed by file name alone and shared with getPlainSp, so whichever helper
        // was created first for a name is returned by both getters.
        SharedPrefsHelper sp = cache.getValue().get(fileName);
        if (null == sp) {
            try {
                MasterKey mainKey;
                // Keys use deterministic AES256-SIV so the same key always maps to the same stored
                // entry; values use AES256-GCM.
                mainKey = new MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
                SharedPreferences preferences = EncryptedSharedPreferences.create(
                        context,  // Context
                        fileName,  // SharedPreferences 的文件名字
                        mainKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,  // Key encryption Scheme
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM  // Value encryption Scheme
                );
                AcLogUtil.i("AcSpUtils", Intrinsics.stringPlus("create EncryptedSharedPreferences for ", fileName));
                sp = new SharedPrefsHelper(preferences, true, fileName);
                cache.getValue().put(fileName, sp);
            } catch (Throwable e) {
                AcLogUtil.e("AcSpUtils", Intrinsics.stringPlus("getEncryptedSp error! ", e));
                // Failures are not cached, so the next call tries to create the encrypted file
                // again.
                return null;
            }
        }
        return sp;
    }

    /**
     * 获取 PlainSp
     */
    public static SharedPrefsHelper getPlainSp(String fileName, Context context) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPrefsHelper sp = cache.getValue().get(fileName);
        if (null == sp) {
            // MODE_PRIVATE keeps the file readable only by this app's uid.
            SharedPreferences spTemp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            sp = new SharedPrefsHelper(spTemp, false, fileName);
            cache.getValue().put(fileName, sp);
        }
        return sp;
    }

    public static SharedPrefsHelper getSdkCommonSp(Context context) {
        return getPlainSp("sdkCommonSp", context);
    }

    public static SharedPrefsHelper getLoggedSp(Context context) {
        return getPlainSp("spLogged", context);
    }

    /**
     * 获取 Sp , 优先从加密的 Sp 中获取.
     */
    public static SharedPrefsHelper getSp(String fileName, Context context) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(context, "context");
        // If encryption setup fails, data goes to a plain file of the same name, unless a helper
        // for that name is already cached.
        SharedPrefsHelper sp = getEncryptedSp(fileName, context);
        if (null == sp) {
            sp = getPlainSp(fileName, context);
        }
        return sp;
    }

}
