// Stand-in for the interconnect share service (another program of the accessory framework, not
// served by any registry): a content provider at the authority the share client calls. Requests
// come as (method, message bytes under "request", callback binder under "callback"); every answer
// is a SealedResult under "result". It keeps the callbacks of "on" per event and of
// "registerShareOperationCallback" per agent, and hands the data of "startShare"/"resumeShare" to
// the solleto app's share handler, as the service does on a device. A test plays the tap that finds
// a device with tap() and the user's choice on the card with operate().
package com.oplus.interconnect.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.protobuf.InvalidProtocolBufferException;
import com.oplus.interconnect.share.InternalShareAgentClient;
import com.oplus.interconnect.share.InternalSharedData;
import com.oplus.interconnect.share.ResumeShareParams;
import com.oplus.interconnect.share.SealedResult;
import com.oplus.interconnect.share.ShareAgentEvent;
import com.oplus.interconnect.share.ShareParams;
import com.oplus.interconnect.share.ShareRegisterParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InterConnShareProvider extends ContentProvider {
    public static final String AUTHORITY = "com.oplus.interconnect.share";
    public static final String RECEIVER_PACKAGE = "com.coloros.solleto";
    public static final String RECEIVER_ACTIVITY = "com.oplus.solleto.ui.ShareHandlerActivity";
    private static final int SUCCESS = 0;
    private static final int PARAMETER_ERROR = 101;
    private static final Map<String, IInterConnIpcCallback> EVENT_CALLBACKS = new ConcurrentHashMap<>();
    private static final Map<String, IInterConnIpcCallback> OPERATION_CALLBACKS = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        byte[] request = extras != null ? extras.getByteArray("request") : null;
        int code = SUCCESS;
        try {
            switch (method) {
                case "on": {
                    ShareRegisterParams params = ShareRegisterParams.parseFrom(request);
                    EVENT_CALLBACKS.put(params.getEvent(), IInterConnIpcCallback.Stub.asInterface(extras.getBinder("callback")));
                    break;
                }
                case "off":
                    EVENT_CALLBACKS.remove(ShareRegisterParams.parseFrom(request).getEvent());
                    break;
                case "registerShareOperationCallback": {
                    ShareParams params = ShareParams.parseFrom(request);
                    OPERATION_CALLBACKS.put(params.getClient().getAgentId(), IInterConnIpcCallback.Stub.asInterface(extras.getBinder("callback")));
                    break;
                }
                case "startShare":
                    deliver(getContext(), ShareParams.parseFrom(request).getData());
                    break;
                case "resumeShare":
                    deliver(getContext(), ResumeShareParams.parseFrom(request).getData());
                    break;
                case "rejectShare":
                    break;
                default:
                    code = PARAMETER_ERROR;
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            code = PARAMETER_ERROR;
        }
        Bundle reply = new Bundle();
        reply.putByteArray("result", SealedResult.newBuilder().setResultCode(code).build().toByteArray());
        return reply;
    }

    private static void deliver(Context context, InternalSharedData data) {
        Intent intent = new Intent()
                .setClassName(RECEIVER_PACKAGE, RECEIVER_ACTIVITY)
                .putExtra("share_data", data.toByteArray())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A tap found the device whose agent is peer: the callback registered for the event hears of it. */
    public static boolean tap(String event, InternalShareAgentClient peer) throws RemoteException {
        IInterConnIpcCallback callback = EVENT_CALLBACKS.get(event);
        if (callback == null) {
            return false;
        }
        ShareAgentEvent agentEvent = ShareAgentEvent.newBuilder()
                .setType(ShareAgentEvent.EventType.AGENT_FOUND)
                .setClient(peer)
                .build();
        return callback.callback("onShareAgentFound", agentEvent.toByteArray(), new Bundle());
    }

    /** The user acted on the card of the share made through agentId (an operation code, 301-307). */
    public static boolean operate(String agentId, int operationCode) throws RemoteException {
        IInterConnIpcCallback callback = OPERATION_CALLBACKS.get(agentId);
        if (callback == null) {
            return false;
        }
        byte[] result = SealedResult.newBuilder().setResultCode(operationCode).build().toByteArray();
        return callback.callback("onShareOperation", result, new Bundle());
    }

    /** Forgets every registration, as a restart of the service does. */
    public static void reset() {
        EVENT_CALLBACKS.clear();
        OPERATION_CALLBACKS.clear();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
