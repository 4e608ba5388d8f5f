package com.oplus.solleto.transfer.handler;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import app.share.SolleToLog;

import java.io.File;
import java.util.ArrayList;

/**
 * FileScanner
 */
public class FileScanner {
    public ScanCallback callback;
    /**
     * Number of scans still outstanding. It must equal the number of scanFile calls made, because
     * the teardown only happens when it reaches exactly zero.
     */
    public int scanCount;
    public String scanPath;
    public String[] scanFiles;
    public ScanClient client;
    public MediaScannerConnection connection;
    public Handler handler;
    public HandlerThread handlerThread;

    /**
     * Usage order: setCallback, then setScanPath or setScanFiles, then startScan.
     */
    public FileScanner(Context context) {
        this.client = new ScanClient(context);
        this.connection = new MediaScannerConnection(context, this.client);
    }

    public final class ScanClient
            implements MediaScannerConnection.MediaScannerConnectionClient {
        public Context context;
        public String scanPath;
        public String[] scanFiles;

        public ScanClient(Context context) {
            this.context = context;
        }

        public void setScanPath(String path) {
            this.scanPath = path;
        }

        public void setScanFiles(String[] scanFiles) {
            this.scanFiles = scanFiles;
        }

        @Override
        public void onMediaScannerConnected() {
            SolleToLog.logDebug("ScanFile", "onMediaScannerConnected" + " mScanNumber = " + scanCount);
            if (FileScanner.this.callback != null) {
                FileScanner.this.callback.onConnected(this.scanPath);
            }
            // The worker thread is created on connect and quit after the last scan, so scanFile
            // calls never run on the connection callback thread.
            if (FileScanner.this.handler == null) {
                FileScanner.this.handlerThread = new HandlerThread("scan_file");
                FileScanner.this.handlerThread.start();
                FileScanner.this.handler = new Handler(FileScanner.this.handlerThread.getLooper());
            }
            FileScanner.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanPath != null) {
                        FileScanner.this.connection.scanFile(scanPath, null);
                    }
                    if (scanFiles != null) {
                        for (String filePath : scanFiles) {
                            FileScanner.this.connection.scanFile(filePath, null);
                        }
                    }
                }
            });
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            FileScanner scanner = FileScanner.this;
            // Decremented once per completed file before the callback, so onFileScanned sees the
            // updated count.
            scanner.scanCount = (scanner.scanCount - 1);
            if (FileScanner.this.callback != null) {
                FileScanner.this.callback.onFileScanned(path, uri);
            }
            if (FileScanner.this.scanCount == 0) {
                FileScanner.this.connection.disconnect();
                if (FileScanner.this.handler != null) {
                    FileScanner.this.handlerThread.quit();
                    FileScanner.this.handler = null;
                    FileScanner.this.handlerThread = null;
                }
                // Clears only the client's copy; the scanner's own scanFiles array is kept.
                this.scanFiles = null;
            }
        }
    }

    /**
     * beginScanFile
     */
    public void startScan() {
        //启动文件扫描
        SolleToLog.logVerbose("ScanFile", "beginScanFile");
        this.client.setScanPath(this.scanPath);
        this.client.setScanFiles(this.scanFiles);
        // Nothing to scan, which includes an empty directory, reports onFileScanned(null, null)
        // without connecting. Callers get this instead of onConnected.
        if ((this.scanPath == null) && ((this.scanFiles == null) || (this.scanFiles.length <= 0))) {
            //文件不存在的情况下回调
            if (this.callback != null) {
                this.callback.onFileScanned(null, null);
            }
            return;
        }
        SolleToLog.logVerbose("ScanFile", "beginScanFile connect before");
        this.connection.connect();
    }

    /**
     * 列出文件下的每一个文件，目录也当作文件处理
     *
     * @param filePath String
     * @return 扫描到的文件列表
     */
    public final ArrayList listAllFiles(String filePath) {
        // Recursive and depth-first, with each directory listed before its contents. A
        // non-directory or an unreadable directory adds nothing.
        ArrayList list = new ArrayList();
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File childFile : files) {
                    if (childFile.isDirectory()) {
                        list.add(childFile.toString());
                        list.addAll(listAllFiles(childFile.toString()));
                    } else {
                        list.add(childFile.toString());
                    }
                }
            }
        }
        return list;
    }

    public void setCallback(ScanCallback scanCallback) {
        this.callback = scanCallback;
    }

    public void setScanPath(String scanPath) {
        SolleToLog.logDebug("ScanFile",
                "setScanPath: path = " + scanPath);
        File pathFile = new File(scanPath);
        // A directory is expanded into all entries below it and the directory itself is not
        // scanned. In this case scanPath is left unchanged.
        if (pathFile.isDirectory()) {
            ArrayList fileList = listAllFiles(scanPath);
            this.scanFiles = ((String[])fileList.toArray(new String[fileList.size()]));
            this.scanCount = this.scanFiles.length;
        } else {
            this.scanPath = scanPath;
            this.scanCount = 1;
        }
    }

    public void setScanFiles(ArrayList files) {
        // Replaces any count set before, including the one from setScanPath.
        this.scanFiles = ((String[])files.toArray(new String[files.size()]));
        this.scanCount = this.scanFiles.length;
    }

    public interface ScanCallback {
        void onConnected(String path);

        void onFileScanned(String path, Uri uri);
    }
}
