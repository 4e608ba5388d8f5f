package com.oplus.solleto.mac.file.request;

import android.os.FileObserver;

import kotlin.collections.CollectionsKt;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.share.DeviceUtil;
import app.share.SolleToLog;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import app.webfile.MonitorBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** 监听文件夹变化 **/
public final class MacFileObserver {
    /**
     * Holds the only path to the shared instance, through getInstance.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * getFiles still scans a hidden entry whose last path segment is exactly this name. All other
     * hidden entries are skipped.
     */
    public static final String FILE_MANAGER_DELETE_FILE_NAME = ".FileManagerRecycler";
    /** 事件对象是文件夹 **/
    private static final int EVENT_DIRECTORY = 1073741824;

    /**
     * Created on first use by Companion.getInstance, inside a double-checked lock on the class.
     */
    private static MacFileObserver INSTANCE = null;
    private static final String TAG = "MacFileObserver";
    /**
     * 需要监听的文件夹<文件夹路径,文件监听对象>
     */
    private final ConcurrentHashMap<String, CustomFileObserver> fileObservers;
    /**
     * The same mask is given to every CustomFileObserver. Each listener also filters by its own
     * event mask in onEvent.
     */
    private final int monitorEvent;
    /**
     * 添加listener <MonitorListener,MonitorBean>
     */
    private final ConcurrentHashMap<MonitorListener, MonitorBean> monitorListeners;
    /**
     * True from the first startWatching until stopWatchingInner finishes without an exception. It
     * keeps the full directory scan from being registered twice.
     */
    private boolean isStart;

    /**
     * 过滤掉系统目录
     */
    private static final Lazy ignoreFiles = LazyKt.lazy(() -> {
        String storagePath = DeviceUtil.getDefaultStoragePath();
        // These are matched against absolute paths in getFiles. A match also drops the whole
        // subtree, because getFiles never descends into it.
        File[] ignoredDirs = {new File(storagePath, "Android"), new File(storagePath, "ColorOS"), new File(storagePath, "Download/com_account_usercenter_new"), new File(storagePath, "Documents/app_dump"), new File(storagePath, "Documents/ringtone"), new File(storagePath, "apm"), new File(storagePath, "Fonts"), new File(storagePath, "msc"), new File(storagePath, "Music/ringtone"), new File(storagePath, "oua_classifier"), new File(storagePath, "OPPO_Office")};
        Iterable iterable = CollectionsKt.listOf(ignoredDirs);
        ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (File file : (Iterable<File>) iterable) {
            arrayList.add(file.getAbsolutePath());
        }
        return arrayList;
    });

    /**
     * 需要监听的文件夹
     */
    private static final Lazy monitorFiles$delegate = LazyKt.lazy(() ->
            MacFileObserver.Companion.getFiles(CollectionsKt.listOf(new File(DeviceUtil.getDefaultStoragePath())), true));

    /** 回调接口 **/
    public interface MonitorListener {
        /**
         * event is the raw FileObserver event bitmask. path is the absolute path of the changed entry,
         * reported only when its parent directory is among the listener's paths.
         */
        void onEvent(int event, String path);
    }

