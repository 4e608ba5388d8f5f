package com.platform.usercenter.common.util;

import android.util.Log;

import androidx.annotation.Keep;

import com.platform.usercenter.ac.env.AccountUrlProvider;

import text.StringUtils;

import app.threading.SystemProperties2;

/**
 * 日志输出
 */

@Keep
public final class AcLogUtil {
    private static final String PERSIST_SYS_ASSERT_PANIC = "persist.sys.assert.panic";
    private static final String PERSIST_SYS_ASSERT_ENABLE = "persist.sys.assert.enable";

    public static final AcLogUtil INSTANCE = new AcLogUtil();

    private static String module = "AMS";

    private static final String PREFIX = "AC_SDK";
    private static boolean debugSwitch = false;

    private AcLogUtil() {
    }

    private static IAcLogImpl logImpl;

    public static void setLogImpl(IAcLogImpl logImpl) {
        AcLogUtil.logImpl = logImpl;
    }

    /**
     * 初始化日志输出模块名称
     *
     * @param module 模块名称
     */
    public static void init(String module) {
        AcLogUtil.module = module;
    }

    /**
     * Builds the full tag from PREFIX, module and tag. With the default module and tag "Login"
     * this gives "AC_SDK_AMS_Login".
     */
    private String getTag(String tag) {
        return PREFIX + "_" + module + "_" + tag;
    }

    public static void switchDebug(boolean debugSwitch) {
        AcLogUtil.debugSwitch = debugSwitch;
    }

    public static boolean getDebugSwitch() {
        // Logging is on if any one of the debug environment, switchDebug(true) or a system assert
        // property is set. The properties are read again on every call, so changing them takes
        // effect without a restart.
        return AccountUrlProvider.isDebug() || debugSwitch || INSTANCE.isOpenSysLog();
    }

    public static void e(String tag, String msg) {
        if (getDebugSwitch()) {
            String mTag = INSTANCE.getTag(tag);
            // A logImpl set through setLogImpl replaces android.util.Log for all levels. Setting
            // it back to null restores Log.
            if (logImpl != null) {
                logImpl.e(mTag, msg);
            } else {
                Log.e(mTag, msg);
            }
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (getDebugSwitch()) {
            String mTag = INSTANCE.getTag(tag);
            // The stack trace is joined to the message so one log call carries both.
            String msgWithTrace = msg + "\n" + Log.getStackTraceString(t);
            if (logImpl != null) {
                logImpl.e(mTag, msgWithTrace);
            } else {
                Log.e(mTag, msgWithTrace);
            }
        }
    }

    public static void w(String tag, String msg) {
        if (getDebugSwitch()) {
            String mTag = INSTANCE.getTag(tag);
            if (logImpl != null) {
                logImpl.w(mTag, msg);
            } else {
                Log.w(mTag, msg);
            }
        }
    }

    public static void i(String tag, String msg) {
        if (getDebugSwitch()) {
            String mTag = INSTANCE.getTag(tag);
            if (logImpl != null) {
                logImpl.i(mTag, msg);
            } else {
                Log.i(mTag, msg);
            }
        }
    }

    /**
     * 该方法不受日志开关的影响
     */
    public static void i_ignore(String tag, String msg) {
        String mTag = INSTANCE.getTag(tag);
        if (logImpl != null) {
            logImpl.i(mTag, msg);
        } else {
            Log.i(mTag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (getDebugSwitch()) {
            String mTag = INSTANCE.getTag(tag);
            if (logImpl != null) {
                logImpl.d(mTag, msg);
            } else {
                Log.d(mTag, msg);
            }
        }
    }

    /**
     * 仅在调试环境下输出
     */
    public static void s(String tag, String msg) {
        // Only the debug environment enables this. switchDebug and the system properties have no
        // effect here.
        if (AccountUrlProvider.isDebug()) {
            String mTag = INSTANCE.getTag(tag);
            if (logImpl != null) {
                logImpl.i(mTag, msg);
            } else {
                Log.i(mTag, msg);
            }
        }
    }

    private boolean isOpenSysLog() {
        //读取系统断言属性，任一为 true 时打开日志
        String panicOption = SystemProperties2.get(PERSIST_SYS_ASSERT_PANIC, "false");
        // An unset property reads as "false", so logging stays off unless a property is explicitly
        // set.
        String enableOption = SystemProperties2.get(PERSIST_SYS_ASSERT_ENABLE, "false");
        return StringUtils.equals("true", panicOption, true) || StringUtils.equals("true", enableOption, true);
    }
}
