package com.oplus.wrapper.net;

/**
 * Stand-in for the phone maker's framework wrapper SDK: forwards tethering calls to the platform ConnectivityManager.
 */
public class ConnectivityManager {
    /** Told whether a tethering start request succeeded. */
    public abstract static class OnStartTetheringCallback {
        public void onTetheringStarted() {
        }

        public void onTetheringFailed() {
        }
    }

    private final android.net.ConnectivityManager manager;

    public ConnectivityManager(android.net.ConnectivityManager manager) {
        this.manager = manager;
    }

    public void stopTethering(int type) {
        manager.stopTethering(type);
    }

    public void startTethering(int type, boolean showProvisioningUi, OnStartTetheringCallback callback,
                               android.os.Handler handler) {
        manager.startTethering(type, showProvisioningUi, new android.net.ConnectivityManager.OnStartTetheringCallback() {
            @Override
            public void onTetheringStarted() {
                callback.onTetheringStarted();
            }

            @Override
            public void onTetheringFailed() {
                callback.onTetheringFailed();
            }
        }, handler);
    }
}
