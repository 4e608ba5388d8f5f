package com.oplus.solleto.mac.file.request;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.oplus.solleto.mac.file.bean.FileInfo;

import app.share.SolleToLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import app.filemgr.BaseFileMgrRequest;
import app.filemgr.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.webfile.FileInfoMapKt;
import app.webfile.ResponseData;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import albumrequest.RequestBean;
import albumrequest.ResponseBean;

@SuppressLint("NewApi")
public final class FileOperateRequest extends BaseFileMgrRequest {

    private static final String TAG = "FileOperateRequest";


    private static final String SERVICE_PATH = "com.oplus.fileservice.operate.FileOperateService";

    private final static int OPERATE_TYPE_RENAME = 0x1;
    private final static int OPERATE_TYPE_CREATE_DIR = 0x2;
    private final static int OPERATE_TYPE_COPY = 0x3;
    private final static int OPERATE_TYPE_CUT = 0x4;
    private final static int OPERATE_TYPE_DELETE = 0x5;

    private final static int OPERATE_RESULT_WHAT_REPLAY_ONE = 0x1;

    private final static int OPERATE_RESULT_WHAT_REPLAY_TWO = 0x2;

    public static final Companion Companion = new Companion();

    private final ResponseBean getErrorResponse(int code, String errorMsg) {
        return ResponseBean.Companion.create(getRequestBean(), null, code, errorMsg);
    }

