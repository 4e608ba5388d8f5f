/*
 * Tracks, per transfer task id, the files a task is expected to deliver and moves received files
 * onto the local paths recorded for them. checkFileSyncTask parses a task's JSON "file" array into
 * FileSyncBean entries and stores them in a shared ConcurrentHashMap keyed by task id.
 * hasCurrentSyncTask, createCopyTempUri and updateSyncFile only act on task ids present in that
 * map, so registration has to come first. updateSyncFile matches each received Uri to an entry by
 * file-name prefix, renames or copies it over the entry's path with the entry's stamp, removes the
 * task and asks the media scanner to index the placed files.
 */
package app.file;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.oplus.solleto.SolleToApplication;

import app.share.FileUtils;
import app.share.Logger2;
import app.share.SandBoxFileUtils;
import util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.wakelock.JsonLogFormatter;

public final class FileSyncManager {
    /**
     * Holds the single instance; createInstance builds it on the first getInstance call.
     */
    public final static kotlin.Lazy sharedLazy;
    public final static FileSyncManager.Companion Companion;
    /**
     * Creates the task map on the first getTaskFiles call; every method reads or writes this one
     * map, possibly from different threads.
     */
    public final kotlin.Lazy taskFiles$delegate;

    public final static class Companion {
        public Companion() {
            super();
        }

        public final FileSyncManager getInstance() {
            return (FileSyncManager) FileSyncManager.getSharedLazy().getValue();
        }
    }

    /**
     * One expected file of a task: the name used for prefix matching, the local destination path,
     * and the update stamp that is compared with and copied onto the local modification time, plus
     * MIME type and size.
     */
    public static final class FileSyncBean {
        @com.google.gson.annotations.SerializedName("name")
        private final String fileName;
        @com.google.gson.annotations.SerializedName("opFilePath")
        private final String filePath;
        @com.google.gson.annotations.SerializedName("mimeType")
        private final String mimeType;
        @com.google.gson.annotations.SerializedName("uptStamp")
        private final long uptStamp;
        @com.google.gson.annotations.SerializedName("size")
        private final long fileSize;

        /**
         * checkFileSyncTask fills the strings through optString, so a missing key yields an empty
         * string rather than null.
         */
        public FileSyncBean(String name, String filePath, String mineType, long uptStamp, long fileSize) {
            super();
            this.fileName = name;
            this.filePath = filePath;
            this.mimeType = mineType;
            this.uptStamp = uptStamp;
            this.fileSize = fileSize;
        }

        public final String getFilePath() {
            return this.filePath;
        }

        public final String getFileName() {
            return this.fileName;
        }

        public final long getUptStamp() {
            return this.uptStamp;
        }

        @Override
        public boolean equals(Object o) {
            if(this == o) {
                return true;
            }

            if(!(o instanceof FileSyncManager.FileSyncBean)) {
                return false;
            }

            FileSyncManager.FileSyncBean other = (FileSyncManager.FileSyncBean)o;
            // Strings are compared with a null-aware equality and longs with ==, so two beans are
            // equal only when all five fields match.
            if(!kotlin.jvm.internal.Intrinsics.areEqual(this.fileName, other.fileName)) {
                return false;
            }

            if(!kotlin.jvm.internal.Intrinsics.areEqual(this.filePath, other.filePath)) {
                return false;
            }

            if(!kotlin.jvm.internal.Intrinsics.areEqual(this.mimeType, other.mimeType)) {
                return false;
            }

            if(this.uptStamp != other.uptStamp) {
                return false;
            }

            return this.fileSize == other.fileSize;
        }

        @Override
        public int hashCode() {
            // Uses a 31-multiplier combination of the same five fields that equals compares; it
            // calls hashCode on the three strings directly, so they must be non-null.
            return (((this.fileName.hashCode() * 0x1F + this.filePath.hashCode()) * 0x1F + this.mimeType.hashCode()) * 0x1F + Long.hashCode(this.uptStamp)) * 0x1F + Long.hashCode(this.fileSize);
        }

        @Override
        public String toString() {
            return "FileSyncBean(name=" + this.fileName + ", filePath=" + this.filePath + ", mineType=" + this.mimeType + ", uptStamp=" + this.uptStamp + ", fileSize=" + this.fileSize + ")";
        }
    }

    static {
        Companion = new FileSyncManager.Companion();
        // Companion is assigned first so getInstance can run; kotlin's default lazy is
        // synchronized, so concurrent first calls still share one instance.
        sharedLazy = kotlin.LazyKt.lazy(() -> createInstance());
    }

    public FileSyncManager() {
        super();
        this.taskFiles$delegate = kotlin.LazyKt.lazy(() -> createTaskFiles());
    }

    public static final FileSyncManager getInstance() {
        return Companion.getInstance();
    }

    public final ConcurrentHashMap getTaskFiles() {
        return (ConcurrentHashMap)this.taskFiles$delegate.getValue();
    }

