package com.platform.usercenter.account.ams.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.calnotec.SharedPrefsHelper;
import com.calnotec.SpManager;
import com.platform.usercenter.common.util.AcLogUtil;

import threading.AccountSdkManager;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.Lazy;
import kotlin.LazyKt;

@Keep
public final class AcAccountSdkInitProvider extends ContentProvider {
    public static final Companion Companion = new Companion();
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    public static final String EXTRA_SP_KEY = "EXTRA_SP_KEY";
    public static final String EXTRA_SP_MUST_ENCRYPTED = "EXTRA_SP_MUST_ENCRYPTED";
    public static final String EXTRA_SP_VALUE = "EXTRA_SP_VALUE";
    private static final String TAG = "AcAccountSdkInitProvider";
    private final Lazy lock$delegate = LazyKt.lazy(() -> new ReentrantReadWriteLock());

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            AcLogUtil.e(TAG, "initialization context is null ");
            return false;
        }
        AcLogUtil.i(TAG, "initialization accountSDKVersion=" + AccountSdkManager.getVersion() + " pkg name = " + context.getPackageName());
        return true;
    }

    @Override
    public Bundle call(String str, String str2, Bundle bundle) {
        AcLogUtil.i(TAG, "call method: " + str + ", fileName: " + str2);
        if (str2 == null || str2.length() == 0) {
            return null;
        }
        if (str.equals("CLEAR_CACHE")) {
            ReentrantReadWriteLock lock = getLock();
            ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
            int readHoldCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
            // read locks held by this thread must be released before the write lock can be taken
            for (int i = 0; i < readHoldCount; i++) {
                readLock.unlock();
            }
            ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
            writeLock.lock();
            try {
                return clearCache(str2, bundle);
            } finally {
                for (int i = 0; i < readHoldCount; i++) {
                    readLock.lock();
                }
                writeLock.unlock();
            }
        } else if (str.equals("SAVE")) {
            ReentrantReadWriteLock lock = getLock();
            ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
            int readHoldCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
            for (int i = 0; i < readHoldCount; i++) {
                readLock.unlock();
            }
            ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
            writeLock.lock();
            try {
                return saveToFile(str2, bundle);
            } finally {
                for (int i = 0; i < readHoldCount; i++) {
                    readLock.lock();
                }
                writeLock.unlock();
            }
        } else if (str.equals("LOAD")) {
            ReentrantReadWriteLock.ReadLock readLock = getLock().readLock();
            readLock.lock();
            try {
                return loadFromFile(str2, bundle);
            } finally {
                readLock.unlock();
            }
        }
        return super.call(str, str2, bundle);
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return 0;
    }

    private final Bundle saveToFile(String str, Bundle bundle) {
        boolean z;
        Bundle bundle2 = new Bundle();
        if (bundle == null) {
            bundle2.putBoolean(EXTRA_RESULT, false);
            AcLogUtil.e(TAG, "saveToFile " + str + " error! extras is null.");
            return bundle2;
        }
        String string = bundle.getString(EXTRA_SP_KEY);
        if (string == null || string.length() == 0) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            bundle2.putBoolean(EXTRA_RESULT, false);
            AcLogUtil.e(TAG, "saveToFile " + str + " error! sp key is null.");
            return bundle2;
        }
        String string2 = bundle.getString(EXTRA_SP_VALUE);
        if (string2 == null || string2.length() == 0) {
            bundle2.putBoolean(EXTRA_RESULT, false);
            AcLogUtil.e(TAG, "saveToFile " + str + " error! sp value is null.");
            return bundle2;
        }
        SharedPrefsHelper sp = bundle.getBoolean(EXTRA_SP_MUST_ENCRYPTED, false) ? SpManager.getEncryptedSp(str, getContext()) : SpManager.getSp(str, getContext());
        boolean z3 = sp != null ? sp.put(string, string2) : false;
        AcLogUtil.i(TAG, "write file " + str + ' ' + z3);
        bundle2.putBoolean(EXTRA_RESULT, z3);
        return bundle2;
    }

    private final ReentrantReadWriteLock getLock() {
        return (ReentrantReadWriteLock) this.lock$delegate.getValue();
    }

    private final Bundle loadFromFile(String str, Bundle bundle) {
        String str2;
        if (bundle == null) {
            AcLogUtil.e(TAG, "loadFromFile " + str + " error! extras is null.");
            return null;
        }
        String string = bundle.getString(EXTRA_SP_KEY);
        boolean z = true;
        if (string == null || string.length() == 0) {
            AcLogUtil.e(TAG, "loadFromFile " + str + " error! sp key is null.");
            return null;
        }
        SharedPrefsHelper sp = bundle.getBoolean(EXTRA_SP_MUST_ENCRYPTED, false) ? SpManager.getEncryptedSp(str, getContext()) : SpManager.getSp(str, getContext());
        if (sp == null) {
            str2 = null;
        } else {
            str2 = sp.get(string, "");
        }
        AcLogUtil.i(TAG, "loadFromFile " + str + " finish, value is null? " + (str2 == null || str2.length() == 0));
        if (str2 != null && str2.length() != 0) {
            z = false;
        }
        if (z) {
            return null;
        }
        Bundle bundle2 = new Bundle();
        bundle2.putString(EXTRA_RESULT, str2);
        return bundle2;
    }

    private final Bundle clearCache(String str, Bundle bundle) {
        boolean z = false;
        Context context = getContext();
        Bundle bundle2 = new Bundle();
        boolean z2 = false;
        if (context == null) {
            AcLogUtil.e(TAG, "clearCache error! context is null");
            bundle2.putBoolean(EXTRA_RESULT, false);
            return bundle2;
        }
        try {
            if (bundle != null) {
                z2 = bundle.getBoolean(EXTRA_SP_MUST_ENCRYPTED, false);
            }
            SharedPrefsHelper helpSp;
            if (z2) {
                helpSp = SpManager.getEncryptedSp(str, context);
            } else {
                helpSp = SpManager.getSp(str, context);
            }
            String string = bundle == null ? null : bundle.getString(EXTRA_SP_KEY);
            if (helpSp != null) {
                if (string != null) {
                    z = helpSp.remove(string);
                } else {
                    z = helpSp.clear(context);
                }
            }
            AcLogUtil.i(TAG, "clearCache file " + str + ' ' + z);
            bundle2.putBoolean(EXTRA_RESULT, z);
        } catch (Throwable th) {
            AcLogUtil.e(TAG, "clearCache file " + str + " error! " + th);
        }
        return bundle2;
    }

    public static final class Companion {
    }
}
