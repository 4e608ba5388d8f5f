package com.oplus.wrapper.app;

import android.os.IBinder;

/**
 * Stand-in for the phone maker's framework wrapper SDK: gives an activity's window token.
 */
public class Activity {
    private final android.app.Activity activity;

    public Activity(android.app.Activity activity) {
        this.activity = activity;
    }

    public IBinder getActivityToken() {
        return activity.getActivityToken();
    }
}
