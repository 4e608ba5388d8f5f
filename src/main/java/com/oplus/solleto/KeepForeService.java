package com.oplus.solleto;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.share.SolleToLog;

import notification.ReceiveNotificationManager;

/**
 * Service that, once started with an intent, stays in the foreground under notification id 111 and
 * shows a waiting notification for the given serviceId.
 */
public final class KeepForeService extends Service {
    public static final Companion Companion = new Companion();
    public static final String TAG;
    public final IBinder binder = new Binder();
    public boolean isForeground;
    public String serviceId;

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        SolleToLog.logDebug(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        SolleToLog.logDebug(TAG, "onDestroy");
        this.isForeground = false;
        // Passing true also removes the notification shown under id 111.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SolleToLog.logDebug(TAG, "onStartCommand");
        // A null intent leaves serviceId and the foreground state unchanged.
        if (intent != null) {
            this.serviceId = intent.getStringExtra("serviceId");
            SolleToLog.logDebug(TAG, "mCardServiceId: " + this.serviceId);
            // Enter the foreground only once per service lifetime
            if (!this.isForeground) {
                // Later starts still update serviceId, but the notification keeps the id it was
                // first built with.
                startForeground(111, ReceiveNotificationManager.getInstance().buildWaitingNotification(this, new Intent(), this.serviceId));
                this.isForeground = true;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static final class Companion {
        public Companion() {
        }
    }

    static {
        TAG = KeepForeService.class.getName();

    }
}
