package com.coloros.solleto.transfer.handler;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.coloros.solleto.SolleToApplication;
import com.coloros.solleto.transfer.history.History;
import com.coloros.solleto.ui.JumpCheckActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import handlerscan.TypeHandlerScanner;
import historystore.HistoryManager;
import utils.AppLog;
import utils.DeviceUtils;
import utils.EventTracker2;
import utils.MediaUriUtils;
import utils.ShareSettingsWriter;

/**
 * Singleton that dispatches received items to the handler for their MIME type, records each one as
 * a History and opens the most recent one.
 */
@SuppressLint("Registered")
public class HandlerManager extends ITypeHandler {
    public Context context;
    public HistoryManager historyManager;
    /**
     * Keyed by each handler's getMimeType. Every record method looks up the type here, so a type
     * with no loaded handler makes get return null and the call throws.
     */
    public HashMap<String, ITypeHandler> handlers = new HashMap<>();
    public boolean noteReceiverRegistered = false;
    public NoteStorageReceiver noteReceiver;
    public ScanCallback scanCallback;
    public FileScanner.ScanListener scanListener = new FileScanner.ScanListener() {
        @Override
        public void onScanEnd(String path, Uri uri) {
            // The scan result is merged into the last history only. This relies on the record
            // method having added that history before starting the scan.
            if (uri == null || path == null) {
                AppLog.error("HandlerManager", "onScanEnd uri is null, uri = " + uri + ", path = " + path);
                return;
            }
            if (HandlerManager.this.historyManager == null) {
                AppLog.error("HandlerManager", "onScanEnd mHistoryManager is null");
                return;
            }
            History lastHistory = HandlerManager.this.historyManager.getLastHistory();
            if (lastHistory == null) {
                AppLog.error("HandlerManager", "onScanEnd history is null");
                return;
            }
            // The file's modification time is kept in the duration field. Only a newer file
            // replaces the target URI, so after a multi-file scan the target is the most recently
            // modified file.
            long duration = new File(path).lastModified();
            if (duration > lastHistory.getDuration()) {
                lastHistory.setDuration(duration);
                lastHistory.setTargetUri(uri);
            }
            // parseId returns -1 when the URI has no last segment.
            long ids = ContentUris.parseId(uri);
            if (ids != -1) {
                lastHistory.addLabel(ids + "");
            } else {
                AppLog.warn("HandlerManager", "onScanEnd id is -1 , path = " + path);
            }
            if (HandlerManager.this.scanCallback != null) {
                // The callback fires once and is then cleared, so the next scan needs a new
                // setScanCallback.
                HandlerManager.this.scanCallback.onScanComplete();
                HandlerManager.this.scanCallback = null;
            }
        }

        @Override
        public void onScanStart(String filePath) {
        }
    };
    public int viewType;

    public interface ScanCallback {
        void onScanComplete();
    }

    public class NoteStorageReceiver extends BroadcastReceiver {
        public NoteStorageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.oplus.note.permission.ACCESS_NOTE_STORAGE".equals(intent.getAction())) {
                // Unregistered on the first matching broadcast whether or not access was granted.
                // A refusal therefore ends the wait without opening anything.
                HandlerManager.this.unregisterNoteReceiver();
                if (intent.getBooleanExtra("grant", false)) {
                    History lastHistory = HandlerManager.this.historyManager.getLastHistory();
                    if (lastHistory != null) {
                        lastHistory.setSourceUri(HandlerManager.this.handlers.get("text/plain").handleSendPath("text/plain", lastHistory.getMessage(), 0));
                    }
                    HandlerManager.this.viewRecentHistory();
                }
            }
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    public static volatile HandlerManager instance;

    public HandlerManager(Context context) {
        this.context = context;
        this.historyManager = new HistoryManager();
        loadHandlers();
    }

