package app.channel;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import app.aidl.ExtraChannelProxy;
import app.aidl.ExtraChannelService;
import app.valdaro.ExtraChannelAdapter;

import logging.LogUtils;

/**
 * 服务链接状态的回调包装类
 */
public final class BoundServiceConnection implements ServiceConnection {

    public final ServiceClient serviceClient;

    public BoundServiceConnection(ExtraChannelAdapter serviceClient) {
        this.serviceClient = serviceClient;
    }

    /**
     * The bind state is cleared without scheduling a retry, unlike onNullBinding.
     */
    @Override
    public final void onBindingDied(ComponentName name) {
        LogUtils.error("BaseServiceClient", "onBindingDied name: " + name);
        serviceClient.setBindTimeout(false);
        serviceClient.resetBindState();
    }

    @Override
    public final void onNullBinding(ComponentName name) {
        LogUtils.error("BaseServiceClient", "onNullBinding name: " + name);
        serviceClient.setBindTimeout(false);
        serviceClient.handleBindFailed();
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.info("BaseServiceClient", "onServiceConnected name: " + name);
        serviceClient.setBindTimeout(false);
        // The count resets even for a null binder, so the retry delays start again from 0 ms.
        serviceClient.retryCount.set(0);
        if (service == null) {
            LogUtils.warn("BaseServiceClient", "onServiceConnected binder is null");
            // The connection is unbound first so it is not left registered, and then a retry is
            // scheduled if the car is connected.
            serviceClient.unbindService();
            serviceClient.handleBindFailed();
            return;
        }
        serviceClient.binding.set(false);
        serviceClient.bound.set(true);
        ExtraChannelAdapter adapter = (ExtraChannelAdapter) serviceClient;
        try {
            // In the same process this returns the local object. Otherwise the binder is wrapped
            // in a proxy.
            IInterface localInterface = service.queryLocalInterface("com.torderen.extrachannel.IExtraChannel");
            ExtraChannelService stub;
            if (localInterface instanceof ExtraChannelService) {
                stub = (ExtraChannelService) localInterface;
            } else {
                stub = new ExtraChannelProxy(service);
            }
            // The stub is stored before callback registration, so it stays set if registration
            // throws.
            adapter.extraChannelStub = stub;
            stub.registerCallback(adapter.carConnectionObserverHolder);
            if (adapter.isCarConnected()) {
                adapter.notifyCarConnectStateChanged(true);
            }
        } catch (Exception e) {
            LogUtils.error("ExtraChannelAdapter", "onServiceConnected exception", e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LogUtils.error("BaseServiceClient", "onServiceDisconnected name: " + name);
        serviceClient.setBindTimeout(false);
        serviceClient.resetBindState();
        ((ExtraChannelAdapter) serviceClient).notifyCarConnectStateChanged(false);
    }

}
