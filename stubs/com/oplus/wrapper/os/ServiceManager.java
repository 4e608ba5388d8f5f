package com.oplus.wrapper.os;

import android.os.IBinder;

/**
 * Stand-in for the phone maker's framework wrapper SDK: looks a system service's binder up in the platform ServiceManager.
 */
public class ServiceManager {
    private ServiceManager() {
    }

    public static IBinder getService(String name) {
        return android.os.ServiceManager.getService(name);
    }
}
