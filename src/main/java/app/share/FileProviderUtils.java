package app.share;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class FileProviderUtils {
    public static final Uri NOTES_URI =
            Uri.parse("content://com.coloros.providers.fileinfo" + File.separator + "file_notes");

    public static final Uri MY_FILES_URI =
            Uri.parse("content://com.coloros.providers.fileinfo" + File.separator + "my_files");
    /**
     * Directory path to whether the whole directory was moved. Filled by putFlag and cleared at
     * the end of each successful insertMyFiles pass.
     */
    public static final HashMap<String, Boolean> pathFlags = new HashMap<>();

    /**
     * Returns the ancestor of current that sits directly under root. A file directly in root
     * returns itself, e.g. /Internal/a.jpg stays /Internal/a.jpg. root must be written as
     * File.getParent returns it, with no trailing separator, and current must lie under root.
     */
    public static String findChildOfRoot(String root, String current) {
        File file = new File(current);
        // walk up until the parent is root, e.g. /Internal/wallpaper/wallpaper1.jpg -> /Internal/wallpaper
        while (!root.equals(file.getParent()) && !TextUtils.isEmpty(current)) {
            current = file.getParent();
            file = new File(current);
        }
        return current;
    }

    public static void insertMyFiles(Context context, ArrayList<String> filePaths, String md5) {
        String internalPath = StorageEnvironment.getInternalPath();
        Logger2.logDebug("FileProviderUtils", "insertMyFilesFlags internalSdPath = " + FileUtils.maskText(internalPath));
        // Does nothing for an empty list, empty md5 or missing internal path.
        if (filePaths != null && filePaths.size() >= 1 && !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(internalPath)) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            try {
                Logger2.logDebug("FileProviderUtils", "insertMyFilesFlags paths sizes " + filePaths.size());
                ContentResolver resolver = context.getContentResolver();
                for (String filePath : filePaths) {
                    if (TextUtils.isEmpty(filePath)) {
                        continue;
                    }
                    String dirPath = new File(filePath).getParent();
                    // This is a substring test, not a prefix test.
                    if (!TextUtils.isEmpty(dirPath) && dirPath.contains(internalPath)) {// only paths on internal storage
                        String childPath = findChildOfRoot(internalPath, filePath);
                        Boolean hasFlag = pathFlags.get(dirPath);
                        // Inserts unless the directory is flagged as a whole-directory move. Files
                        // sitting directly in a first-level directory are always inserted. Several
                        // files under one first-level directory each add a row with the same path.
                        if (hasFlag == null || !hasFlag || dirPath.equals(childPath)) {
                            ContentValues values = new ContentValues();
                            values.put("path", childPath);
                            values.put("source", md5);
                            ContentProviderOperation operation = ContentProviderOperation.newInsert(MY_FILES_URI)
                                    .withValues(values)
                                    .build();
                            operations.add(operation);
                        }
                    }
                }

                // applyBatch is skipped when there is nothing to insert. Only
                // IllegalArgumentException is handled here; other failures go to the outer catch
                // and skip the flag clearing.
                if (operations.size() > 0) {
                    try {
                        resolver.applyBatch("com.coloros.providers.fileinfo", operations);
                    } catch (IllegalArgumentException e) {
                        Logger2.logError("FileProviderUtils", e.toString());
                    }
                }
                pathFlags.clear();
            } catch (Exception e) {
                Logger2.logError("FileProviderUtils", "insertMyFiles exception " + e.toString());
            }
        }
    }

    public static void putFlag(String dirPath, boolean moveWholeDir) {
        pathFlags.put(dirPath, moveWholeDir);
    }
}
