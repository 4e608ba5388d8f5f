package com.oplus.wrapper.app;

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

        /** null for a null binder. */
        public static IActivityManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.app.IActivityManager am = android.app.IActivityManager.Stub.asInterface(binder);
            return am == null ? null : am::getLaunchedFromPackage;
        }
    }
}