    /**
     * Returns true only when the JSON has a "file" array with at least one entry whose opFilePath
     * is non-empty, and that list then replaces any list stored under the same id. Entries without
     * opFilePath are skipped; a missing mineType becomes "" and a missing uptStamp or size becomes
     * 0. A null JSON, a missing array or an array whose entries are all skipped gives false and
     * stores nothing.
     */
    public final boolean checkFileSyncTask(String taskId, JSONObject jsonObj) {
        boolean result;
        try {
            Logger2.logInfo("FileSyncManager", "checkFileSyncTask " + JsonLogFormatter.describeJson(jsonObj, "file"));
            if(jsonObj != null) {
                JSONArray taskArray = jsonObj.optJSONArray("file");
                if(taskArray != null) {
                    ArrayList taskArrayFiles = new ArrayList();
                    int length = taskArray.length();
                    for(int index = 0; index < length; ++index) {
                        // getJSONObject throws when an element is not an object, and the catch
                        // below passes that on, so one bad element fails the whole call.
                        JSONObject buildOjb = taskArray.getJSONObject(index);
                        String opFilePath = buildOjb.optString("opFilePath");
                        if(opFilePath.length() > 0) {
                            taskArrayFiles.add(new FileSyncManager.FileSyncBean(buildOjb.optString("name"), opFilePath, buildOjb.optString("mineType", ""), buildOjb.optLong("uptStamp", 0), buildOjb.optLong("size", 0)));
                        }
                    }

                    if(!taskArrayFiles.isEmpty()) {
                        Logger2.logInfo("FileSyncManager", "sync task added taskArray. size = " + taskArrayFiles.size());
                        this.getTaskFiles().put(taskId, taskArrayFiles);
                        result = true;
                        return result;
                    }
                }
            }

            result = false;
        }
        catch(Throwable e) {
            // Propagates the original throwable unchanged, including a checked JSONException,
            // without a throws clause.
            throw rethrow(e);
        }

        return result;
    }

    public static final void logScanResult(String path, Uri uri) {
        Logger2.logDebug("FileSyncManager", "updateSyncFile path=" + path + ", uri=" + uri);
    }

    /**
     * Asks the sandbox for an insert Uri named after the last path segment of fileName plus
     * ".copy", e.g. "/sdcard/a/photo.jpg" gives "photo.jpg.copy". Such a name still begins with
     * the bean name "photo.jpg", which is what the prefix match in updateSyncFile looks for.
     * Returns null when the task is not registered or the lookup throws; the failure is only
     * logged.
     */
    public final Uri createCopyTempUri(String taskId, String fileName) {
        Uri uri = null;
        Throwable failure = null;
        try {
            if(this.getTaskFiles().containsKey(taskId)) {
                uri = SandBoxFileUtils.getInsertUri(new File(fileName + ".copy").getName());
            }
        }
        catch(Throwable e) {
            failure = e;
        }

        if(failure != null) {
            Logger2.logError("FileSyncManager", "createCopyTempUri taskId=" + taskId + " ,fileName=" + fileName + " \n" + failure);
        }

        Logger2.logDebug("FileSyncManager", "convert uri = " + uri);
        return uri;
    }

    /**
     * Returns false when every registered file is either missing locally (or not a regular file)
     * or already newer locally than its uptStamp. Returns true for an unknown task, a null list,
     * or when any existing file's uptStamp is at or after its lastModified. Example: three
     * entries, two missing and one with uptStamp below lastModified, give notFind=2 and
     * notNeedDownload=1; the sum 3 equals the size, so block receives the mixed reason and false
     * is returned.
     */
    public final boolean hasCurrentSyncTask(String taskId, kotlin.jvm.functions.Function1 block) {
        Logger2.logDebug("FileSyncManager", "hasCurrentTaskAsSyncData " + taskId);
        boolean result = true;
        if(this.getTaskFiles().containsKey(taskId)) {
            List list = (List)this.getTaskFiles().get(taskId);
            if(list != null) {
                int notNeedDownload = 0;
                int notFind = 0;
                for(Object obj : list) {
                    File file = new File(((FileSyncManager.FileSyncBean)obj).getFilePath());
                    if(!file.exists() || !file.isFile()) {
                        ++notFind;
                    }
                    else if(((FileSyncManager.FileSyncBean)obj).getUptStamp() < file.lastModified()) {
                        ++notNeedDownload;
                    }
                }

                Logger2.logDebug("FileSyncManager", "hasCurrentTaskAsSyncData size=" + list.size() + " notNeedDownload=" + notNeedDownload + ", notFind=" + notFind);
                // An empty list also passes with 0 + 0 == 0; reason then stays "", result turns
                // false and block is not invoked, yet false is still returned.
                if(notNeedDownload + notFind == list.size()) {
                    String reason = "";
                    if(notNeedDownload > 0 && notFind > 0) {
                        reason = "phone:not found file and last modified < local";
                    }
                    else if(notNeedDownload > 0 && notFind == 0) {
                        reason = "phone:last modified < local";
                    }
                    else if(notFind > 0 && notNeedDownload == 0) {
                        reason = "phone:not found file";
                    }

                    if(reason.length() <= 0) {
                        result = false;
                    }

                    if(result) {
                        Logger2.logDebug("FileSyncManager", "hasCurrentTaskAsSyncData callback not need download.");
                        block.invoke(reason);
                    }
                    return false;
                }
                return result;
            }
        }

        return result;
    }

