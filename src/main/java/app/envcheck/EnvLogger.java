package app.envcheck;

import android.util.Log;

/**
 * 日志记录器
 */
public abstract class EnvLogger {

    // 是否打印调试日志
    public static boolean DEBUG;

    private static final int MAX_LENGTH = 1024;

    /** 打印调试日志 */
    public static void debug(String msg) {
        // Only logs when DEBUG is set. Messages of 1024 characters or more are sent in
        // 1024-character pieces so each Log.d entry stays within the log's per-entry limit.
        if (DEBUG) {
            // 防止打印不全的情况
            if (msg.length() < MAX_LENGTH) {
                Log.d("EnvCheck", msg);
            } else {
                while (msg.length() > MAX_LENGTH) {
                    String logContent = msg.substring(0, MAX_LENGTH);
                    msg = msg.replace(logContent, "");
                    Log.d("EnvCheck", logContent);
                }
                Log.d("EnvCheck", msg);
            }
        }
    }

    /** 打印异常日志 */
    public static void error(String msg) {
        Log.e("EnvCheck_" + getCallerTag(), msg);
    }

    /**
     * 获取方法调用者的[类简名.方法名]
     *
     * @return 调用者[类简名.方法名(Line:行号)]
     */
    public static String getCallerTag() {
        // On Android, frame [2] is this method and [3] is error(), so [4] is whoever called
        // error(). Adding another wrapper layer shifts which frame gets named.
        StackTraceElement target = Thread.currentThread().getStackTrace()[4];
        if (target == null) {
            return "EnvCheck";
        }
        String clzName = target.getClassName();
        // Keeps the text after the last dot; nested classes keep their $ part.
        String clzTag = clzName.substring(clzName.lastIndexOf(".") + 1);
        String methodName = target.getMethodName();
        String format = "%s.%s(Line:%d)";
        return String.format(format, clzTag, methodName, target.getLineNumber());
    }

}
