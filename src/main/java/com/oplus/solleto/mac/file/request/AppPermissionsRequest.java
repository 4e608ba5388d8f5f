package com.oplus.solleto.mac.file.request;

import android.content.Context;
import android.net.Uri;

import com.oplus.solleto.SolleToApplication;

import kotlin.jvm.functions.Function1;

import app.share.SolleToLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.eventbridge.CrossFileSyncEventHandler;
import app.eventbridge.EmptyEventHandler;
import app.eventbridge.EventBridgeHandler;
import app.eventbridge.PermissionsCheckEventHandler;

import eventbridge.EventBridgeController;

import app.eventbridge.AllFilePermissionEventHandler;
import app.eventbridge.SecurityEventHandler;

import app.filemgr.BaseFileMgrRequest;
import app.filemgr.ResponseCallback;

import albumrequest.RequestBean;
import albumrequest.ResponseBean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;

import kotlin.text.CharsKt;

/**
 * Routes a permission request to an event-bridge handler chosen by "type". The handler's result
 * code is sent back under "result".
 */
public final class AppPermissionsRequest extends BaseFileMgrRequest {
    public static final Companion Companion;
    @NotNull
    private static final String PARAMS_PERMISSIONS = "permissions";

    @NotNull
    private static final String PARAMS_TYPE = "type";
    private static final int REQUEST_CROSS_FILE_SYNC = 4;
    private static final int REQUEST_FILE_MGR = 2;
    private static final int REQUEST_FIRST_USE = 1;
    private static final int REQUEST_QUERY_PERMISSIONS = 3;

    @NotNull
    private static final String RESPONSE_KEY_PERMISSIONS = "result";

    @NotNull
    private static final String TAG = "AppPermissionsRequest";

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        Companion = new Companion(null);

    }

    /**
     * Type 1 is first use, 2 is the file manager, 3 is the permission query and 4 is cross-file
     * sync. Any other value, including -1 for a missing body, gets an EmptyEventHandler. The
     * return value is the registration result.
     */
    private final int dispatchHandler(int type, int permissions, Function1<Integer, Unit> errorCodeConsumer) {
        EventBridgeHandler handler;
        Context context = SolleToApplication.getContext();
        if (type == REQUEST_FIRST_USE) {
            // Every real handler needs the application context, and checkNotNull throws if it is
            // null.
            Intrinsics.checkNotNull(context);
            handler = new SecurityEventHandler(context, errorCodeConsumer);
        } else if (type != REQUEST_FILE_MGR) {
            if (type == REQUEST_QUERY_PERMISSIONS) {
                Intrinsics.checkNotNull(context);
                handler = new PermissionsCheckEventHandler(context, permissions, errorCodeConsumer);
            } else if (type != REQUEST_CROSS_FILE_SYNC) {
                handler = new EmptyEventHandler();
            } else {
                Intrinsics.checkNotNull(context);
                // Here the permissions value acts only as a switch, where any positive number
                // means true.
                handler = new CrossFileSyncEventHandler(context, permissions > 0, errorCodeConsumer);
            }
        } else {
            Intrinsics.checkNotNull(context);
            handler = new AllFilePermissionEventHandler(context, errorCodeConsumer);
        }
        return EventBridgeController.Companion.getInstance().registerHandler(handler);
    }

    /**
     * The status passed is always 0. Negative codes get the message "input params exception" and
     * all others get "ok".
     */
    private final void sendResponseResult(RequestBean requestBean, int code) {
        try {
            SolleToLog.debug("AppPermissionsRequest", "sendResponseResult " + requestBean.getSessionId() + ", code=" + code);
            JSONObject json = new JSONObject();
            json.put(RESPONSE_KEY_PERMISSIONS, code);
            callResponse(ResponseBean.Companion.buildResponse(requestBean, json, 0, code < 0 ? "input params exception" : "ok"));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void execute(@NotNull final RequestBean request, @NotNull ResponseCallback callback) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(callback, "callback");
        super.execute(request, callback);
        JSONObject body = request.getBody();
        // With no body, type is -1 and permissions is 0. With a body lacking the keys, type is 0
        // and permissions is -1.
        int permissions = 0;
        int optType;
        if (body != null) {
            optType = body.optInt(PARAMS_TYPE, 0);
        } else {
            optType = -1;
        }
        JSONObject permissionsBody = request.getBody();
        if (permissionsBody != null) {
            permissions = permissionsBody.optInt(PARAMS_PERMISSIONS, -1);
        }
        // Used only for logging: the permissions in binary after "0b00". For example, 5 gives
        // "0b00101" and -1 gives "0b00-1".
        StringBuilder sb = new StringBuilder("0b00");
        String binary = Integer.toString(permissions, CharsKt.checkRadix(2));
        Intrinsics.checkNotNullExpressionValue(binary, "toString(...)");
        sb.append(binary);
        SolleToLog.debug(TAG, "AppPermissionsRequest execute optType=" + optType + ", permissions=" + sb.toString());
        // The handler reports its code later through this lambda. A negative registration result
        // is answered right away instead.
        int dispatchResult = dispatchHandler(optType, permissions, code -> {
            sendResponseResult(request, code);
            return Unit.INSTANCE;
        });
        if (dispatchResult < 0) {
            sendResponseResult(request, dispatchResult);
        }
    }

    @Override
    @NotNull
    public Uri getProviderUri() {
        Uri uri = Uri.EMPTY;
        Intrinsics.checkNotNullExpressionValue(uri, "EMPTY");
        return uri;
    }

    @Override
    @NotNull
    public String getServiceName() {
        return "";
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
