package app.fileserver;

import app.share.FileProviderUtils;
import app.share.SolleToLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class FileUtils {
    private static final String G_TAG = "FileUtils";

    private static final int FILE_MAX_BYTES = 255;

    /**
     * If the file exists, appends "_" plus a timestamp before the extension and retries until a
     * free name is found, then creates the file and returns its absolute path. For example,
     * "report.pdf" becomes "report_<yyyyMMddHHmmssS>.pdf".
     */
    public static String createUniqueFile(File file) throws IOException {
        if (file.exists()) {
            String fileName = file.getName();
            int pos = fileName.lastIndexOf(".");
            String ext = "";
            // pos > 0 means a name that starts with a dot, such as ".profile", is treated as
            // having no extension.
            if (pos > 0) {
                ext = fileName.substring(pos);
            }
            String filePrefix = fileName.replace(ext, "");
            String suffixStr = timestampSuffix(System.currentTimeMillis());
            String suffixStrExt = suffixStr + ext;
            int suffixLength = suffixStrExt.getBytes(StandardCharsets.UTF_8).length;
            int fileNameLength = filePrefix.getBytes(StandardCharsets.UTF_8).length;
            // Shortens the prefix so that prefix plus suffix fits in 255 UTF-8 bytes. This only
            // happens when the suffix alone is under the limit.
            if (FILE_MAX_BYTES > suffixLength && fileNameLength > (FILE_MAX_BYTES - suffixLength)) {
                filePrefix = truncateToByteLength(filePrefix, FILE_MAX_BYTES - suffixLength);
                SolleToLog.logDebug(G_TAG, "createfile too long,  fileLength = " + fileNameLength);
            }
            File newFile = new File(file.getParent() + "/" + filePrefix + suffixStrExt);
            // Each retry takes a fresh timestamp. If that name exists too, another suffix is
            // appended to it.
            return createUniqueFile(newFile);
        } else {
            FileUtils.ensureDirectory(file.getParentFile());
            // A failed create is only logged, and the path is still returned.
            if (!file.createNewFile()){
                SolleToLog.logError(G_TAG, "createNewFile fail.");
            }
            return file.getAbsolutePath();
        }
    }

    /**
     * Locks on the FileUtils class so that callers in this process can't interleave the exists
     * check and the create.
     */
    public static synchronized String createUniqueFileLocked(String filePath) throws IOException {
        File file = new File(filePath);
        return createUniqueFile(file);
    }

    public static FileChannel openChannel(File file) throws FileNotFoundException {
        return new FileOutputStream(file).getChannel();
    }

    public static FileChannel openChannelAt(String filePath) throws FileNotFoundException {
        return openChannel(new File(filePath));
    }

    public static String timestampSuffix(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssS", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        Date date = calendar.getTime();
        return "_" + format.format(date);
    }

    /**
     * ensureDirectory.
     *
     * @param dir file type dir
     * @return boolean Returns if the directory exists.
     */
    public static boolean ensureDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            boolean result = dir.mkdirs();
            FileProviderUtils.putFlag(dir.getPath(), result);
            return result;
        }
        if (dir.isDirectory()) {
            return true;
        }
        // If a plain file sits at the directory path, it is renamed aside with its lastModified
        // millis appended, and the directory is then created.
        if (dir.isFile()) {
            long lastModified = dir.lastModified();
            File file = new File(dir.getAbsolutePath() + lastModified);
            if (dir.renameTo(file)) {
                boolean result = dir.mkdirs();
                FileProviderUtils.putFlag(dir.getPath(), result);
                return result;
            } else {
                SolleToLog.logDebug("file.renameTo false, " + file);
            }
        }
        return false;
    }

    /**
     * Drops chars from the end until the UTF-8 size fits. For example, "héllo" (6 bytes) with
     * maxBytes 5 gives "héll". The empty string is tried last, so the input is returned only when
     * maxBytes is negative.
     */
    public static String truncateToByteLength(String input, int maxBytes) {
        int length = input.length();
        for (int i = 0; i <= length; i++) {
            String sub = input.substring(0, length - i);
            if (sub.getBytes(StandardCharsets.UTF_8).length <= maxBytes) {
                return sub;
            }
        }
        return input; // 极端情况
    }
}