    public MacFileObserver(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    private MacFileObserver() {
        this.fileObservers = new ConcurrentHashMap<>();
        // MODIFY 2 | CLOSE_WRITE 8 | MOVED_FROM 64 | MOVED_TO 128 | CREATE 256 | DELETE 512 gives
        // 970, or 0x3CA.
        this.monitorEvent = FileObserver.MODIFY | FileObserver.CLOSE_WRITE | FileObserver.MOVED_FROM |
                FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE;
        this.monitorListeners = new ConcurrentHashMap<>();
    }

    /**
     * Only existing directories get an observer. A path already present as a key is skipped, so
     * each directory has at most one observer.
     */
    private final void addWatching(List<? extends File> files) {
        String fileNames = Arrays.toString(files.toArray(new File[0]));
        Intrinsics.checkNotNullExpressionValue(fileNames, "toString(...)");
        SolleToLog.logDebug("MacFileObserver", "addWatching, files=" + fileNames);
        for (File file : files) {
            if (file.isDirectory() && !this.fileObservers.containsKey(file.getAbsolutePath())) {
                CustomFileObserver customFileObserver = new CustomFileObserver(file, this.monitorEvent);
                this.fileObservers.put(file.getAbsolutePath(), customFileObserver);
                customFileObserver.startWatching();
            }
        }
    }

    /**
     * This returns the shared lazy list, not a copy. handleFocusEvent adds to it and removes from
     * it as directories appear and disappear.
     */
    public final List<File> getMonitorFiles() {
        return Companion.getMonitorFiles();
    }

    /**
     * The monitor file list is left as it is. The next startWatching re-watches whatever it holds
     * at that time.
     */
    public final void release() {
        stopWatchingInner();
        this.monitorListeners.clear();
    }

    /**
     * Each path must match a key exactly, as an absolute path. An unknown path is still removed
     * from the listener's paths.
     */
    public final void removedTempWatching(List<String> paths, MonitorListener listener) {
        Intrinsics.checkNotNullParameter(paths, "paths");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Object result;
        try {
            for (String path : paths) {
                SolleToLog.logDebug("MacFileObserver", "removedTempWatching " + path);
                CustomFileObserver customFileObserver = this.fileObservers.get(path);
                if (customFileObserver != null) {
                    customFileObserver.stopWatching();
                }
                this.fileObservers.remove(path);
                MonitorBean monitorBean = this.monitorListeners.get(listener);
                CopyOnWriteArrayList listenerPaths = monitorBean != null ? monitorBean.getPaths() : null;
                if (listenerPaths != null) {
                    listenerPaths.remove(path);
                }
            }
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // The first failure ends the loop. It is only logged, never thrown to the caller.
        Throwable e = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (e != null) {
            SolleToLog.logWarn("MacFileObserver", "removedTempWatching " + e);
        }
    }

    /**
     * Map entries are dropped by absolute path. This lets a later addWatching create a new
     * observer for the same directory.
     */
    private final void removeWatching(List<? extends File> files) {
        String fileNames = Arrays.toString(files.toArray(new File[0]));
        Intrinsics.checkNotNullExpressionValue(fileNames, "toString(...)");
        SolleToLog.logDebug("MacFileObserver", "removeWatching, file=" + fileNames);
        for (File file : files) {
            this.fileObservers.remove(file.getAbsolutePath());
        }
    }

    /**
     * The first call scans the storage tree and starts all observers. Later calls only register
     * the listener.
     */
    public final void startWatching(List<? extends File> files, int event, MonitorListener listener) {
        Intrinsics.checkNotNullParameter(files, "files");
        Intrinsics.checkNotNullParameter(listener, "listener");
        SolleToLog.logDebug("MacFileObserver", "startWatching, event=" + event + ", listener=" + listener);
        if (!this.isStart) {
            this.isStart = true;
            startWatchingInner();
        }
        Iterable iterable = files;
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(((File) it.next()).getAbsolutePath());
        }
        CopyOnWriteArrayList copyOnWriteArrayList = new CopyOnWriteArrayList();
        copyOnWriteArrayList.addAll(arrayList);
        // A listener that is already registered has its bean replaced. Its paths are exactly the
        // given files, without subdirectories.
        this.monitorListeners.put(listener, new MonitorBean(event, copyOnWriteArrayList));
    }

    private final void startWatchingInner() {
        SolleToLog.logWarn("MacFileObserver", "startWatchingInner");
        addWatching(getMonitorFiles());
    }

    public final void stopWatching(MonitorListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        SolleToLog.logDebug("MacFileObserver", "stopWatching, listener=" + listener);
        // A listener that is not registered is a no-op. The directory observers keep running.
        MonitorBean monitorBean = this.monitorListeners.remove(listener);
        if (monitorBean != null) {
            SolleToLog.logWarn("MacFileObserver", "remove monitor listener:" + listener);
        }
    }

    /**
     * If a stopWatching call throws, clear and the reset of isStart are skipped.
     */
    private final void stopWatchingInner() {
        SolleToLog.logWarn("MacFileObserver", "stopWatchingInner");
        Object result;
        try {
            Iterator<CustomFileObserver> it = this.fileObservers.values().iterator();
            while (it.hasNext()) {
                it.next().stopWatching();
            }
            this.fileObservers.clear();
            this.isStart = false;
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable e = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (e != null) {
            SolleToLog.logWarn("MacFileObserver", "stopWatchingInner " + e);
        }
    }

    /**
     * block runs once for each newly observed path. A path that is already observed is skipped
     * entirely and is not added to the listener's paths.
     */
    public final void appendTempWatching(List<? extends File> file, MonitorListener listener, Function1<String, Unit> block) {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(block, "block");
        int size = 0;
        for (File target : file) {
            if (!this.fileObservers.containsKey(target.getAbsolutePath())) {
                // Unlike addWatching, there is no isDirectory check here.
                CustomFileObserver customFileObserver = new CustomFileObserver(target, this.monitorEvent);
                this.fileObservers.put(target.getAbsolutePath(), customFileObserver);
                customFileObserver.startWatching();
                MonitorBean monitorBean = this.monitorListeners.get(listener);
                CopyOnWriteArrayList paths = monitorBean != null ? monitorBean.getPaths() : null;
                // If the listener is not registered, the observer still starts but no listener
                // path is recorded.
                if (paths != null) {
                    paths.add(target.getAbsolutePath());
                }
                String path = target.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(path, "getAbsolutePath(...)");
                block.invoke(path);
                size++;
            }
        }
        // For example, "appendTempWatching[3] > 1" means 3 files were requested and 1 was newly
        // watched.
        SolleToLog.logDebug("MacFileObserver", "appendTempWatching[" + file.size() + "] > " + size);
    }

    /**
     * One instance per watched directory. file is kept so that relative event names can be
     * resolved.
     */
    public final class CustomFileObserver extends FileObserver {
        private final File file;

        public CustomFileObserver(File file, int mask) {
            super(file, mask);
            this.file = file;
        }

        /** 处理文件夹的新建、移入和移出，更新监听列表 **/
        private final void handleFocusEvent(int event, File file, MonitorListener monitorListener) {
            // Event 2 (MODIFY) is not logged.
            if (event != FileObserver.MODIFY) {
                String eventHex = Integer.toString(event, CharsKt.checkRadix(16));
                Intrinsics.checkNotNullExpressionValue(eventHex, "toString(...)");
                SolleToLog.logDebug("MacFileObserver", "handleFocusEvent, event=" + eventHex + ", file=" + file.getAbsolutePath());
            }
            boolean isCreate = (event & FileObserver.CREATE) != 0;
            boolean isMovedTo = (event & FileObserver.MOVED_TO) != 0;
            boolean isMovedFrom = (event & FileObserver.MOVED_FROM) != 0;
            MonitorBean monitorBean = MacFileObserver.this.monitorListeners.get(monitorListener);
            // A directory that is gone, or was moved out, is removed from watching together with
            // every listener path that contains it.
            if (!file.exists() || isMovedFrom) {
                String absolutePath = file.getAbsolutePath();
                SolleToLog.logDebug("MacFileObserver", "removeMoveFromMonitorFile, listener=" + monitorListener + ", file=" + absolutePath);
                ArrayList list = null;
                if (monitorBean != null) {
                    CopyOnWriteArrayList paths = monitorBean.getPaths();
                    if (paths != null) {
                        Collection arrayList = new ArrayList();
                        for (Object element : paths) {
                            Intrinsics.checkNotNull(element);
                            String path = String.valueOf(element);
                            // This matches the directory itself or any path below it, so paths
                            // below the removed directory are dropped as well.
                            if (path.equals(absolutePath) || path.startsWith(absolutePath + File.separator)) {
                                arrayList.add(element);
                            }
                        }
                        list = (ArrayList) arrayList;
                    }
                }
                if (list != null) {
                    MacFileObserver macFileObserver = MacFileObserver.this;
                    Collection removedFiles = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        removedFiles.add(new File(String.valueOf(it.next())));
                    }
                    macFileObserver.removeWatching((List) removedFiles);
                    // monitorBean cannot be null here, because list is set only when monitorBean
                    // is not null.
                    monitorBean.getPaths().removeAll(CollectionsKt.toList(list));
                    MacFileObserver.Companion.getMonitorFiles().removeAll(removedFiles);
                }
            }
            // A removed directory no longer exists, so handling ends here after the cleanup above.
            if (!file.isDirectory()) {
                return;
            }
            // For CREATE the whole subtree is watched, but only the directory itself is added to
            // the monitor list.
            if (isCreate) {
                List<File> files = MacFileObserver.Companion.getFiles(CollectionsKt.listOf(file), true);
                MacFileObserver.this.addWatching(files);
                SolleToLog.logDebug("MacFileObserver", "addMonitorFile, listener=" + monitorListener + ", file=" + files);
                if (monitorBean != null) {
                    CopyOnWriteArrayList listenerPaths = monitorBean.getPaths();
                    if (listenerPaths != null) {
                        Iterable iterable = files;
                        Collection absolutePaths = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                        Iterator it = iterable.iterator();
                        while (it.hasNext()) {
                            absolutePaths.add(((File) it.next()).getAbsolutePath());
                        }
                        listenerPaths.addAll(absolutePaths);
                    }
                }
                MacFileObserver.Companion.getMonitorFiles().add(file);
            }
            // For MOVED_TO the directory and all its subdirectories go into the monitor list.
            if (isMovedTo) {
                List<File> movedInFiles = MacFileObserver.Companion.getFiles(CollectionsKt.listOf(file), true);
                MacFileObserver.this.addWatching(movedInFiles);
                SolleToLog.logDebug("MacFileObserver", "addMoveToMonitorFile, listener=" + monitorListener + ", file=" + movedInFiles);
                if (monitorBean != null) {
                    CopyOnWriteArrayList listenerPaths = monitorBean.getPaths();
                    if (listenerPaths != null) {
                        Iterable iterable = movedInFiles;
                        Collection absolutePaths = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                        Iterator it = iterable.iterator();
                        while (it.hasNext()) {
                            absolutePaths.add(((File) it.next()).getAbsolutePath());
                        }
                        listenerPaths.addAll(absolutePaths);
                    }
                }
                MacFileObserver.Companion.getMonitorFiles().addAll(movedInFiles);
            }
        }

        @Override
        public void onEvent(int event, String path) {
            String absolutePath;
            if (path != null) {
                // path is relative to the watched directory. It is null for events on the directory
                // itself.
                absolutePath = new File(this.file, path).getAbsolutePath();
            } else {
                absolutePath = null;
            }
            if (event != FileObserver.MODIFY) {
                String eventHex = Integer.toString(event, CharsKt.checkRadix(16));
                Intrinsics.checkNotNullExpressionValue(eventHex, "toString(...)");
                SolleToLog.logDebug("MacFileObserver", "monitor onEvent=" + eventHex + ", Path=" + absolutePath);
            }
            if (absolutePath == null) {
                return;
            }
            File file = new File(absolutePath);
            for (Map.Entry entry : MacFileObserver.this.monitorListeners.entrySet()) {
                String parent = file.getParent();
                // Only direct children of a listener's registered paths are matched. Deeper
                // entries need their parent registered.
                boolean isWatchedParent = parent != null ? ((MonitorBean) entry.getValue()).getPaths().contains(parent) : false;
                boolean isListenedEvent = (((MonitorBean) entry.getValue()).getEvent() & event) != 0;
                if (isListenedEvent && isWatchedParent) {
                    ((MonitorListener) entry.getKey()).onEvent(event, absolutePath);
                    // For example, 0x40000100 is CREATE on a directory. The listener is notified
                    // first, then the watch lists are updated.
                    if ((EVENT_DIRECTORY & event) == MacFileObserver.EVENT_DIRECTORY) {
                        handleFocusEvent(event, file, (MonitorListener) entry.getKey());
                    }
                }
            }
        }
    }

    public static MacFileObserver getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /** 获取可监听的文件夹，recursive为true时递归加入子文件夹 **/
        private final List<File> getFiles(List<? extends File> fileList, boolean recursive) {
            // Returns an empty list for empty input. The order is depth first, with each directory
            // before its children.
            List list = new ArrayList();
            for (File file : fileList) {
                // Hidden entries are skipped unless their name is exactly
                // FILE_MANAGER_DELETE_FILE_NAME.
                boolean isHiddenEntry = file.isHidden() && !StringsKt.substringAfterLast(file.getAbsolutePath(), File.separator, file.getAbsolutePath()).contentEquals(MacFileObserver.FILE_MANAGER_DELETE_FILE_NAME);
                boolean isSkipped = !file.exists() || isHiddenEntry || getIgnoreFiles().contains(file.getAbsolutePath());
                // Non-directories, missing paths and ignored paths are left out, along with
                // everything below them.
                if (isSkipped || !file.isDirectory()) {
                    continue;
                }
                list.add(file);
                if (recursive) {
                    // listFiles returns null on an I/O error, and then children are skipped.
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File child : files) {
                            list.addAll(MacFileObserver.Companion.getFiles(CollectionsKt.listOf(child), recursive));
                        }
                    }
                }
            }
            return list;
        }

        private final List<String> getIgnoreFiles() {
            return (List) MacFileObserver.ignoreFiles.getValue();
        }

        private final List<File> getMonitorFiles() {
            return (List) MacFileObserver.monitorFiles$delegate.getValue();
        }

        public final MacFileObserver getInstance() {
            // The outer check avoids taking the lock once the instance exists.
            if (MacFileObserver.INSTANCE == null) {
                synchronized (MacFileObserver.class) {
                    if (MacFileObserver.INSTANCE == null) {
                        MacFileObserver.INSTANCE = new MacFileObserver(null);
                    }
                }
            }
            MacFileObserver macFileObserver = MacFileObserver.INSTANCE;
            Intrinsics.checkNotNull(macFileObserver);
            return macFileObserver;
        }
    }
}
