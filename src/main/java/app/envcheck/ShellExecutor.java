package app.envcheck;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Shell 命令执行器
 */
@SuppressWarnings("unused")
public class ShellExecutor {
    /** 单例持有者 */
    public abstract static class Holder {
        /**
         * Created when Holder is first initialized; JVM class initialization makes this single and
         * thread-safe.
         */
        public static final ShellExecutor INSTANCE = new ShellExecutor();

        public static ShellExecutor getInstance() {
            return INSTANCE;
        }
    }

    private static final int BUFFER_SIZE = 512;

    /**
     * 获取 ShellExecutor 单例对象
     *
     * @return ShellExecutor
     */
    @SuppressWarnings("unused")
    public static final ShellExecutor getInstance() {
        return Holder.getInstance();
    }

    /**
     * A null stream yields "". Reading continues only while a read fills all 512 bytes, and a
     * shorter read ends the loop. On a read error the failure is logged and the text gathered so
     * far is returned.
     */
    public static String readStream(BufferedInputStream is) {
        if (is == null) {
            return "";
        }
        byte[] buff = new byte[BUFFER_SIZE];
        int size;
        StringBuilder buffer = new StringBuilder();
        try {
            do {
                size = is.read(buff);
                if (size > 0) {
                    buffer.append(new String(buff, 0, size));
                }
            } while (size >= BUFFER_SIZE);
        } catch (Exception e) {
            EnvLogger.error(e.toString());
        }
        return buffer.toString();
    }

    /**
     * 获取当前应用进程对应的用户
     *
     * @return （例如：u0_a173） 应用的用户名
     */
    @SuppressWarnings("unused")
    public static String getAppUserName() {
        // Takes the text after the last "uid" plus one separator character, up to the last "/pid"
        // or the end, and drops newlines. For example "uid_10173/pid_42" gives "10173", which
        // becomes u0_a173. The method returns null when the output is empty, has no "uid", or the
        // id is not all digits, and on any parse error.
        String appUserName = null;
        try {

            // 读取 /proc/self/cgroup 文件获取内容
            String procCgroupStr = getInstance().exec("cat /proc/self/cgroup");

            if (procCgroupStr == null || procCgroupStr.length() == 0) {
                return null;
            }
            int uidIndex = procCgroupStr.lastIndexOf("uid");
            int endIndex = procCgroupStr.lastIndexOf("/pid");
            String userID;
            if (uidIndex < 0) {
                return null;
            }
            userID = procCgroupStr.substring(uidIndex + 4, endIndex > 0 ? endIndex : procCgroupStr.length())
                .replaceAll("\n", "");
            if (isNumeric(userID)) {
                // uid # + 10000
                appUserName = String.format("u0_a%d", Integer.valueOf(userID) - 10000);
            }
        } catch (Exception e) {
            EnvLogger.error(e.toString());
        }
        return appUserName;
    }

    /**
     * Null or empty strings are not numeric. Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the command to the stdin of sh rather than passing it as an argument. The method
     * returns stdout only, returns null on any failure, and always destroys the process.
     */
    public String exec(String command) {
        Process process = null;
        BufferedOutputStream os = null;
        BufferedInputStream is = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            os = new BufferedOutputStream(process.getOutputStream());
            is = new BufferedInputStream(process.getInputStream());
            os.write(command.getBytes());
            os.write('\n');
            os.flush();
            // Closing stdin gives sh end-of-input, so it exits after the command. Without it,
            // waitFor() would not return.
            os.close();
            process.waitFor();
            return readStream(is);
        } catch (Exception e) {
            // 执行失败时返回 null
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    EnvLogger.error(e.toString());
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    EnvLogger.error(e.toString());
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

}
