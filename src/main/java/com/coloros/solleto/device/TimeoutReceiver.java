package com.coloros.solleto.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import b2.SwitchTimeoutHelper;

import com.coloros.solleto.SolleToClient;

import k1.ScanController;

import l2.AppLog;
import l2.EventTracker2;
import l2.ShareStateWriter;

public class TimeoutReceiver extends BroadcastReceiver {
    /**
     * Announces the share state as 0, flagged as an automatic switch-off, only to receivers
     * holding the component permission. It then also stores state 0 through ShareStateWriter.
     */
    public static void broadcastSolletoOff(Context context) {
        Intent intent = new Intent("coloros.intent.action.SOLLETO_STATE");
        intent.putExtra("solleto_state", 0);
        intent.putExtra("solleto_receive_off_auto", true);
        context.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
        ShareStateWriter.d(context, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            AppLog.b("TimeoutReceiver", "onReceive intent is null.");
            return;
        }
        String action = intent.getAction();
        AppLog.b("TimeoutReceiver", "onReceive action : " + action);
        if ("oplus.action.solleto.scan.timeout".equals(action)) {
            // A scan timeout has effect only while the client is paused; otherwise it is ignored.
            if (SolleToClient.getPaused()) {
                ScanController.h().g(1);
                ScanController.h().d(1);
            }
        } else if ("oplus.action.solleto.switch.timeout".equals(action)) {
            // A negative configured timeout disables automatic switch-off, so the switch stays on.
            if (SwitchTimeoutHelper.d(context) < 0) {
                AppLog.b("TimeoutReceiver", "rus control: nerver stop solleto switch!");
                return;
            }
            broadcastSolletoOff(context);
            EventTracker2.g(2);
        }
    }
}
