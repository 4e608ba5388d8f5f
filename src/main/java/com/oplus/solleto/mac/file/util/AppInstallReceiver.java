/*
 * Listens for package added and removed broadcasts, takes the package name from the intent's data
 * URI and hands it with the action to sendEventToMac. sendEventToMac looks up the app in
 * BatchRegistry, wraps the result as an "event.app.install" response with status 200, and sends
 * its JSON through the AgentManager singleton. Both actions go out under the same API name; only
 * the action string passed to getAppInfo differs.
 */
package com.oplus.solleto.mac.file.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.oplus.solleto.win.entry.AgentManager;

import app.share.SolleToLog;

import kotlin.jvm.internal.DefaultConstructorMarker;

import albumrequest.RequestBean;
import albumrequest.ResponseBean;

import app.webfile.WebFileBean;

import batch.BatchRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInstallReceiver extends BroadcastReceiver {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Nothing is sent when getAppInfo returns null. The bean is serialized by Gson and reparsed
     * into a JSONObject. A JSONException or JsonIOException is logged and dropped, so the
     * broadcast path never sees a failure.
     */
    public final void sendEventToMac(String packageName, String action) {
        RequestBean requestBean = new RequestBean();
        requestBean.setApi("event.app.install");
        WebFileBean webFileInfo = BatchRegistry.INSTANCE.getAppInfo(packageName, action);
        if (webFileInfo != null) {
            try {
                ResponseBean response = ResponseBean.Companion.create(requestBean, new JSONObject(new Gson().toJson(webFileInfo)), 200, "OK");
                AgentManager.Companion.getInstance().sendMsg(response.toJson());

            } catch (JSONException e) {
                SolleToLog.logError("AppInstallReceiver", "sendEventToMac, e=" + e.getLocalizedMessage());
            } catch (JsonIOException e) {
                SolleToLog.logError("AppInstallReceiver", "sendEventToMac, e=" + e.getLocalizedMessage());
            }
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // For a package URI the scheme-specific part is the package name. An intent without data
        // gives null here; it is logged and then ignored.
        String encodedSchemeSpecificPart = data != null ? data.getEncodedSchemeSpecificPart() : null;
        SolleToLog.logDebug("AppInstallReceiver", "onReceive, " + encodedSchemeSpecificPart + ", action=" + intent.getAction());
        if (encodedSchemeSpecificPart != null) {
            String action = intent.getAction();
            if (action != null) {
                // The hash comparison is only a quick pre-filter. equals() still confirms the
                // exact action string, so any other action, including one whose hash happens to
                // match, falls through and nothing is sent.
                int hashCode = action.hashCode();
                if (hashCode != 525384130) {
                    if (hashCode == 1544582882 && action.equals("android.intent.action.PACKAGE_ADDED")) {
                        SolleToLog.logDebug("AppInstallReceiver", encodedSchemeSpecificPart + " -> " + intent.getAction());
                        sendEventToMac(encodedSchemeSpecificPart, intent.getAction());
                    }
                } else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
                    SolleToLog.logDebug("AppInstallReceiver", encodedSchemeSpecificPart + " -> " + intent.getAction());
                    sendEventToMac(encodedSchemeSpecificPart, intent.getAction());
                }
            }
        }
    }
}
