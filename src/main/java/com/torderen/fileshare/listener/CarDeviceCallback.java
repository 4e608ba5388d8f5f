package com.torderen.fileshare.listener;

import com.torderen.fileshare.bean.CarDevice;

/**
 * Listener for car connection state, device changes and file-share availability.
 */
public interface CarDeviceCallback {
    void onCarConnectStateChanged(boolean isConnected);
    void onCarDeviceChanged(CarDevice device);
    void onFileShareAvailable(boolean isAvailable);
}
