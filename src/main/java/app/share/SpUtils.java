package app.share;

import android.content.Context;

import kotlin.Result;
import kotlin.ResultKt;

/**
 * Preference helpers. local_config holds the dialog flags, and
 * share_config holds the radar, account and turn-on-time values.
 */
public final class SpUtils {
    public static final SpUtils INSTANCE = new SpUtils();

    public static final String LAST_RADAR_CAC_TIME = "last_radar_cac_time";

    public static final String LAST_RADAR_SIGNAL_STATE = "last_radar_signal_state";

    public static final String KEY_LAST_TURN_ON_TIME = "key_last_turn_on_time";

    public static final String SHARE_CONFIG_SP_NAME = "share_config";

    public static final String LOCAL_CONFIG_SP_NAME = "local_config";

    public static final String KEY_ACCOUNT = "key_account";

    private static final String CTA_DIALOG_SHOULD_SHOW = "cta_dialog_should_show";
    private static final String IOS_INTRO_DIALOG_SHOULD_SHOW = "ios_intro_dialog_should_show";


    /**
     * Returns true until setCtaDialogShouldShow(false) is stored. A null context or a failed read
     * reports false, which means not first entry.
     */
    public static final boolean isFirstEntry(Context context) {
        boolean state = getBoolean(context, LOCAL_CONFIG_SP_NAME, CTA_DIALOG_SHOULD_SHOW, true);
        SolleToLog.logDebug("SpUtils", "isFirstEntry state = " + state);
        return state;
    }

    public final static void setCtaDialogShouldShow(Context context, boolean state) {
        putBoolean(context, LOCAL_CONFIG_SP_NAME, CTA_DIALOG_SHOULD_SHOW, state);
    }


    /**
     * Same rule as isFirstEntry, applied to the iOS intro flag.
     */
    public final static boolean isFirstUse(Context context) {
        boolean state = getBoolean(context, LOCAL_CONFIG_SP_NAME, IOS_INTRO_DIALOG_SHOULD_SHOW, true);
        SolleToLog.logDebug("SpUtils", "isFirstUse state = " + state);
        return state;
    }

    public final static void setIosIntroDialogShouldShow(Context context, boolean state) {
        putBoolean(context, LOCAL_CONFIG_SP_NAME, IOS_INTRO_DIALOG_SHOULD_SHOW, state);
    }


    /**
     * Returns 0 when no state was ever stored.
     */
    public final static int getLastRadarSignalState(Context context) {
        return getInt(context, SHARE_CONFIG_SP_NAME, LAST_RADAR_SIGNAL_STATE);
    }

    public final static void setLastRadarSignalState(Context context, int value) {
        putInt(context, SHARE_CONFIG_SP_NAME, LAST_RADAR_SIGNAL_STATE, value);
    }

    /**
     * Stores 0, which is also what a missing key or failed read returns. A reset time therefore
     * cannot be told apart from one that was never set.
     */
    public final static void resetLastTurnOnTime(Context context) {
        setLastTurnOnTime(context, 0L);
    }

    public final static String getAccount(Context context) {
        return getString(context, SHARE_CONFIG_SP_NAME, KEY_ACCOUNT);
    }

    public final static void setAccount(Context context, String account) {
        putString(context, SHARE_CONFIG_SP_NAME, KEY_ACCOUNT, account);
    }

    public final static long getLastTurnOnTime(Context context) {
        return getLong(context, SHARE_CONFIG_SP_NAME, KEY_LAST_TURN_ON_TIME);
    }

    public final static void setLastTurnOnTime(Context context, long time) {
        SolleToLog.logDebug("SpUtils", "updateLastTurnOnTime time  = " + time);
        putLong(context, SHARE_CONFIG_SP_NAME, KEY_LAST_TURN_ON_TIME, time);
    }

    public final static long getLastRadarCacTime(Context context) {
        return getLong(context, SHARE_CONFIG_SP_NAME, LAST_RADAR_CAC_TIME);
    }

    public final static void setLastRadarCacTime(Context context, long value) {
        putLong(context, SHARE_CONFIG_SP_NAME, LAST_RADAR_CAC_TIME, value);
    }

    // Falls back to "" when there is no context or reading fails.
    public static final String getString(Context context, String name, String key) {
        Object result;
        try {
            // A successful read returns here. The code below runs only for a null context or an
            // exception.
            if (context != null) {
                return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
            }
            result = null;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            SolleToLog.logError("SpUtils", error.toString());
        }
        return "";
    }

    /**
     * Writes with commit(), so the disk write runs on the calling thread. A null context writes
     * nothing, and the commit result and any exception are only logged, never returned.
     */
    public static final void putString(Context context, String name, String key, String value) {
        Object result;
        try {
            result = context != null ? Boolean.valueOf(context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit()) : null;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            SolleToLog.logError("SpUtils", error.toString());
        }
    }

    // Falls back to 0 when there is no context or reading fails.
    public static final long getLong(Context context, String name, String key) {
        Object result;
        try {
            if (context != null) {
                return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, 0L);
            }
            result = null;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            SolleToLog.logError("SpUtils", error.toString());
        }
        return 0L;
    }

    /**
     * Same write rules as putString.
     */
    public static final void putLong(Context context, String name, String key, long value) {
        Object result;
        try {
            result = context != null ? Boolean.valueOf(context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).commit()) : null;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            SolleToLog.logError("SpUtils", error.toString());
        }
    }

    // Falls back to false (not to defaultValue) when there is no context or reading fails.
    public static final boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        Object result;
        try {
            if (context != null) {
                return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
            }
            result = null;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            SolleToLog.logError("SpUtils", error.toString());
        }
        return false;
    }

    /**
     * Same write rules as putString.
     */
    public static final void putBoolean(Context context, String name, String key, boolean value) {
        Object result;
        try {
            result = context != null ? Boolean.valueOf(context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit()) : null;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            SolleToLog.logError("SpUtils", error.toString());
        }
    }

    // Falls back to 0 when there is no context or reading fails.
    public static final int getInt(Context context, String name, String key) {
        Object result;
        try {
            if (context != null) {
                return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
            }
            result = null;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            SolleToLog.logError("SpUtils", error.toString());
        }
        return 0;
    }

    /**
     * Same write rules as putString.
     */
    public static final void putInt(Context context, String name, String key, int value) {
        Object result;
        try {
            result = context != null ? Boolean.valueOf(context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit()) : null;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            SolleToLog.logError("SpUtils", error.toString());
        }
    }
}
