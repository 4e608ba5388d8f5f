package com.calnotec;

import android.content.Context;
import android.text.TextUtils;

import app.threading.JsonParser;
import com.platform.usercenter.account.ams.trace.Chain;
import com.platform.usercenter.common.util.AcLogUtil;
import tracestore.TraceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps trace chains in one preference file, keyed by trace id, and long-valued upload settings in
 * another. Every method turns into a log line plus a no-op, an empty list or the default when its
 * store cannot be opened.
 */
public class TraceCacheImpl implements TraceStore {
    public static final String TAG = "e0";
    public Context mContext;
    public SharedPrefsHelper mChainSp;
    public SharedPrefsHelper mTimeSp;

    /**
     * Only the application context is kept. A null context leaves mContext null, so both stores
     * stay null and every later call takes its "is null" branch.
     */
    public TraceCacheImpl(Context context) {
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }
        AcLogUtil.d(TAG, "init mContext not null=" + (this.mContext != null));
    }

    /**
     * Opens the chain store on first use. It is synchronized so that concurrent first calls create
     * it once. It stays null for as long as mContext is null.
     */
    public final synchronized void checkChainSp() {
        if (this.mChainSp == null && this.mContext != null) {
            this.mChainSp = SpManager.getSp("SP_CHAIN", this.mContext);
        }
        AcLogUtil.d(TAG, "checkChainSp mChainSp not null=" + (this.mChainSp != null) + " mContext not null=" + (this.mContext != null));
    }

    /**
     * Same lazy opening for the config store, but through getPlainSp instead of getSp.
     */
    public final synchronized void checkTimeSp() {
        if (this.mTimeSp == null && this.mContext != null) {
            this.mTimeSp = SpManager.getPlainSp("SP_CHAIN_UPLOAD_CONFIG", this.mContext);
        }
        AcLogUtil.d(TAG, "checkTimeSp mTimeSp not null=" + (this.mTimeSp != null) + " mContext not null=" + (this.mContext != null));
    }

    @Override
    public void saveTraceChain(Chain chain) {
        checkChainSp();
        if (this.mChainSp != null && chain != null) {
            // Saving a chain whose trace id is already stored overwrites the earlier entry.
            this.mChainSp.put(chain.getTraceId(), chain.toString());
            AcLogUtil.d(TAG, "saveTraceChain chain has save,traceId" + chain.getTraceId());
            return;
        }
        AcLogUtil.d(TAG, "saveTraceChain mChainSp or chain is null");
    }

    @Override
    public List<Chain> getTraceChainAll() {
        checkChainSp();
        Map<String, ?> all;
        List<Chain> list = new ArrayList<>();
        if (this.mChainSp == null) {
            AcLogUtil.d(TAG, "getTraceChainAll mChainSp is null");
            return list;
        }
        SharedPrefsHelper sharedPrefsHelper = this.mChainSp;
        // A failing getAll is logged and treated like an empty store, so callers get an empty list
        // instead of an exception.
        try {
            all = sharedPrefsHelper.mSp.getAll();
        } catch (Throwable e) {
            AcLogUtil.e("AcSpUtils", "getAll error: " + e);
            all = null;
        }
        if (all == null) {
            AcLogUtil.d(TAG, "getTraceChainAll storage cache is null");
            return list;
        }
        // Values that are not strings, and strings that parse to null, are skipped, so the list
        // can be shorter than the stored entry count.
        for (Object value : all.values()) {
            if (value instanceof String) {
                Chain chain = (Chain) JsonParser.fromJson((String) value, Chain.class);
                if (chain != null) {
                    list.add(chain);
                }
            }
        }
        AcLogUtil.d(TAG, "getTraceChainAll storage cache size = " + list.size());
        return list;
    }

    @Override
    public void clearTraceChain() {
        checkChainSp();
        SharedPrefsHelper sharedPrefsHelper = this.mChainSp;
        if (sharedPrefsHelper != null && this.mContext != null) {
            sharedPrefsHelper.clear(this.mContext);
            AcLogUtil.d(TAG, "clearTraceChain chain has clear");
            return;
        }
        AcLogUtil.d(TAG, "clearTraceChain mChainSp or mContext is null");
    }

    @Override
    public void removeTraceChain(String traceId) {
        checkChainSp();
        if (this.mChainSp != null && !TextUtils.isEmpty(traceId)) {
            this.mChainSp.remove(traceId);
            AcLogUtil.d(TAG, "removeTraceChain chain has remove ,traceId" + traceId);
            return;
        }
        AcLogUtil.d(TAG, "removeTraceChain mChainSp or traceId is null");
    }

    @Override
    public void saveTraceConfig(String key, long value) {
        checkTimeSp();
        if (this.mTimeSp != null && !TextUtils.isEmpty(key)) {
            this.mTimeSp.put(key, value);
            AcLogUtil.d(TAG, "saveTraceConfig saved,key=" + key + " value=" + value);
            return;
        }
        AcLogUtil.d(TAG, "saveTraceConfig mTimeSp or key is null");
    }

    @Override
    public long getTraceConfig(String key, long defValue) {
        checkTimeSp();
        if (this.mTimeSp != null && !TextUtils.isEmpty(key)) {
            // An absent key yields defValue.
            long longValue = this.mTimeSp.get(key, Long.valueOf(defValue)).longValue();
            AcLogUtil.d(TAG, "getTraceConfig storage has cache,key=" + key + " value=" + longValue);
            return longValue;
        }
        AcLogUtil.d(TAG, "getTraceConfig mTimeSp or key is null");
        return defValue;
    }

    @Override
    public void removeTraceConfig(String key) {
        checkTimeSp();
        if (this.mTimeSp != null && !TextUtils.isEmpty(key)) {
            this.mTimeSp.remove(key);
            AcLogUtil.d(TAG, "removeTraceConfig removed,key=" + key);
            return;
        }
        AcLogUtil.d(TAG, "removeTraceConfig mTimeSp or key is null");
    }
}
