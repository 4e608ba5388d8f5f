/*
 * Starts a download of remote files. executeDownload creates a new task id and records it as
 * active in SolleToGlobalUtils. It then sends a JSON "downloadFile" request through
 * ApiMessageSender and registers a callback that reports status 2000 for that id. The caller gets
 * the id back, or null when the path list is empty or the JSON cannot be built; in that case the
 * active id is removed again.
 */
package app.transfer;

import android.os.RemoteException;

import com.coloros.solleto.TransferCallback;

import app.mac.engine.ApiMessageSender;
import app.share.IdGenerator;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadExecutor {
    public static final DownloadExecutor INSTANCE = new DownloadExecutor();

    /**
     * Passes the status to the given callback with a null third argument; a RemoteException thrown
     * by the callback reaches the caller.
     */
    public static final void updateTransferStatus(String taskId, int status, TransferCallback transferCallback) throws RemoteException {
        transferCallback.onTransferStatusUpdate(taskId, status, null);
    }

    /**
     * Produces {"method":"downloadFile","taskId":id,"pcFilePaths":[...]} with the paths in list
     * order, duplicates included.
     */
    public final JSONObject buildRequestJson(String taskId, ArrayList<String> pcFilePaths) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("method", "downloadFile");
        request.put("taskId", taskId);
        JSONArray paths = new JSONArray();
        Iterator<String> it = pcFilePaths.iterator();
        while (it.hasNext()) {
            paths.put(it.next());
        }
        request.put("pcFilePaths", paths);
        return request;
    }

    public final String executeDownload(ArrayList<String> pcFilePaths) {
        Intrinsics.checkNotNullParameter(pcFilePaths, "pcFilePaths");
        SolleToLog.logDebug("SdkDownloadExecutor", "executeDownload pcFilePaths=" + pcFilePaths);
        // An empty list is rejected before any id is generated, so nothing is registered as
        // active.
        if (pcFilePaths.isEmpty()) {
            SolleToLog.logError("SdkDownloadExecutor", "executeDownload invalid params");
            return null;
        }
        String taskId = String.valueOf(IdGenerator.nextId());
        SolleToGlobalUtils.getInstance().addActiveTaskId(taskId);
        try {
            JSONObject request = buildRequestJson(taskId, pcFilePaths);
            ApiMessageSender apiMessageSender = new ApiMessageSender();
            String requestJson = request.toString();
            Intrinsics.checkNotNullExpressionValue(requestJson, "toString(...)");
            apiMessageSender.sendApiRequest("websocket.request", requestJson);
            bindTransferCallback(taskId, 2000);
            SolleToLog.logDebug("SdkDownloadExecutor", "executeDownload success, taskId=" + taskId);
            return taskId;
        } catch (JSONException e) {
            SolleToLog.logError("SdkDownloadExecutor", "executeDownload JSON error: " + e);
            // Undoes the earlier addActiveTaskId, so a request that was never sent leaves no
            // active id behind.
            SolleToGlobalUtils.getInstance().removeActiveTaskId(taskId);
            return null;
        }
    }

    public final void bindTransferCallback(final String taskId, final int status) {
        // The lambda captures taskId and status; whenever SolleToGlobalUtils invokes it with a
        // TransferCallback, that callback receives the pair through updateTransferStatus.
        SolleToGlobalUtils.getInstance().addCallback(callback -> updateTransferStatus(taskId, status, callback));
    }
}
