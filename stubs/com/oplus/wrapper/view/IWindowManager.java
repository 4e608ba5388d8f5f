package com.oplus.wrapper.view;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the phone maker's framework wrapper SDK: the window manager service's interface, over the platform's
 * android.view.IWindowManager.
 */
public interface IWindowManager {
    int getInitialDisplayDensity(int displayId) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        /** null for a null binder. */
        public static IWindowManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.view.IWindowManager wm = android.view.IWindowManager.Stub.asInterface(binder);
            return wm == null ? null : wm::getInitialDisplayDensity;
        }
    }
}
