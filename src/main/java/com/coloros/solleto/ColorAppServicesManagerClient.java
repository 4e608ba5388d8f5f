package com.coloros.solleto;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.coloros.solleto.ui.SecurityCheckActivity;

import utils.AppLog;
import utils.ShareStateWriter;

public class ColorAppServicesManagerClient extends Service {
    public static final String TAG = ColorAppServicesManagerClient.class.getName();

    public IBinder binder;

    public ColorAppServicesManagerClient() {
        this.binder = new Binder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debug(TAG, "onStartCommand");
        // A missing intent, or any "solleto_state" other than 1, records the off state. A missing
        // extra counts as 1 and opens the security check.
        if (intent == null || intent.getIntExtra("solleto_state", 1) != 1) {
            ShareStateWriter.writeState(this, 0);
        } else {
            Intent targetIntent = SecurityCheckActivity.createIntent("receiver");
            try {
                startActivity(targetIntent);
            } catch (Exception ex) {
                AppLog.error(TAG, "startActivity error! " + ex.toString());
            }
        }
        // The service stops itself after every start, whichever branch ran, so it never stays
        // running between commands.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        AppLog.debug(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        AppLog.debug(TAG, "onDestroy");
        super.onDestroy();
    }
}
