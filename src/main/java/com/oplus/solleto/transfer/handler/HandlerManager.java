package com.oplus.solleto.transfer.handler;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.coloros.solleto.TransferCallback;
import com.coloros.solleto.model.SharedRecord;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.nfc.SuperTouchManager;
import com.oplus.solleto.transfer.history.History;
import com.oplus.solleto.ui.JumpCheckActivity;

import app.share.ContentUtils;
import app.share.FileUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.DeviceFeatures;
import app.share.SandBoxFileUtils;
import app.share.TaskExecutor;
import app.util.FileHelpUtils;
import solleto.audio.AiAudioReceiver;
import store.HistoryStore;
import scanner.HandlerScanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint({"Registered"})
public class HandlerManager extends ITypeHandler {
    // mAutoViewType records the viewer chosen for statistics: 0 none, 1 file manager, 2 gallery, 3
    // note app, 4 vCard, 5 browser.
    public static volatile HandlerManager sHandlerManager;
    public int mAutoViewType;
    public Context mContext;
    public NoteStorageReceiver mNoteStorageReceiver;
    public boolean mNoteStorageReceiverRegistered = false;
    public HashMap<String, ITypeHandler> mHandlers;
    public HistoryStore mHistoryManager;
    public HandlerCallback mCallback;
    // Kept between calls: a null shareDataTypes in handleFileUris reuses the previous list.
    public ArrayList<String> mShareDataTypes = null;

    // Double-checked locking on a volatile field. Only the application context is kept, and the
    // context passed on later calls is ignored.
    public static HandlerManager getInstance(Context context) {
        if (sHandlerManager == null) {
            synchronized (HandlerManager.class) {
                if (sHandlerManager == null) {
                    sHandlerManager = new HandlerManager(context.getApplicationContext());
                }
            }
        }
        return sHandlerManager;
    }

    // Compares against the Pictures and Movies directory names with the share folder name
    // appended. The type must be non-null.
    public final boolean isMediaDirectory(String type) {
        return type.equals(Environment.DIRECTORY_PICTURES + FileHelpUtils.getShareFolderName()) ||
                type.equals(Environment.DIRECTORY_MOVIES + FileHelpUtils.getShareFolderName());
    }

    public static interface HandlerCallback {
        void onScanFinished();
    }

    public static final String TAG = "HandlerManager";
    private static final String PERMISSION_ACCESS_NOTE_STORAGE = "com.oplus.note.permission.ACCESS_NOTE_STORAGE";
    // Each scanned file updates only the latest history. A newer modification time replaces the
    // "last modified" URI, and numeric MediaStore IDs are appended. mCallback fires once, on the
    // first scanned file, and is then cleared.
    public FileScanner.ScanCallback scanListener = new FileScanner.ScanCallback() {
        @Override
        public void onFileScanned(String path, Uri uri) {
            if (uri == null || path == null) {
                SolleToLog.e(TAG, "onScanEnd uri is null, uri = " + uri + ", path = " + path);
                return;
            }
            if (mHistoryManager == null) {
                SolleToLog.e(TAG, "onScanEnd mHistoryManager is null");
                return;
            }
            History history = mHistoryManager.getLatest();
            if (history == null) {
                SolleToLog.e(TAG, "onScanEnd history is null");
                return;
            }
            long lastModifiedTime = new File(path).lastModified();
            if (lastModifiedTime > history.getLastModifiedTime()) {
                history.setLastModifiedTime(lastModifiedTime);
                history.setLastModifiedFileUri(uri);
            }
            long fileId = parseMediaStoreId(uri);
            if (fileId != -1) {
                history.addFileMediaId(String.valueOf(fileId));
            } else {
                SolleToLog.w(TAG, "onScanEnd id is -1 , path = " + path);
            }
            if (mCallback != null) {
                mCallback.onScanFinished();
                mCallback = null;
            }
        }

        @Override
        public void onConnected(String path) {
        }
    };

    public HandlerManager(Context context) {
        mHandlers = new HashMap<>();
        mContext = context;
        mHistoryManager = new HistoryStore();
        loadHandlers();
    }

