package app.share3;

import android.net.Uri;

import app.files.FileTypeUtils;
import app.share.Logger2;

import auth.AuthApi;

import com.torderen.fileshare.bean.TaskInfo;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.collections.CollectionsKt;

public abstract class ShareFileManager {

    // Files accepted by the most recent task creation.
    public static final ConcurrentLinkedQueue selectedFiles = new ConcurrentLinkedQueue();

    public static final ConcurrentLinkedQueue getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * Paths that do not exist, or that fromFile rejects, are dropped with a log line.
     */
    public static List getFilesFromPaths(List paths) {
        ArrayList files = new ArrayList();
        Iterator iterator = paths.iterator();

        while(iterator.hasNext()) {
            String path = (String)iterator.next();
            File file = new File(path);
            if (!file.exists()) {
                file = null;
            }

            CustomFile customFile = null;
            if (file == null) {
                Logger2.debug("ShareFileManager", "getFilesFromIntent file not exists: " + path);
            } else {
                CustomFile created = CustomFileFactory.fromFile(file);
                if (created != null) {
                    Logger2.debug("ShareFileManager", "getFilesFromIntent customFile: " + created);
                    customFile = created;
                }
            }

            if (customFile != null) {
                files.add(customFile);
            }
        }

        return CollectionsKt.toList(files);
    }

    /**
     * Uris that fromUri rejects are dropped.
     */
    public static List getFilesFromUris(List uris) {
        ArrayList files = new ArrayList();
        Iterator iterator = uris.iterator();

        while(iterator.hasNext()) {
            Uri uri = (Uri)iterator.next();
            CustomFile customFile = CustomFileFactory.fromUri(uri);
            CustomFile result;
            if (customFile != null) {
                Logger2.debug("ShareFileManager", "getFilesFromIntent customFile: " + customFile);
                result = customFile;
            } else {
                result = null;
            }

            if (result != null) {
                files.add(result);
            }
        }

        return CollectionsKt.toList(files);
    }

    public static TaskInfo createTaskInfoFromPaths(String taskId, List paths, String deviceId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Intrinsics.checkNotNullParameter(paths, "paths");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        return buildTaskInfo(taskId, getFilesFromPaths(paths), deviceId);
    }

    public static TaskInfo createTaskInfoFromUris(String taskId, List uris, String deviceId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Intrinsics.checkNotNullParameter(uris, "paths");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        return buildTaskInfo(taskId, getFilesFromUris(uris), deviceId);
    }

    /**
     * Clears selectedFiles first, so afterwards it holds only the files this call accepted.
     * Returns null, with the queue left empty, when the list is empty. Also returns null when no
     * file adds a positive size.
     */
    public static TaskInfo buildTaskInfo(String taskId, List files, String deviceId) {
        Logger2.info("ShareFileManager", "createTaskInfo");
        selectedFiles.clear();
        if (files.isEmpty()) {
            Logger2.error("ShareFileManager", "createTaskInfo file list is empty");
            return null;
        } else {
            FileTaskStats stats = new FileTaskStats();
            Iterator iterator = files.iterator();

            while(iterator.hasNext()) {
                CustomFile file = (CustomFile)iterator.next();
                ConcurrentLinkedQueue queue = selectedFiles;
                synchronized(queue) {
                    // Zero-size files are neither queued nor counted. Example: sizes 10, 0 and 30
                    // give fileCount 2 and totalSize 40.
                    if (file.getSize() == 0L) {
                        Logger2.error("ShareFileManager", "createTaskInfo exclude zero-size file: " + file.getLocation());
                    } else {
                        queue.add(file);
                        stats.setTotalSize(stats.getTotalSize() + file.getSize());
                        stats.setFileCount(stats.getFileCount() + 1);
                        // The first two buckets go to the task's image and video slots (see the
                        // TaskInfo below), so they hold images and videos.
                        if (FileTypeUtils.isImage(file.getMimeType())) {
                            stats.setAudioCount(stats.getAudioCount() + 1);
                            stats.setAudioSize(stats.getAudioSize() + file.getSize());
                            // fileCount is 1 only for the first accepted file, so the name (the
                            // task's thumbnail uri) is set only if that file is an image or a
                            // video. If audio comes first, it stays empty for the whole task.
                            if (stats.getFileCount() == 1) {
                                // getLocation gives the path, else the uri string.
                                stats.setFirstFileName(file.getLocation());
                            }
                        } else if (FileTypeUtils.isVideo(file.getMimeType())) {
                            stats.setDocumentCount(stats.getDocumentCount() + 1);
                            stats.setDocumentSize(stats.getDocumentSize() + file.getSize());
                            if (stats.getFileCount() == 1) {
                                stats.setFirstFileName(file.getLocation());
                            }
                        } else if (FileTypeUtils.isAudio(file.getMimeType())) {
                            stats.setImageCount(stats.getImageCount() + 1);
                            stats.setImageSize(stats.getImageSize() + file.getSize());
                        } else if (FileTypeUtils.isDocument(file.getMimeType())) {
                            stats.setVideoCount(stats.getVideoCount() + 1);
                            stats.setVideoSize(stats.getVideoSize() + file.getSize());
                        } else {
                            stats.setOtherCount(stats.getOtherCount() + 1);
                            stats.setOtherSize(stats.getOtherSize() + file.getSize());
                        }
                    }
                }
            }

            String message;
            // Reached with 0 when every file was zero size. In that case nothing was queued
            // either.
            if (stats.getTotalSize() <= 0L) {
                message = "createTaskInfo end, totalSize is 0";
                Logger2.error("ShareFileManager", message);
                return null;
            } else {
                TaskInfo taskInfo = new TaskInfo(deviceId, AuthApi.getUserId(), taskId, stats.getFileCount(), stats.getTotalSize(), stats.getFirstFileName(), stats.getAudioCount(), stats.getDocumentCount(), stats.getImageCount(), stats.getVideoCount(), stats.getOtherCount(), stats.getAudioSize(), stats.getDocumentSize(), stats.getImageSize(), stats.getVideoSize(), stats.getOtherSize(), true, null);
                message = "createTaskInfo end, taskInfo: " + taskInfo;
                Logger2.debug("ShareFileManager", message);
                return taskInfo;
            }
        }
    }
}
