package com.oplus.solleto.concurrent.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.memory.ConcurrentLogger;

public final class WifiStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs the broadcast and changes no state.
        ConcurrentLogger.debugTagged("WifiStateReceiver", "onReceive");
    }
}
