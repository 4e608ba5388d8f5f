package app.valdaro;

import android.database.ContentObserver;

import com.torderen.fileshare.CarFileShareSdk;

import logging.LogUtils;

/**
 * 使用 ContentProvider 监听车机连接状态
 */
public final class CarConnectionObserver extends ContentObserver {

    public final ExtraChannelAdapter adapter;

    public CarConnectionObserver(ExtraChannelAdapter extraChannelAdapter) {
        // With no Handler, onChange runs on the thread that delivers the change notification.
        super(null);
        this.adapter = extraChannelAdapter;
    }

    /**
     * If the car is connected and the service is bound, this only notifies. If the service is not
     * bound, it binds first. On disconnect it resets the rate limit, stops the channel, notifies
     * and then unbinds.
     */
    @Override
    public final void onChange(boolean selfChange) {
        boolean isCarConnected = adapter.isCarConnected();
        boolean isBound = adapter.bound.get();
        LogUtils.info("ExtraChannelAdapter", "car connect state changed, isConnected: " + isCarConnected + ", isBound: " + isBound);
        if (isCarConnected) {
            if (isBound) {
                adapter.notifyCarConnectStateChanged(true);
            } else {
                adapter.bindServiceIfNeeded();
            }
        } else {
            adapter.infoProvider.getClass();
            CarFileShareSdk.core.channelManager.setLimitRate(104857600);
            adapter.infoProvider.getClass();
            CarFileShareSdk.core.channelManager.stopChannel(true);
            adapter.notifyCarConnectStateChanged(false);
            boolean stillBound = adapter.bound.get();
            LogUtils.debug("BaseServiceClient", "unbindServiceIfNeed isBound: " + stillBound);
            if (stillBound) {
                adapter.unbindService();
            }
        }
    }
}
