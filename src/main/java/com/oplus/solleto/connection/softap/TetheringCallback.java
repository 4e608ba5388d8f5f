package com.oplus.solleto.connection.softap;

import com.oplus.wrapper.net.ConnectivityManager;

import app.wifi.TetheringListener;

/**
 * Passes tethering start results to a TetheringListener. A null listener drops both events without
 * an error.
 */
public final class TetheringCallback extends ConnectivityManager.OnStartTetheringCallback {
    public final TetheringListener callback;

    public TetheringCallback(TetheringListener callback) {
        this.callback = callback;
    }

    @Override // com.oplus.wrapper.net.ConnectivityManager.OnStartTetheringCallback
    public void onTetheringStarted() {
        TetheringListener listener = this.callback;
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override // com.oplus.wrapper.net.ConnectivityManager.OnStartTetheringCallback
    public void onTetheringFailed() {
        TetheringListener listener = this.callback;
        if (listener != null) {
            listener.onFailed();
        }
    }
}