    public static HandlerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HandlerManager.class) {
                if (instance == null) {
                    // Only the application context is kept, so the singleton does not hold on to
                    // the caller's activity.
                    instance = new HandlerManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final void unregisterNoteReceiver() {
        // The flag pairs every unregister with an earlier register. Unregistering a receiver that
        // is not registered throws.
        if (this.noteReceiverRegistered) {
            SolleToApplication.getContext().unregisterReceiver(this.noteReceiver);
            this.noteReceiverRegistered = false;
        }
    }

    public void viewRecentHistory() {
        viewHistory(getLastHistory());
    }

    public void viewHistory(History history) {
        // Only successful transfers are opened. viewType then records which viewer was chosen: 1
        // file manager, 2 gallery, 3 notes, 4 contacts card, 5 web page.
        if (history == null || !history.isSuccess()) {
            AppLog.debug("HandlerManager", "can not viewRecentHistory! " + history);
            return;
        }
        this.viewType = 0;
        if ("text/plain".equals(history.getType())) {
            String url = null;
            if (history.getSourceUri() != null) {
                url = history.getSourceUri().toString();
            }
            if (ShareSettingsWriter.isWebUrl(url)) {
                this.viewType = 5;
                ShareSettingsWriter.openWebUrl(SolleToApplication.getContext(), url);
            } else {
                openTextNote(history);
            }
        } else {
            viewFile(history);
        }
        Map<String, String> extend = new HashMap<>();
        extend.put("solleto_auto_view_type", String.valueOf(this.viewType));
        EventTracker2.trackEvent(SolleToApplication.getContext(), "solleto_receive_auto_view", extend);
    }

    public final void viewFile(History history) {
        Uri lastModifiedFileUri = history.getTargetUri();
        if (lastModifiedFileUri == null) {
            AppLog.error("HandlerManager", "viewFile lastModifiedFileUri is null");
            openFileManager(history);
            return;
        }
        String type = MediaUriUtils.resolveType(history.getName(), lastModifiedFileUri);
        // Media goes to the gallery only while not completed. A batch with differing file names is
        // marked completed and goes to the file manager instead.
        if (!history.isCompleted() && ("video/*".equals(type) || "image/*".equals(type))) {
            this.viewType = 2;
            openGallery(history);
        } else if ("text/x-vcard".equals(type) && (history.getUris() == null || history.getUris().size() <= 1)) {
            this.viewType = 4;
            openVCard(history);
        } else {
            openFileManager(history);
        }
    }

    public final void openVCard(History history) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (history.getName() != null) {
            intent.putExtra("android.intent.extra.STREAM", history.getName());
        }
        intent.setDataAndType(history.getTargetUri(), MediaUriUtils.getMimeType(this.context, history.getName(), history.getTargetUri()));
        startActivitySafely(this.context, intent);
    }

    public final void registerNoteReceiver(NoteStorageReceiver receiver) {
        if (!this.noteReceiverRegistered) {
            AppLog.debug("HandlerManager", "registerReceiver");
            // Only broadcasts sent with the given permission reach this receiver.
            SolleToApplication.getContext().registerReceiver(receiver, new IntentFilter("com.oplus.note.permission.ACCESS_NOTE_STORAGE"), "oppo.permission.OPPO_COMPONENT_SAFE", null, 2);
            this.noteReceiverRegistered = true;
        }
    }

    public void setScanCallback(ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    /**
     * Catches every exception so a missing or refusing target only logs.
     */
    public final void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppLog.warn("HandlerManager", "can not start activity!" + e.toString());
        }
    }

    public final void scanFile(Context context, String filePath) {
        FileScanner mediaScannerManager = new FileScanner(context);
        mediaScannerManager.setScanListener(this.scanListener);
        // An empty or missing path skips the scan. The scan listener then never runs, and a
        // pending scanCallback stays set.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            mediaScannerManager.setFilePath(filePath);
            mediaScannerManager.scan();
        }
    }

    public final void scanFiles(Context context, ArrayList<String> filePaths) {
        FileScanner mediaScannerManager = new FileScanner(context);
        mediaScannerManager.setScanListener(this.scanListener);
        mediaScannerManager.setFilePaths(filePaths);
        mediaScannerManager.scan();
    }

    @Override
    public Uri handleSingleUri(String type, Uri fileUri, int count) {
        return recordSingleUri(type, fileUri, count);
    }

    @Override
    public Uri handlePath(String type, String filePath) {
        return recordPath(type, filePath);
    }

    @Override
    public Uri handleSendPath(String type, String filePath, int transType) {
        return recordSendPath(type, filePath, transType);
    }

    @Override
    public Uri handleMultipleUris(String type, ArrayList<Uri> fileUris, ArrayList<String> fileNames, int count) {
        return recordMultipleUris(type, fileUris, fileNames, count);
    }

    @Override
    public String getMimeType() {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public History getLastHistory() {
        return this.historyManager.getLastHistory();
    }

    public final Intent createJumpCheckIntent(File lastModifiedFile) {
        Intent startIntent = new Intent(this.context, JumpCheckActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.putExtra("CurrentDir", lastModifiedFile.getAbsolutePath());
        startIntent.putExtra("package_name", "com.coloros.filemanager");
        return startIntent;
    }

    public Uri recordSingleUri(String type, Uri fileUri, int count) {
        // The handler's result becomes the source URI, while the received URI is both the target
        // and the return value.
        Uri targetUri = this.handlers.get(type).handleSingleUri(type, fileUri, count);
        History history = new History();
        history.setType(type);
        history.setStatus(History.TransferStatus.SUCCESS);
        history.setSourceUri(targetUri);
        history.setTimestamp(System.currentTimeMillis());
        history.setCount(count);
        history.setTargetUri(fileUri);
        if (fileUri != null) {
            long ids = ContentUris.parseId(fileUri);
            if (ids != -1) {
                history.addLabel(ids + "");
            }
        }
        this.historyManager.addHistory(history);
        return fileUri;
    }

    public Uri recordPath(String type, String filePath) {
        Uri targetPath = this.handlers.get(type).handlePath(type, filePath);
        AppLog.debug("HandlerManager", "handleType: type = " + type + ", filePath = " + filePath);
        History history = new History();
        history.setType(type);
        history.setStatus(History.TransferStatus.SUCCESS);
        history.setSourceUri(targetPath);
        history.setTimestamp(System.currentTimeMillis());
        history.setName(filePath);
        this.historyManager.addHistory(history);
        // The scan runs after the history is added, because the scan listener updates whatever
        // history is last.
        scanFile(this.context, filePath);
        return targetPath;
    }

    public Uri recordSendPath(String type, String filePath, int count) {
        Uri targetUri = this.handlers.get(type).handleSendPath(type, filePath, count);
        History history = new History();
        history.setType(type);
        history.setStatus(History.TransferStatus.SUCCESS);
        history.setSourceUri(targetUri);
        history.setTimestamp(System.currentTimeMillis());
        history.setCount(count);
        // Sent text has no target file. The text or path is kept in the message and read back
        // later by openTextNote and the note receiver.
        history.setTargetUri(null);
        history.setMessage(filePath);
        this.historyManager.addHistory(history);
        return targetUri;
    }

    public Uri handleFilePaths(String type, ArrayList<String> filePaths) {
        if (filePaths == null || filePaths.size() == 0) {
            AppLog.error("HandlerManager", "fileUris = null");
            return null;
        }
        // The handler receives the parent path of the whole list, not each file.
        Uri targetUri = this.handlers.get(type).handlePath(type, ShareSettingsWriter.getParentPath(filePaths));
        History history = new History();
        history.setType(type);
        history.setFileNames(filePaths);
        AppLog.debug("HandlerManager", "handleType: type = " + type + ", targetPath = " + targetUri);
        history.setSourceUri(targetUri);
        history.setTimestamp(System.currentTimeMillis());
        history.setStatus(History.TransferStatus.SUCCESS);
        this.historyManager.addHistory(history);
        scanFiles(this.context, filePaths);
        return targetUri;
    }

    public Uri recordMultipleUris(String type, ArrayList<Uri> fileUris, ArrayList<String> fileNames, int count) {
        if (fileUris == null || fileUris.size() == 0) {
            AppLog.error("HandlerManager", "fileUris = null");
            return null;
        }
        Uri targetUri = this.handlers.get(type).handleMultipleUris(type, fileUris, fileNames, count);
        History history = new History();
        history.setType(type);
        history.setStatus(History.TransferStatus.SUCCESS);
        history.setSourceUri(targetUri);
        history.setUris(fileUris);
        history.setTimestamp(System.currentTimeMillis());
        history.setCount(count);
        Uri lastUri = fileUris.get(fileUris.size() - 1);
        history.setTargetUri(lastUri);
        // The stored type is overwritten with the type resolved from the last URI.
        history.setType(MediaUriUtils.resolveType(history.getName(), lastUri));
        // Completed is set as soon as any name differs from the first, e.g. ["a.jpg","a.jpg"]
        // stays false and ["a.jpg","b.jpg"] sets it true.
        if (fileNames != null && fileNames.size() > 0) {
            String name = fileNames.get(0);
            Iterator<String> it = fileNames.iterator();
            while (it.hasNext()) {
                if (!it.next().equals(name)) {
                    history.setCompleted(true);
                    break;
                }
            }
        }
        this.historyManager.addHistory(history);
        // Returns the first URI, while the history's target is the last one.
        return fileUris.get(0);
    }

    public Uri handleFilePathList(String fileType, ArrayList<String> fileList) {
        return handleFilePaths(fileType, fileList);
    }

    public void loadHandlers() {
        for (ITypeHandler handler : new TypeHandlerScanner(this.context, "com.coloros.solleto.type.handler").scan()) {
            // A later handler with the same MIME type replaces an earlier one.
            this.handlers.put(handler.getMimeType(), handler);
        }
    }

    public final void openInDocumentsUi(History history) {
        Uri lastModifiedFileUri = history.getTargetUri();
        String fileName = MediaUriUtils.getRelativePath(lastModifiedFileUri);
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        // Slashes are encoded so the whole relative path forms one document id after "primary:",
        // e.g. "a/b" becomes "a%2fb".
        fileName = lastModifiedFileUri == null ? MediaUriUtils.getDefaultRelativePath(history.getType()).replaceAll("/", "%2f") : fileName.replaceAll("/", "%2f");
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:" + fileName);
        intent.addCategory("android.intent.category.OPENABLE");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setType("*/*");
        intent.putExtra("android.provider.extra.INITIAL_URI", uri);
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error("HandlerManager", e.toString());
        }
    }

    public final void openInBrowser(History history) {
        // With no source URI the empty path resolves to the process working directory.
        String filePath = "";
        Uri sourceUri = history.getSourceUri();
        if (sourceUri != null) {
            filePath = sourceUri.getPath();
        }
        File lastModifiedFile = new File(filePath);
        Intent browserIntent = new Intent("oppo.filemanager.intent.action.BROWSER_FILE");
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.putExtra("CurrentDir", lastModifiedFile.getAbsolutePath());
        // Fallback order: file manager browse action, then the jump check screen if a file manager
        // exists, otherwise the system document picker.
        if (ShareSettingsWriter.isActivityAvailable(browserIntent)) {
            try {
                this.context.startActivity(browserIntent);
            } catch (Exception e) {
                AppLog.warn("HandlerManager", "can not start activity! Go to jump check activity" + e.toString());
                startActivitySafely(this.context, createJumpCheckIntent(lastModifiedFile));
            }
        } else if (DeviceUtils.isFileManagerAvailable()) {
            startActivitySafely(this.context, createJumpCheckIntent(lastModifiedFile));
        } else {
            openInDocumentsUi(history);
        }
    }

    public final void openFileManager(History history) {
        if (history == null) {
            AppLog.error("HandlerManager", "openMultiFile error! history is null!!");
        } else if (this.context == null) {
            AppLog.error("HandlerManager", "openMultiFile error! mContext is null!!");
        } else {
            // viewType is 1 even when the fallbacks below end up in the document picker.
            this.viewType = 1;
            AppLog.debug("HandlerManager", "openFileManager:" + ShareSettingsWriter.toLogString(history.getSourceUri()) + " ,type = " + history.getType());
            if (DeviceUtils.isFileManagerAvailable()) {
                openFileManagerSources(history);
            } else {
                openInDocumentsUi(history);
            }
        }
    }

    public final void openFileManagerSources(History history) {
        Intent fileManagerIntent = new Intent("oplus.intent.action.filemanager.SOURCES_DOC");
        fileManagerIntent.setPackage("com.coloros.filemanager");
        fileManagerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fileManagerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fileManagerIntent.putExtra("sourcePath", "Share");
        fileManagerIntent.setType("*/*");
        if (ShareSettingsWriter.isActivityAvailable(fileManagerIntent)) {
            try {
                this.context.startActivity(fileManagerIntent);
            } catch (Exception e) {
                AppLog.warn("HandlerManager", "can not start activity! Go to ACTION_BROWSER_FILE activity" + e.toString());
                openInBrowser(history);
            }
        } else {
            openInBrowser(history);
        }
    }

    public final void openGallery(History history) {
        if (history.getTargetUri() != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setPackage("com.coloros.gallery3d");
            intent.setDataAndType(history.getTargetUri(), "image/*");
            // Any failure here, or a null target, falls back to the file manager.
            if (ShareSettingsWriter.isActivityAvailable(intent)) {
                try {
                    this.context.startActivity(intent);
                    return;
                } catch (Exception e) {
                    AppLog.error("HandlerManager", e.toString());
                    openFileManager(history);
                    return;
                }
            }
            openFileManager(history);
            return;
        }
        AppLog.error("HandlerManager", "openGallery idList size is 0");
        openFileManager(history);
    }

    public final void openTextNote(History history) {
        Intent textIntent = new Intent();
        Uri sourceUri = null;
        if (history != null) {
            sourceUri = history.getSourceUri();
        }
        if (DeviceUtils.isNoteAvailable()) {
            this.viewType = 3;
            // With notes available but no source URI, nothing is opened.
            if (sourceUri != null) {
                textIntent.setAction("action.nearme.note.textnote");
                textIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A URI under the notes provider is opened directly by its last segment.
                if (sourceUri.toString().startsWith(TextTypeHandler.NOTES_URI.toString())) {
                    textIntent.putExtra("guid", sourceUri.getLastPathSegment());
                    textIntent.putExtra("updated", history.getTimestamp());
                    textIntent.putExtra("view", true);
                    startActivitySafely(this.context, textIntent);
                    AppLog.debug("HandlerManager", "start note");
                    return;
                }
                // The note app asks for storage access first; the result comes back as a broadcast.
                if (this.noteReceiver == null) {
                    this.noteReceiver = new NoteStorageReceiver();
                }
                registerNoteReceiver(this.noteReceiver);
                startActivitySafely(this.context, textIntent);
                return;
            }
            return;
        }
        // With notes unavailable, a non-file source is replaced by the send handler's result.
        // openTextPlain still receives the URI read earlier and only checks that it is non-null.
        if (sourceUri != null && !sourceUri.toString().startsWith("file://")) {
            history.setSourceUri(this.handlers.get("text/plain").handleSendPath("text/plain", history.getMessage(), 0));
        }
        openTextPlain(history, sourceUri);
    }

    public final void openTextPlain(History history, Uri sourceUri) {
        // A null source URI opens nothing. The file itself is taken from the target URI.
        if (sourceUri != null) {
            Intent textNoteIntent = new Intent();
            textNoteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            textNoteIntent.setAction("android.intent.action.VIEW");
            textNoteIntent.addCategory("android.intent.category.DEFAULT");
            Uri lastModifiedFileUri = history.getTargetUri();
            if (lastModifiedFileUri == null) {
                AppLog.error("HandlerManager", "openTextPlain lastModifiedFileUri is null");
                openFileManager(history);
                return;
            }
            textNoteIntent.setDataAndType(lastModifiedFileUri, "text/plain");
            textNoteIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            textNoteIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                this.context.startActivity(textNoteIntent);
            } catch (Exception e) {
                AppLog.error("HandlerManager", "open text: open text error!");
                openFileManager(history);
            }
        }
    }
}
