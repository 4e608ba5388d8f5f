package com.oplus.solleto.mac.file.request;

import android.content.Context;
import android.net.Uri;

import com.oplus.solleto.SolleToApplication;

import app.filemgr.BaseFileMgrRequest;
import app.filemgr.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;

import app.eventbridge.ConnectedEventHandler;

import kotlin.jvm.functions.Function1;

import eventbridge.EventBridgeController;

import albumrequest.RequestBean;
import albumrequest.ResponseBean;

public final class InitConnectedRequest extends BaseFileMgrRequest {
    @Override
    public void execute(final RequestBean request, ResponseCallback callback) {
        super.execute(request, callback);
        Context appContext = SolleToApplication.getAppContext();
        // Each result is cast to String and parsed as JSON. A non-JSON result escapes as an
        // unchecked JSONException instead of a response.
        Function1<Object, Unit> handler = result -> {
            try {
                callResponse(ResponseBean.Companion.create(request, new JSONObject((String) result), 0, ""));
            } catch (JSONException e) {
                throw rethrow(e);
            }
            return Unit.INSTANCE;
        };
        ConnectedEventHandler connectedEventHandler = new ConnectedEventHandler(appContext, handler);
        EventBridgeController companion = EventBridgeController.Companion.getInstance();
        // The request answers through the event bridge rather than a bound service, which is why
        // the service name is empty and the provider Uri is Uri.EMPTY.
        companion.registerHandler(connectedEventHandler);
    }

    @Override
    public Uri getProviderUri() {
        Uri EMPTY = Uri.EMPTY;
        return EMPTY;
    }

    @Override
    public String getServiceName() {
        return "";
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
