package com.oplus.wrapper.app;

import android.app.ActivityThread;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the phone maker's framework wrapper SDK: the activity manager service's interface, over the platform's
 * android.app.IActivityManager.
 */
public interface IActivityManager {
    String getLaunchedFromPackage(IBinder activityToken) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        /**
         * A process without the activity service (a host that runs no system server) is answered
         * from the token's activity: the package its launcher recorded as calling it.
         */
        public static IActivityManager asInterface(IBinder binder) {
            if (binder == null) {
                return token -> {
                    android.app.Activity activity = ActivityThread.currentActivityThread().getActivity(token);
                    return activity == null ? null : activity.getCallingPackage();
                };
            }
            android.app.IActivityManager am = android.app.IActivityManager.Stub.asInterface(binder);
            return am == null ? null : am::getLaunchedFromPackage;
        }
    }
}