    public static final kotlin.Lazy getSharedLazy() {
        return FileSyncManager.sharedLazy;
    }

    public static final FileSyncManager createInstance() {
        return new FileSyncManager();
    }

    public static final ConcurrentHashMap createTaskFiles() {
        return new ConcurrentHashMap();
    }

    /**
     * Resolves each received Uri to an on-disk path and matches it against the task's beans. A
     * match is moved onto the bean's filePath with the bean's uptStamp as its modification time.
     * Any throwable is caught and only logged, so callers never see a failure.
     */
    public final void updateSyncFile(String taskId, List receiveFilePaths) {
        Logger2.logDebug("FileSyncManager", "updateSyncFile taskId=" + taskId + " , uri = " + receiveFilePaths.size());
        Throwable failure = null;
        try {
            if(this.getTaskFiles().containsKey(taskId)) {
                List list = (List)this.getTaskFiles().get(taskId);
                // Keeps the loop below working if the key is present but maps to null.
                if(list == null) {
                    list = kotlin.collections.CollectionsKt.emptyList();
                }

                ArrayList updatePath = new ArrayList();
                for(Object obj : receiveFilePaths) {
                    String newPath = SandBoxFileUtils.getDataPath(SolleToApplication.getContext(), ((Uri)obj));
                    File newFile = new File(newPath);
                    Logger2.logDebug("FileSyncManager", "updateSyncFile uri=" + FileUtils.maskUri(((Uri)obj)) + " , copyPath=" + FileUtils.maskPath(newPath));
                    FileSyncManager.FileSyncBean fileBean = null;
                    // Picks the bean whose name is a case-sensitive prefix of the received file's
                    // name and prefers the longest one; for received "a.txt.copy" with beans "a"
                    // and "a.txt", "a.txt" wins.
                    for(Object candidate : list) {
                        String fileName = newFile.getName();
                        if(kotlin.text.StringsKt.startsWith(fileName, ((FileSyncManager.FileSyncBean)candidate).getFileName(), false)
                                && (fileBean == null || ((FileSyncManager.FileSyncBean)candidate).getFileName().length() > fileBean.getFileName().length())) {
                            fileBean = (FileSyncManager.FileSyncBean)candidate;
                        }
                    }

                    if(fileBean == null) {
                        Logger2.logDebug("FileSyncManager", "updateSyncFile Not found localFile");
                    }
                    else {
                        File cachedFile = new File(fileBean.getFilePath());
                        // The stamp is set before the rename so the moved file keeps it; the copy
                        // branch sets it again on the target because a copy gets a fresh time.
                        newFile.setLastModified(fileBean.getUptStamp());
                        // renameTo can fail, for example across file systems; copyFile is used
                        // then, and the source is deleted only after a successful copy.
                        boolean result = newFile.renameTo(cachedFile);
                        if(!result) {
                            result = copyFile(newFile, cachedFile);
                            if(result) {
                                cachedFile.setLastModified(fileBean.getUptStamp());
                                newFile.delete();
                            }
                        }
                        if(result) {
                            updatePath.add(cachedFile.getAbsolutePath());
                        }
                        Logger2.logDebug("FileSyncManager", "updateSyncFile renameTo result=" + result);
                        // Removes the task after the first matched file, but the loop keeps using
                        // the local list, so later Uris in this same call still match.
                        this.getTaskFiles().remove(taskId);
                    }
                }

                Logger2.logDebug("FileSyncManager", "MediaScannerConnection update");
                if(!updatePath.isEmpty()) {
                    // Scans only files that were placed successfully; the callback just logs each
                    // result.
                    MediaScannerConnection.scanFile(SolleToApplication.getContext(), ((String[])updatePath.toArray(new String[0])), null, (path, uri) -> logScanResult(path, uri));
                }
            }
        }
        catch(Throwable e) {
            failure = e;
        }

        if(failure != null) {
            Logger2.logError("FileSyncManager", "updateSyncFile taskId=" + taskId + " \n" + failure);
        }
    }

    // Copies source to a temporary file beside target, then moves it over target.
    private static boolean copyFile(File source, File target) {
        // Returns true only when both the copy into "<target>.tmp" and the rename succeed;
        // otherwise the temporary file is deleted so no partial copy stays beside the target.
        File temp = new File(target.getPath() + ".tmp");
        if(FileUtil.copyFile(source, temp) && temp.renameTo(target)) {
            return true;
        }
        temp.delete();
        return false;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure this cast is unchecked, so the throwable propagates as is; the
        // RuntimeException return type only lets callers write throw rethrow(e) as a terminating
        // statement.
        throw (T) thrown;
    }
}