    // Returns an error response when a source file is missing, and registers the
    // source and target paths as temporary paths for the recent-file observer.
    private final ResponseBean intercept(int optType, ArrayList<FileInfo> sourceFiles, FileInfo targetFile) {
        ResponseBean errorResponse = null;
        if (optType == 1 || optType == 2 || optType == 3 || optType == 4 || optType == 5) {
            if (sourceFiles != null) {
                Iterator<FileInfo> iterator = sourceFiles.iterator();
                while (iterator.hasNext()) {
                    String data = iterator.next().getData();
                    if (data != null && !new File(data).exists()) {
                        errorResponse = getErrorResponse(1100, "File not exist");
                        break;
                    }
                }
            }
            // Paths are registered only when the target has data and a source list exists. They
            // are the non-null source paths followed by the target path, e.g. [a, b, target].
            String targetPath = targetFile != null ? targetFile.getData() : null;
            if (targetPath != null) {
                ArrayList<String> paths = null;
                if (sourceFiles != null) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    Iterator<FileInfo> iterator = sourceFiles.iterator();
                    while (iterator.hasNext()) {
                        String sourcePath = iterator.next().getData();
                        if (sourcePath != null) {
                            arrayList.add(sourcePath);
                        }
                    }
                    paths = arrayList;
                }
                if (!(paths instanceof ArrayList)) {
                    paths = null;
                }
                if (paths != null) {
                    paths.add(targetPath);
                    RecentlyFileObserver.Companion.getInstance().appendTempPaths(paths);
                }
            }
        }
        return errorResponse;
    }

    @Override
    public void execute(RequestBean request, ResponseCallback callback) {
        // Must run first so that getRequestBean() below returns this request.
        super.execute(request, callback);
        Intent intent = getRequestBean().toIntent();
        int operateType = intent.getIntExtra("operateType", 0);
        ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("sourceFileInfo", FileInfo.class);
        FileInfo fileInfo = intent.getParcelableExtra("targetFileInfo", FileInfo.class);
        ResponseBean intercept = intercept(operateType, parcelableArrayListExtra, fileInfo);
        // A failed check answers the caller and stops without binding the service.
        if (intercept != null) {
            SolleToLog.logDebug(TAG, "request intercept!!!");
            callResponse(intercept);
            stop();
            return;
        }
        executeService();
    }

    @Override
    public Uri getProviderUri() {
        Uri EMPTY = Uri.EMPTY;
        return EMPTY;
    }

    @Override
    public String getServiceName() {
        return SERVICE_PATH;
    }

    @Override
    public void sendOperateMessage() {
        Message msg = new Message();
        // Outgoing requests use code 2. The service's reply uses the same code to mean "stop", and
        // code 1 to carry the result.
        msg.what = OPERATE_RESULT_WHAT_REPLAY_TWO;

        // The handler holds this request only weakly, so a pending reply does not keep a finished
        // request alive.
        msg.replyTo = new Messenger(new FileOperateHandler(getRemoteCallback(), new WeakReference(this)));
        Bundle bundle = new Bundle();
        Intent intent = getRequestBean().toIntent();
        int operateType = intent.getIntExtra("operateType", 0);
        ArrayList<FileInfo> sourceFiles = intent.getParcelableArrayListExtra("sourceFileInfo", FileInfo.class);
        FileInfo targetFileInfo = intent.getParcelableExtra("targetFileInfo", FileInfo.class);
        int conflictPolicy = intent.getIntExtra("conflictPolicy", 0);
        int option = intent.getIntExtra("option", 0);
        SolleToLog.logDebug(TAG, "sendOperateMessage, operateType=" + operateType + ", sourceFileInfo=" + Arrays.toString(sourceFiles != null ? sourceFiles.toArray(new FileInfo[0]) : null) + ", targetFileInfo=" + targetFileInfo + ", conflictPolicy=" + conflictPolicy + ", option=" + option);
        // Zero values are left out, because 0 is also the default for a missing extra. A caller
        // therefore cannot send an explicit 0.
        HashMap hashMap = new HashMap();
        if (sourceFiles != null) {
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(sourceFiles, 10));
            for (FileInfo fileInfo : sourceFiles) {
                arrayList.add(FileInfoMapKt.toMap(fileInfo));
            }
            hashMap.put("sourceFileInfo", arrayList);
        }
        if (targetFileInfo != null) {
            hashMap.put("targetFileInfo", FileInfoMapKt.toMap(targetFileInfo));
        }
        if (conflictPolicy != 0) {
            hashMap.put("conflictPolicy", Integer.valueOf(conflictPolicy));
        }
        if (option != 0) {
            hashMap.put("option", Integer.valueOf(option));
        }
        if (operateType != 0) {
            hashMap.put("operateType", Integer.valueOf(operateType));
        }
        // The bundle is attached only when at least one field was set. Otherwise the service
        // receives a bare message.
        if (hashMap.size() > 0) {
            bundle.putSerializable("operateInfo", hashMap);
            msg.setData(bundle);
        }
        // If the service yields no Messenger, nothing is sent and no reply arrives. A
        // RemoteException escapes unchecked.
        getRemoteService(messenger -> {

            try {
                if (messenger != null) {
                    messenger.send(msg);
                }
            } catch (RemoteException e) {
                throw rethrow(e);
            }
            return Unit.INSTANCE;
        });
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class FileOperateHandler extends Handler {
        private final ResponseCallback fileCallback;
        private final WeakReference<FileOperateRequest> request;

        public FileOperateHandler(ResponseCallback responseCallback, WeakReference<FileOperateRequest> request) {
            // Replies are handled on the main thread whatever thread the service answers on.
            super(Looper.getMainLooper());
            this.fileCallback = responseCallback;
            this.request = request;
        }

        public final WeakReference<FileOperateRequest> getRequest() {
            return this.request;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply with code 2 only stops the request. No response reaches the caller.
            if (msg.what == FileOperateRequest.OPERATE_RESULT_WHAT_REPLAY_TWO) {
                SolleToLog.logDebug(FileOperateRequest.TAG, "handleMessage, replay 2");
                if (this.request.get() != null) {
                    FileOperateRequest fileOperateRequest = this.request.get();
                    if (fileOperateRequest != null) {
                        fileOperateRequest.stop();
                    }
                    return;
                }
                return;
            }
            // A reply with code 1 is always reported as success (code 0). Its "result" string is
            // passed on, and may be null if the reply has no bundle.
            if (msg.what == FileOperateRequest.OPERATE_RESULT_WHAT_REPLAY_ONE) {
                ResponseData responseData;
                int code;
                String resultMsg;
                try {
                    Bundle data = msg.getData();
                    responseData = new ResponseData(200, data != null ? data.getString("result") : null, "OK");
                    code = 0;
                    resultMsg = "SUCCESS";
                } catch (JsonSyntaxException unused) {
                    responseData = new ResponseData(1000, "", "request fail");
                    code = 10000;
                    resultMsg = "parse data failed";
                }
                SolleToLog.logDebug(FileOperateRequest.TAG, "handleMessage, replay 1, " + responseData);
                String json = new GsonBuilder().serializeNulls().create().toJson(responseData);
                // If the request has been collected, the reply is dropped.
                FileOperateRequest fileOperateRequest = this.request.get();
                if (fileOperateRequest != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (JSONException e) {
                        // Rethrown unchecked, so a JSON failure here skips callResponse and stop.
                        throw rethrow(e);
                    }
                    fileOperateRequest.callResponse(ResponseBean.Companion.create(fileOperateRequest.getRequestBean(), jsonObject, code, resultMsg));
                    fileOperateRequest.stop();
                }
            }
        }
    }

    /**
     * Holds no members; it exists only as the static Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
