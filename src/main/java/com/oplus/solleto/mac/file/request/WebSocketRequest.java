package com.oplus.solleto.mac.file.request;

import android.net.Uri;

import app.filemgr.BaseFileMgrRequest;
import app.filemgr.ResponseCallback;

import app.share.SolleToLog;

import app.transfer.MacTransferManager;

import albumrequest.RequestBean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Passes the JSON body of a request to MacTransferManager's temporary message handling.
 */
public final class WebSocketRequest extends BaseFileMgrRequest {
    public static final Companion Companion = new Companion(null);
    public static final String TAG = "WebSocketRequest";

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    @Override
    public String getServiceName() {
        // This request has no service name and no provider URI.
        return "";
    }

    @Override
    public Uri getProviderUri() {
        Uri uriEMPTY = Uri.EMPTY;
        Intrinsics.checkNotNullExpressionValue(uriEMPTY, "EMPTY");
        return uriEMPTY;
    }

    @Override
    public void execute(RequestBean request, ResponseCallback callback) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The base handling runs before the body is read.
        super.execute(request, callback);
        JSONObject body = request.getBody();
        if (body != null) {
            MacTransferManager.INSTANCE.handleTempMessage(body);
        } else {
            // A null body is only logged. This method does not invoke callback itself.
            SolleToLog.logError("mag body is null");
        }
    }
}
