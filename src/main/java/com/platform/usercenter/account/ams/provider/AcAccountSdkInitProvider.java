/*
 * Exposes a small key-value store through ContentProvider.call, so other components can save, load
 * or clear entries in preference stores obtained from SpManager, optionally the encrypted kind.
 * The fileName argument names the store, the Bundle carries the key, value and encryption flag
 * under the EXTRA_ constants, and replies come back in a Bundle under EXTRA_RESULT. A single
 * lazily created read-write lock makes SAVE and CLEAR_CACHE exclusive with each other and with
 * LOAD, while LOADs may run together. The URI-based query, insert, update and delete methods do
 * nothing and return null or 0.
 */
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
    /**
     * One lock per provider instance guards every file, so work on two different file names is
     * serialized as well; it is created on the first call that needs it.
     */
    private final Lazy lock$delegate = LazyKt.lazy(() -> new ReentrantReadWriteLock());

    @Override
    public boolean onCreate() {
        // Returning false reports failed initialization to the framework; otherwise the SDK
        // version is only logged.
        Context context = getContext();
        if (context == null) {
            AcLogUtil.e(TAG, "initialization context is null ");
            return false;
        }
        AcLogUtil.i(TAG, "initialization accountSDKVersion=" + AccountSdkManager.getVersion() + " pkg name = " + context.getPackageName());
        return true;
    }

    @Override
    public Bundle call(String method, String fileName, Bundle bundle) {
        AcLogUtil.i(TAG, "call method: " + method + ", fileName: " + fileName);
        // A null or empty file name returns null before the method is examined; method itself is
        // assumed non-null, because equals is called on it.
        if (fileName == null || fileName.length() == 0) {
            return null;
        }
        if (method.equals("CLEAR_CACHE")) {
            ReentrantReadWriteLock lock = getLock();
            ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
            // If this thread already holds the write lock, it can take it again reentrantly, so no
            // read holds are dropped; otherwise all of its read holds, for example 2, are counted
            // so they can be released and later restored.
            int readHoldCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
            // read locks held by this thread must be released before the write lock can be taken
            for (int i = 0; i < readHoldCount; i++) {
                readLock.unlock();
            }
            ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
            writeLock.lock();
            try {
                return clearCache(fileName, bundle);
            } finally {
                // Read holds are taken back before the write lock is released, so the thread
                // leaves with the same read count it came in with, for example 2 again.
                for (int i = 0; i < readHoldCount; i++) {
                    readLock.lock();
                }
                writeLock.unlock();
            }
        } else if (method.equals("SAVE")) {
            ReentrantReadWriteLock lock = getLock();
            ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
            // Same read-to-write upgrade handling as CLEAR_CACHE above, so a thread already
            // reading can save without deadlocking on itself.
            int readHoldCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
            for (int i = 0; i < readHoldCount; i++) {
                readLock.unlock();
            }
            ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
            writeLock.lock();
            try {
                return saveToFile(fileName, bundle);
            } finally {
                for (int i = 0; i < readHoldCount; i++) {
                    readLock.lock();
                }
                writeLock.unlock();
            }
        } else if (method.equals("LOAD")) {
            // Loads share the read lock, so several can run at once, but none overlaps a save or a
            // clear.
            ReentrantReadWriteLock.ReadLock readLock = getLock().readLock();
            readLock.lock();
            try {
                return loadFromFile(fileName, bundle);
            } finally {
                readLock.unlock();
            }
        }
        // Unrecognized methods fall through to the base ContentProvider.call, which returns null.
        return super.call(method, fileName, bundle);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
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
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Returns EXTRA_RESULT false for a null bundle, an empty key, an empty value or an unavailable
     * store; otherwise it returns whatever put reported. Empty values are rejected, so an entry
     * can't be saved as empty through this path.
     */
    private final Bundle saveToFile(String fileName, Bundle bundle) {
        boolean keyMissing;
        Bundle result = new Bundle();
        if (bundle == null) {
            result.putBoolean(EXTRA_RESULT, false);
            AcLogUtil.e(TAG, "saveToFile " + fileName + " error! extras is null.");
            return result;
        }
        String key = bundle.getString(EXTRA_SP_KEY);
        if (key == null || key.length() == 0) {
            keyMissing = true;
        } else {
            keyMissing = false;
        }
        if (keyMissing) {
            result.putBoolean(EXTRA_RESULT, false);
            AcLogUtil.e(TAG, "saveToFile " + fileName + " error! sp key is null.");
            return result;
        }
        String value = bundle.getString(EXTRA_SP_VALUE);
        if (value == null || value.length() == 0) {
            result.putBoolean(EXTRA_RESULT, false);
            AcLogUtil.e(TAG, "saveToFile " + fileName + " error! sp value is null.");
            return result;
        }
        // The encryption flag defaults to false, which selects the plain store; LOAD and
        // CLEAR_CACHE must pass the same flag to reach the same kind of store.
        SharedPrefsHelper sp = bundle.getBoolean(EXTRA_SP_MUST_ENCRYPTED, false) ? SpManager.getEncryptedSp(fileName, getContext()) : SpManager.getSp(fileName, getContext());
        boolean saved = sp != null ? sp.put(key, value) : false;
        AcLogUtil.i(TAG, "write file " + fileName + ' ' + saved);
        result.putBoolean(EXTRA_RESULT, saved);
        return result;
    }

    private final ReentrantReadWriteLock getLock() {
        return (ReentrantReadWriteLock) this.lock$delegate.getValue();
    }

    /**
     * Returns null, not an empty Bundle, for a null bundle, an empty key, an unavailable store or
     * an empty value; a found value comes back as a String under EXTRA_RESULT.
     */
    private final Bundle loadFromFile(String fileName, Bundle bundle) {
        String value;
        if (bundle == null) {
            AcLogUtil.e(TAG, "loadFromFile " + fileName + " error! extras is null.");
            return null;
        }
        String key = bundle.getString(EXTRA_SP_KEY);
        // Starts out true and is cleared only by a non-empty value, so an absent entry and an
        // empty stored one both lead to null.
        boolean valueMissing = true;
        if (key == null || key.length() == 0) {
            AcLogUtil.e(TAG, "loadFromFile " + fileName + " error! sp key is null.");
            return null;
        }
        SharedPrefsHelper sp = bundle.getBoolean(EXTRA_SP_MUST_ENCRYPTED, false) ? SpManager.getEncryptedSp(fileName, getContext()) : SpManager.getSp(fileName, getContext());
        if (sp == null) {
            value = null;
        } else {
            value = sp.get(key, "");
        }
        AcLogUtil.i(TAG, "loadFromFile " + fileName + " finish, value is null? " + (value == null || value.length() == 0));
        if (value != null && value.length() != 0) {
            valueMissing = false;
        }
        if (valueMissing) {
            return null;
        }
        Bundle result = new Bundle();
        result.putString(EXTRA_RESULT, value);
        return result;
    }

    /**
     * With a key in the bundle, only that entry is removed; with no bundle or no key, the whole
     * store is cleared. Unlike save and load, the bundle may be null here.
     */
    private final Bundle clearCache(String fileName, Bundle bundle) {
        boolean cleared = false;
        Context context = getContext();
        Bundle result = new Bundle();
        boolean encrypted = false;
        if (context == null) {
            AcLogUtil.e(TAG, "clearCache error! context is null");
            result.putBoolean(EXTRA_RESULT, false);
            return result;
        }
        // Any throwable is logged and swallowed; the returned Bundle then has no EXTRA_RESULT
        // entry, so getBoolean on it gives the caller's default.
        try {
            if (bundle != null) {
                encrypted = bundle.getBoolean(EXTRA_SP_MUST_ENCRYPTED, false);
            }
            SharedPrefsHelper helpSp;
            if (encrypted) {
                helpSp = SpManager.getEncryptedSp(fileName, context);
            } else {
                helpSp = SpManager.getSp(fileName, context);
            }
            String key = bundle == null ? null : bundle.getString(EXTRA_SP_KEY);
            if (helpSp != null) {
                // An empty-string key is still non-null, so it goes to remove and never triggers a
                // full clear.
                if (key != null) {
                    cleared = helpSp.remove(key);
                } else {
                    cleared = helpSp.clear(context);
                }
            }
            AcLogUtil.i(TAG, "clearCache file " + fileName + ' ' + cleared);
            result.putBoolean(EXTRA_RESULT, cleared);
        } catch (Throwable th) {
            AcLogUtil.e(TAG, "clearCache file " + fileName + " error! " + th);
        }
        return result;
    }

    /**
     * Holds no members; the EXTRA_ constants are declared on the outer class.
     */
    public static final class Companion {
    }
}
