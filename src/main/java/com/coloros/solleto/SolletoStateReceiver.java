package com.coloros.solleto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import utils.AppLog;
import utils.EventTracker2;
import utils.IntentExtras;
import utils.ShareStateWriter;

public class SolletoStateReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            AppLog.debug("SolletoStateReceiver", "onReceive: " + action);
            if ("coloros.intent.action.SOLLETO_STATE".equals(action)) {
                // A missing "solleto_state" counts as 1 (on), so only an explicit 0 writes the off
                // state.
                if (IntentExtras.getIntExtra(intent, "solleto_state", 1) == 0) {
                    ShareStateWriter.writeState(context, 0);
                    // Off broadcasts that carry "solleto_receive_off_auto", such as the tile's off
                    // click, are not tracked as receive events.
                    if (!IntentExtras.getBooleanExtra(intent, "solleto_receive_off_auto", false)) {
                        EventTracker2.trackReceive(1);
                    }
                } else {
                    EventTracker2.trackEvent(SolleToApplication.getContext(), "solleto_receive_on");
                }
            }
        }
    }
}