    // Handlers are keyed by MIME type; a later handler with the same type replaces an earlier one.
    public void loadHandlers() {
        ArrayList<ITypeHandler> handlers = new HandlerScanner(mContext, "com.oplus.solleto.type.handler").scan();
        for (ITypeHandler handler : handlers) {
            mHandlers.put(handler.getMimeType(), handler);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public Uri resolveUri(String mimeType, Uri data, int entrance) {
        return handleFile(mimeType, data, entrance);
    }

    @Override
    public Uri resolveDirectoryUri(String mimeType, String path) {
        return handleType(mimeType, path);
    }

    @Override
    public Uri resolveContentUri(String mimeType, String content, int entrance) {
        return handleTextRecord(mimeType, content, entrance);
    }

    @Override
    public Uri resolveUriList(String mimeType, ArrayList<Uri> uriPaths, ArrayList<String> shareDataTypes, int entrance) {
        return handleFileUris(mimeType, uriPaths, shareDataTypes, entrance);
    }

    @Override
    public String getMimeType() {
        return null;
    }

    // Unregisters before handling, so each registration handles at most one broadcast. On grant,
    // the latest note text is written again and the recent history is viewed.
    public class NoteStorageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PERMISSION_ACCESS_NOTE_STORAGE.equals(action)) {
                unregisterNoteReceiver();
                if (intent.getBooleanExtra("grant", false)) {
                    History history = mHistoryManager.getLatest();
                    if (history != null) {
                        Uri targetPath = resolveContentUri("text/plain", history.getNoteContent(), 0);
                        history.setTargetPath(targetPath);
                    }
                    viewRecentHistory();
                }
            }
        }
    }

    // Sets the view type to 1 even when called as a fallback from another viewer.
    public final void openFileManager(History history) {
        if (history == null) {
            SolleToLog.e(TAG, "openMultiFile error! history is null!!");
            return;
        }

        if (mContext == null) {
            SolleToLog.e(TAG, "openMultiFile error! mContext is null!!");
            return;
        }

        Uri fileUri;
        mAutoViewType = 1;
        fileUri = history.getTargetPath();
        SolleToLog.d(TAG, "openFileManager:" + FileUtils.maskUri(fileUri) + " ,type = " + history.getType());
        if (DeviceFeatures.hasFileManager()) {
            openFileManagerSources(history);
        } else {
            openDocumentPicker(history);
        }
    }

    // Slashes in the relative path are encoded for the document ID. "Download/Share" becomes
    // "primary:Download%2fShare". Without a last-modified URI, the start folder is derived from
    // the MIME type.
    public final void openDocumentPicker(History history) {
        // 手机上无文件管理器时打开文档选择器，仅带起始文件路径
        String initPath = SandBoxFileUtils.getRelativePathForUri(history.getLastModifiedFileUri());
        if (history.getLastModifiedFileUri() == null) {
            initPath = SandBoxFileUtils.getRelativePathForMime(history.getType());
        }
        Uri initUri = Uri.parse("content://com.android.externalstorage.documents/document/primary:" +
                initPath.replaceAll("/", "%2f"));
        Intent openFileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        openFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openFileIntent.setType("*/*");
        openFileIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initUri);

        try {
            mContext.startActivity(openFileIntent);
        } catch (ActivityNotFoundException e) {
            SolleToLog.e(TAG, e.toString());
        }
    }

    // Fallback chain: file manager sources view, then the browse-file action, then
    // JumpCheckActivity, then the document picker.
    public final void openFileManagerSources(History history) {
        final Intent openSourcesIntent = new Intent("oplus.intent.action.filemanager.SOURCES_DOC");
        if (DeviceFeatures.isOnePlusExpDevice()) {
            openSourcesIntent.setPackage("com.oneplus.filemanager");
        } else {
            openSourcesIntent.setPackage("com.coloros.filemanager");
        }
        openSourcesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openSourcesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openSourcesIntent.putExtra("sourcePath", "Share");
        openSourcesIntent.setType("*/*");
        if (FileUtils.canResolveIntent(openSourcesIntent)) {
            try {
                mContext.startActivity(openSourcesIntent);
            } catch (Exception e) {
                SolleToLog.w(TAG, "can not start activity! Go to ACTION_BROWSER_FILE activity" + e.toString());
                openFileBrowser(history);
            }
        } else {
            openFileBrowser(history);
        }
    }

    public final void openFileBrowser(History history) {
        Uri targetPath = history.getTargetPath();
        String path = targetPath != null ? targetPath.getPath() : "";
        File targetFile = new File(path);
        final Intent openIntent = new Intent("oppo.filemanager.intent.action.BROWSER_FILE");
        openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.putExtra("CurrentDir", targetFile.getAbsolutePath());
        if (FileUtils.canResolveIntent(openIntent)) {
            try {
                mContext.startActivity(openIntent);
            } catch (Exception e) {
                SolleToLog.w(TAG, "can not start activity! Go to jump check activity" + e.toString());
                startActivitySafely(mContext, createJumpCheckIntent(targetFile));
            }
        } else if (DeviceFeatures.hasFileManager()) {
            startActivitySafely(mContext, createJumpCheckIntent(targetFile));
        } else {
            openDocumentPicker(history);
        }
    }

    public final Intent createJumpCheckIntent(File targetFile) {
        final Intent openIntent = new Intent(mContext, JumpCheckActivity.class);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.putExtra("CurrentDir", targetFile.getAbsolutePath());
        if (DeviceFeatures.isOnePlusExpDevice()) {
            openIntent.putExtra("package_name", "com.oneplus.filemanager");
        } else {
            openIntent.putExtra("package_name", "com.coloros.filemanager");
        }
        return openIntent;
    }

    // Gallery IDs come from the URI list when one exists. Otherwise they come from the IDs
    // collected at receive or scan time. URIs without a numeric ID are left out. Any failure falls
    // back to the file manager.
    public final void openGallery(History history) {
        if (history.getLastModifiedFileUri() != null) {
            try {
                final Intent openIntent = new Intent(Intent.ACTION_VIEW);
                openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                openIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (DeviceFeatures.isOnePlusExpDevice()) {
                    openIntent.setPackage("com.oneplus.gallery");
                } else {
                    openIntent.setPackage("com.coloros.gallery3d");
                }
                // 多个文件，从所有Uri转换List
                ArrayList<Uri> allfileList = history.getAllFileUris();
                // 统一用ID查询MediaStore，若无则不添加
                ArrayList<String> idList = new ArrayList<>();
                if (allfileList == null || allfileList.isEmpty()) {
                    idList = history.getFileMediaIds();
                } else {
                    for (Uri fileUri : allfileList) {
                        long fileId = parseMediaStoreId(fileUri);
                        if (fileId != -1) {
                            idList.add(String.valueOf(fileId));
                        }
                    }
                }
                openIntent.putStringArrayListExtra("media-id-list", idList);
                openIntent.putExtra("enable_thumbLine_preview", true);
                openIntent.setDataAndType(history.getLastModifiedFileUri(), "*/*");
                if (FileUtils.canResolveIntent(openIntent)) {
                    mContext.startActivity(openIntent);
                } else {
                    openFileManager(history);
                }
            } catch (Exception e) {
                SolleToLog.e(TAG, e.toString());
                openFileManager(history);
            }
        } else {
            SolleToLog.e(TAG, "openGallery idList size is 0");
            openFileManager(history);
        }
    }

    // With a note app, a target under the notes URI is opened by its guid. Any other target
    // launches the note action without extras and waits for the storage-permission broadcast.
    // Without a note app, the text is re-resolved unless the target is a file URI.
    public final void openNoteOrText(History history) {
        Intent intent = new Intent();
        Uri targetPath = null;
        if (history != null) {
            targetPath = history.getTargetPath();
        }
        if (DeviceFeatures.hasNoteApp()) {
            mAutoViewType = 3;
            if (targetPath != null) {
                intent.setAction("action.nearme.note.textnote");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String uriStr = TextTypeHandler.getNotesUri().toString();
                if (targetPath.toString().startsWith(uriStr)) {
                    intent.putExtra("guid", targetPath.getLastPathSegment());
                    intent.putExtra("updated", history.getHandleTime());
                    intent.putExtra("view", true);
                    startActivitySafely(mContext, intent);
                    SolleToLog.d(TAG, "start note");
                } else {
                    if (mNoteStorageReceiver == null) {
                        mNoteStorageReceiver = new NoteStorageReceiver();
                    }
                    registerNoteReceiver(mNoteStorageReceiver);
                    startActivitySafely(mContext, intent);
                }
            }
        } else {
            if (targetPath != null && !targetPath.toString().startsWith("file://")) {
                history.setTargetPath(resolveContentUri("text/plain", history.getNoteContent(), 0));
            }
            // openTextPlain receives the target captured before the re-resolve and uses it only as
            // a non-null gate. It opens the last-modified URI, which handleTextRecord leaves null.
            openTextPlain(history, targetPath);
        }
    }

    // Logs and swallows every exception from startActivity.
    public final void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            SolleToLog.w(TAG, "can not start activity!" + e.toString());
        }
    }

    public final void openTextPlain(History history, Uri targetPath) {
        if (targetPath != null) {
            final Intent textPlainIntent = new Intent();
            textPlainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            textPlainIntent.setAction(Intent.ACTION_VIEW);
            textPlainIntent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri lastModifiedFileUri = history.getLastModifiedFileUri();
            if (lastModifiedFileUri != null) {
                textPlainIntent.setDataAndType(lastModifiedFileUri, "text/plain");
                textPlainIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                textPlainIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    mContext.startActivity(textPlainIntent);
                } catch (Exception e) {
                    SolleToLog.e(TAG, "open text: open text error!");
                    openFileManager(history);
                }
            } else {
                SolleToLog.e(TAG, "openTextPlain lastModifiedFileUri is null");
                openFileManager(history);
            }
        }
    }

    public final void openVCard(History history) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The extra holds the real path as a String, not a URI.
        if (history.getRealPath() != null) {
            intent.putExtra(Intent.EXTRA_STREAM, history.getRealPath());
        }
        String mimeType = SandBoxFileUtils.resolveMimeType(mContext, history.getRealPath(), history.getLastModifiedFileUri());
        intent.setDataAndType(history.getLastModifiedFileUri(), mimeType);
        startActivitySafely(mContext, intent);
    }

    public final void unregisterNoteReceiver() {
        // unregisterReceiver throws for a receiver that is not registered, so the flag guards it.
        if (mNoteStorageReceiverRegistered) {
            SolleToApplication.getContext().unregisterReceiver(mNoteStorageReceiver);
            mNoteStorageReceiverRegistered = false;
        }
    }

    // The flag prevents registering twice. Registration uses the application context, so
    // unregisterNoteReceiver must use the same one. Senders must hold the component-safe
    // permission.
    public final void registerNoteReceiver(NoteStorageReceiver receiver) {
        if (!mNoteStorageReceiverRegistered) {
            SolleToLog.d(TAG, "registerReceiver");
            IntentFilter filter = new IntentFilter("com.oplus.note.permission.ACCESS_NOTE_STORAGE");
            SolleToApplication.getContext().registerReceiver(receiver, filter,
                    "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);

            mNoteStorageReceiverRegistered = true;
        }
    }

    // Ties the latest history to a task, so viewHistory waits only for that task.
    public void setRecentHistoryTaskId(String taskId) {
        History recentHistory = mHistoryManager.getLatest();
        if (recentHistory != null) {
            recentHistory.setTaskId(taskId);
            SolleToLog.d(TAG, "setRecentHistoryTaskId: " + taskId);
        }
    }

    // One-shot: scanListener clears it after the first scanned file.
    public void setCallback(HandlerCallback callback) {
        mCallback = callback;
    }

    public void viewRecentHistory() {
        History recentHistory = getRecentHistory();
        viewHistory(recentHistory);
    }

    // With a task ID, viewing waits only for that task. Without one, it waits until no task is
    // active. An early return skips resetRecent, so the same history can still be viewed by a
    // later call. Otherwise the recent history is reset whether or not it was viewed.
    public void viewHistory(History history) {
        String taskId = history != null ? history.getTaskId() : null;
        boolean noActiveTask = !TextUtils.isEmpty(taskId) ? !SolleToGlobalUtils.getInstance().isActiveTask(taskId) :
                !SolleToGlobalUtils.getInstance().hasActiveTasks();
        if (!noActiveTask) {
            SolleToLog.d(TAG, "not need auto viewRecentHistory! API download taskId=" + taskId);
            return;
        }
        if (history != null && history.isSuccess()) {
            mAutoViewType = 0;
            if ("text/plain".equals(history.getType())) {
                String url = history.getTargetPath() != null ? history.getTargetPath().toString() : null;
                if (FileUtils.isWebUrl(url)) {
                    mAutoViewType = 5;
                    FileUtils.openBrowser(SolleToApplication.getContext(), url);
                } else {
                    openNoteOrText(history);
                }
            } else {
                viewFile(history);
            }
            Map<String, String> autoViewTypeMap = new HashMap<>();
            autoViewTypeMap.put("solleto_auto_view_type", String.valueOf(mAutoViewType));
            SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(),
                    "solleto_receive_auto_view",
                    autoViewTypeMap);
        } else {
            SolleToLog.d(TAG, "can not viewRecentHistory! " + history);
        }
        mHistoryManager.resetRecent();
    }

    public final void viewFile(History history) {
        Uri lastModifiedFileUri = history.getLastModifiedFileUri();
        if (lastModifiedFileUri == null) {
            SolleToLog.e(TAG, "viewFile lastModifiedFileUri is null");
            openFileManager(history);
            return;
        }
        String mimeType = SandBoxFileUtils.getIntentMimeTypeForUri(history.getRealPath(), lastModifiedFileUri);
        // Mixed histories never open the gallery, even when the last file is an image or video.
        if (!history.isMixed() &&
                ("video/*".equals(mimeType) || "image/*".equals(mimeType))) {
            mAutoViewType = 2;
            // The statistics event and resetRecent in viewHistory run before this task does, so a
            // fallback inside openGallery does not change the reported view type. The history
            // object is captured here and so stays usable after the reset.
            TaskExecutor.scheduleDelayed(100L, new Runnable() {
                @Override
                public void run() {
                    openGallery(history);
                }
            });
        } else if ("text/x-vcard".equals(mimeType) &&
                ((history.getAllFileUris() == null) || (history.getAllFileUris().size() <= 1))) {
            mAutoViewType = 4;
            openVCard(history);
        } else {
            if (history.getEntrance() == 6) {
                // The URIs are copied into a new list before being handed over. With no URI list,
                // the single last-modified URI is used instead.
                CopyOnWriteArrayList<Uri> allFileUris = new CopyOnWriteArrayList<>();
                if (history.getAllFileUris() != null) {
                    allFileUris.addAll(history.getAllFileUris());
                } else if (history.getLastModifiedFileUri() != null) {
                    allFileUris.add(history.getLastModifiedFileUri());
                }
                if (!AiAudioReceiver.INSTANCE.openAudio(allFileUris)) {
                    openFileManager(history);
                }
            } else {
                openFileManager(history);
            }
        }
    }

    public History getRecentHistory() {
        return mHistoryManager.getLatest();
    }

    public ArrayList<SharedRecord> getSharedRecords() {
        return mHistoryManager.getSharedRecords();
    }

    // In super-touch mode only a shared record is kept and no history is added. Either way the
    // incoming URI is returned, not the handler's result. A handler must be registered for
    // mimeType.
    public Uri handleFile(String mimeType, Uri fileUri, int entrance) {
        if (SuperTouchManager.getInstance().isSuperTouch()) {
            // 仅处理记录，不收文件
            collectRecords(fileUri, null, null);
        } else {
            ITypeHandler fileHandler = mHandlers.get(mimeType);
            Uri uri = fileHandler.resolveUri(mimeType, fileUri, entrance);
            History history = new History();
            history.setType(mimeType);
            history.setStatus(History.Status.SUCCESS);
            history.setTargetPath(uri);
            history.setHandleTime(System.currentTimeMillis());
            history.setEntrance(entrance);
            history.setLastModifiedFileUri(fileUri);
            if (fileUri != null) {
                long fileId = parseMediaStoreId(fileUri);
                if (fileId != -1) {
                    history.addFileMediaId(String.valueOf(fileId));
                }
            }
            mHistoryManager.addHistory(history);
        }
        return fileUri;
    }

    public Uri handleType(String mimeType, String filePath) {
        ITypeHandler typeHandler = mHandlers.get(mimeType);
        Uri targetPath = typeHandler.resolveDirectoryUri(mimeType, filePath);
        SolleToLog.d(TAG, "handleType: type = " + mimeType + ", filePath = " + filePath);
        History history = new History();
        history.setType(mimeType);
        history.setStatus(History.Status.SUCCESS);
        history.setTargetPath(targetPath);
        history.setHandleTime(System.currentTimeMillis());
        history.setRealPath(filePath);
        mHistoryManager.addHistory(history);
        // Scanning starts only after addHistory, because scanListener writes into whatever
        // getLatest returns; scanning first could update the previous history.
        scanMediaFile(mContext, filePath);
        return targetPath;
    }

    // Returns null in super-touch mode. The last-modified URI is set to null, so file-based
    // viewers fall back to the file manager for text records.
    public Uri handleTextRecord(String mimeType, String content, int entrance) {
        Uri uri = null;
        if (SuperTouchManager.getInstance().isSuperTouch()) {
            // 仅处理记录，不收文件
            SharedRecord sharedRecord = new SharedRecord();
            sharedRecord.setContent(content);
            sharedRecord.setShareDataType(mimeType);
            mHistoryManager.addSharedRecord(sharedRecord);
        } else {
            ITypeHandler recordHandler = mHandlers.get(mimeType);
            uri = recordHandler.resolveContentUri(mimeType, content, entrance);
            History history = new History();
            history.setType(mimeType);
            history.setStatus(History.Status.SUCCESS);
            history.setTargetPath(uri);
            history.setHandleTime(System.currentTimeMillis());
            history.setEntrance(entrance);
            history.setLastModifiedFileUri(null);
            history.setNoteContent(content);
            mHistoryManager.addHistory(history);
        }
        return uri;
    }

    // An empty list returns null before any handler lookup. The directory is resolved from the
    // files' parent directory.
    public Uri handleFileList(String mimeType, ArrayList<String> fileUris) {
        if (fileUris == null || fileUris.size() == 0) {
            SolleToLog.e(TAG, "fileUris = null");
            return null;
        }
        ITypeHandler typeHandler = mHandlers.get(mimeType);
        Uri targetPath = typeHandler.resolveDirectoryUri(mimeType, FileUtils.getParentDirectory(fileUris));
        History history = new History();
        history.setType(mimeType);
        history.setAllFilePath(fileUris);
        SolleToLog.d(TAG, "handleType: type = " + mimeType + ", targetPath = " + targetPath);
        history.setTargetPath(targetPath);
        history.setHandleTime(System.currentTimeMillis());
        history.setStatus(History.Status.SUCCESS);
        mHistoryManager.addHistory(history);
        // Must stay after addHistory for the same reason as in handleType: scan results are
        // attached to the latest history.
        scanMediaFiles(mContext, fileUris);
        return targetPath;
    }

    public final void scanMediaFiles(Context context, ArrayList<String> paths) {
        FileScanner fileScanner = new FileScanner(context);
        fileScanner.setCallback(scanListener);
        fileScanner.setScanFiles(paths);
        fileScanner.startScan();
    }

    // In super-touch mode, when every URI has a share type, the files are only matched to records,
    // not received. Otherwise a history is stored whose type and "last modified" URI come from the
    // last URI in the list. The first URI is always returned.
    public Uri handleFileUris(String mimeType, ArrayList<Uri> fileUris,
                              ArrayList<String> shareDataTypes, int entrance) {
        if (fileUris == null || fileUris.isEmpty()) {
            SolleToLog.e(TAG, "fileUris = null");
            return null;
        }

        if (SuperTouchManager.getInstance().isSuperTouch() && shareDataTypes != null
                && fileUris.size() == shareDataTypes.size()) {
            // 不收文件，记录并传输
            matchRecords(fileUris);
            mShareDataTypes = shareDataTypes;
        } else {
            if (shareDataTypes != null) {
                mShareDataTypes = shareDataTypes;
            }
            // 收文件
            ITypeHandler fileHandler = mHandlers.get(mimeType);

            Uri uri = fileHandler.resolveUriList(mimeType, fileUris, mShareDataTypes, entrance);

            History history = new History();
            history.setType(mimeType);
            history.setStatus(History.Status.SUCCESS);
            history.setTargetPath(uri);
            history.setAllFileUris(fileUris);
            history.setHandleTime(System.currentTimeMillis());
            history.setEntrance(entrance);
            // 取最后一个更新的文件
            Uri lastUri = fileUris.get(fileUris.size() - 1);
            history.setLastModifiedFileUri(lastUri);
            // 取最后一个更新的文件类型
            history.setType(SandBoxFileUtils.getIntentMimeTypeForUri(history.getRealPath(), lastUri));

            // 如果有多个类型,则标记为混合类型
            if (mShareDataTypes != null && !mShareDataTypes.isEmpty()) {
                // Mixed means some non-null type differs from the first one. The Pictures and
                // Movies share directories count as the same type, so Pictures plus Movies is not
                // mixed, but Pictures plus Documents is.
                String targetType = mShareDataTypes.get(0);
                for (String type : mShareDataTypes) {
                    if (type != null && !type.equals(targetType) &&
                            // 图片和视频目录视为同一类
                            !(isMediaDirectory(type) && isMediaDirectory(targetType))) {
                        history.setMixed(true);
                        break;
                    }
                }
            }
            mHistoryManager.addHistory(history);
        }
        return fileUris.get(0);
    }

    /**
     * Transfer the shared records through the transfer callbacks
     */
    public void transferSharedRecord() {
        SolleToLog.d(TAG, "transferSharedRecord");
        ArrayList<SharedRecord> sharedRecords = mHistoryManager.getSharedRecords();
        Intent bundle = new Intent();
        bundle.putParcelableArrayListExtra("sharedRecords", sharedRecords);
        SolleToGlobalUtils.getInstance().addCallback(callback -> {
            HandlerManager.dispatchFileHandler(bundle, callback);
        });
        mHistoryManager.clearSharedRecords();
    }

    public static void dispatchFileHandler(Intent intent, TransferCallback callback) throws RemoteException {
        callback.onFileHandler(intent);
    }

    public Uri shareFileList(String mimeType, ArrayList<String> fileUris) {
        return handleFileList(mimeType, fileUris);
    }

    // File records are keyed by real path and clipboard records by the file name stored in the
    // record. A clipboard name matches any file path that contains its stem. For "pics/photo.png"
    // the stem is "/photo", since the substring keeps the last slash. For "photo.png" it is
    // "photo". Every file is checked, so one clipboard record can fill several file records.
    public final void matchRecords(ArrayList<Uri> fileUris) {
        try {
            HashMap<String, SharedRecord> sharedFileMap = new HashMap<String, SharedRecord>();
            HashMap<String, SharedRecord> sharedPicMap = new HashMap<String, SharedRecord>();
            for (Uri fileUri : fileUris) {
                collectRecords(fileUri, sharedFileMap, sharedPicMap);
            }
            for (String picName : sharedPicMap.keySet()) {
                for (String fileName : sharedFileMap.keySet()) {
                    int startIndex = picName.lastIndexOf("/");
                    String matchName;
                    if (picName.contains(".")) {
                        if (startIndex < 0) {
                            startIndex = 0;
                        }
                        matchName = picName.substring(startIndex, picName.lastIndexOf("."));
                    } else {
                        matchName = picName;
                    }
                    if (fileName != null && fileName.contains(matchName)) {
                        SharedRecord sharedRecord = sharedPicMap.get(picName);
                        sharedFileMap.get(fileName).setContent(sharedRecord.getContent());
                        sharedFileMap.get(fileName).setShareDataType(sharedRecord.getShareDataType());
                        mHistoryManager.removeSharedRecord(sharedRecord);
                        // For link, exchange, parameter and text types, the file is copied to a
                        // shareable location and the record's URI is replaced. If the copy fails,
                        // the old URI stays.
                        if (isAutoViewType(sharedFileMap.get(fileName).getShareDataType())) {

                            String newUriStr = copyToContacts(sharedFileMap.get(fileName).getUri(), fileName);

                            if (!TextUtils.isEmpty(newUriStr)) {
                                sharedFileMap.get(fileName).setUri(newUriStr);
                            }
                            SolleToLog.d(TAG, "setUri " + newUriStr);
                        }
                    }
                }
            }
        } catch (Exception e) {
            SolleToLog.e(TAG, e.toString());
        }
    }

    public final boolean isAutoViewType(String shareDataType) {
        return "link/*".equals(shareDataType)
                || "exchange_info/*".equals(shareDataType)
                || "parameters/*".equals(shareDataType)
                || "text/plain".equals(shareDataType);
    }

    // Copies the file into the app's external "contact" directory under the same name, overwriting
    // any earlier copy. It then grants read access to the contacts and note packages for 10
    // seconds and deletes the source. Returns the FileProvider URI, or null on IOException.
    public final String copyToContacts(String uriStr, String filePath) {
        File sourceFile = new File(filePath);
        File targetFile = new File(SolleToApplication.getContext().getExternalFilesDir("contact"), sourceFile.getName());
        Uri providerUri = null;
        try {
            // 通过 sourceFile.toPath() 复制文件
            Files.copy(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // 使用 FileProvider 获取Uri
            providerUri = FileProvider.getUriForFile(SolleToApplication.getContext(),
                    "com.oplus.solleto.fileprovider", targetFile);
            SolleToLog.d(TAG, "uriProvider: " +  providerUri.toString());
            // 授权给特定应用
            SolleToApplication.getContext().grantUriPermission("com.android.contacts", providerUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            SolleToApplication.getContext().grantUriPermission("com.coloros.note", providerUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            SolleToApplication.getContext().grantUriPermission("com.oneplus.note", providerUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            SolleToApplication.getContext().grantUriPermission("com.oplus.note", providerUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Marks the original record URI as pending before the source file is removed.
            SandBoxFileUtils.setUriPending(SolleToApplication.getContext(), Uri.parse(uriStr));
            // 删除临时文件
            sourceFile.delete();
            // 10秒后撤销临时授权
            final Uri uriTmp = providerUri;
            TaskExecutor.scheduleDelayed(10000L, new Runnable() {
                @Override
                public void run() {
                    SolleToApplication.getContext().revokeUriPermission("com.android.contacts", uriTmp, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    SolleToApplication.getContext().revokeUriPermission("com.coloros.note", uriTmp, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    SolleToApplication.getContext().revokeUriPermission("com.oneplus.note", uriTmp, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    SolleToApplication.getContext().revokeUriPermission("com.oplus.note", uriTmp, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                }
            });

        } catch (IOException e) {
            SolleToLog.e(TAG, e.toString());
            return null;
        }
        return providerUri.toString();
    }

    // Paths containing "incomplete" are clipboard files and paths containing "tempFile" are cut
    // files. When both appear, "incomplete" wins. Anything else is recorded as a plain file keyed
    // by its real path, which may be null.
    public final void collectRecords(Uri fileUri, HashMap<String, SharedRecord> sharedFileMap,
                                HashMap<String, SharedRecord> sharedPicMap) {
        String path = ContentUtils.getRealPathFromUri(SolleToApplication.getContext(), fileUri);
        SolleToLog.d(TAG, "addRecords");
        if (path != null && (path.contains("incomplete") || path.contains("tempFile"))) {
            // 剪切剪贴文件
            try {
                File recordFile = new File(path);
                StringBuilder record = new StringBuilder();
                try (FileInputStream fis = new FileInputStream(recordFile);
                     BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"))) {
                    String line;
                    // readLine drops line terminators, so multi-line content is joined without
                    // line breaks before splitting. A read failure leaves the text empty, and an
                    // empty record is still added below.
                    while ((line = br.readLine()) != null) {
                        record.append(line);
                    }
                } catch (IOException e) {
                    SolleToLog.e(TAG, e.toString());
                }

                String recordContent = record.toString();
                // Example: "hi&&_&&text/plain&&_&&a.jpg" splits into content "hi", type
                // "text/plain" and file name "a.jpg".
                String[] recordArray = recordContent.split("&&_&&");

                if (path.contains("incomplete")) {
                    // 剪贴文件
                    SharedRecord sharedRecord = new SharedRecord();
                    // With two fields or fewer, the whole raw text becomes the content and no type
                    // or file name is set.
                    if (recordArray.length > 2) {
                        sharedRecord.setContent(recordArray[0]);
                        sharedRecord.setShareDataType(recordArray[1]);
                        SolleToLog.d(TAG, "setContent");
                        if (sharedPicMap != null) {
                            String fileName = recordArray[2];
                            sharedPicMap.put(fileName, sharedRecord);
                        }
                    } else {
                        sharedRecord.setContent(recordContent);
                    }
                    mHistoryManager.addSharedRecord(sharedRecord);
                } else {
                    // 剪切文件，内容与类型成对出现
                    for (int i = 0; i < recordArray.length; i += 2) {
                        String content = recordArray[i];
                        if (TextUtils.isEmpty(content)) {
                            continue;
                        }
                        String shareDataType = recordArray[i + 1];
                        SharedRecord sharedRecord = new SharedRecord();
                        sharedRecord.setContent(content);
                        sharedRecord.setShareDataType(shareDataType);
                        mHistoryManager.addSharedRecord(sharedRecord);
                    }
                }
                // 删除临时记录文件
                recordFile.delete();
            } catch (Exception e) {
                SolleToLog.e(TAG, e.toString());
            }
        } else {
            // 直接剪切文件
            SharedRecord sharedRecord = new SharedRecord();
            sharedRecord.setUri(fileUri.toString());
            sharedRecord.setShareDataType(SandBoxFileUtils.getIntentMimeType(fileUri));
            mHistoryManager.addSharedRecord(sharedRecord);
            if (sharedFileMap != null) {
                sharedFileMap.put(path, sharedRecord);
            }

        }
    }

    /**
     * 解析Uri中的MediaStore ID，解析失败时返回-1。
     */
    public final long parseMediaStoreId(Uri uri) {
        if (uri == null) {
            return -1;
        }
        try {
            return ContentUris.parseId(uri);
        } catch (Exception e) {
            SolleToLog.d(TAG, "tryParseMediaStoreId skip uri=" + uri + " : " + e.getMessage());
            return -1;
        }
    }

    // Only existing, non-empty paths are scanned. With no scan, scanListener never runs and
    // mCallback stays set.
    public final void scanMediaFile(Context ctx, String filePath) {
        FileScanner fileScanner = new FileScanner(ctx);
        fileScanner.setCallback(scanListener);
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            fileScanner.setScanPath(filePath);
            fileScanner.startScan();
        }
    }
}
