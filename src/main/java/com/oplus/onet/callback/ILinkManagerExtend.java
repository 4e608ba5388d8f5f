package com.oplus.onet.callback;

import android.os.IBinder;

import com.oplus.onet.device.ONetDevice;

/**
 * Empty default bodies let subclasses override only the callbacks they need.
 */
public abstract class ILinkManagerExtend extends ILinkManager.Stub {
    public IBinder asBinder() {
        return super.asBinder();
    }

    public void onDeviceConnected(ONetDevice device) {
    }

    public void onDeviceDisconnected(ONetDevice device) {
    }

    public void onError(ONetDevice device, int errCode) {
    }

    public void onDormant(ONetDevice device, boolean dormant) {
    }

    /**
     * Returns an empty array, never null, when a subclass supplies no pair data.
     */
    public byte[] onPairData(int type, int count) {
        return new byte[0];
    }
}
