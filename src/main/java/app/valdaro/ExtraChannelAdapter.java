package app.valdaro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.torderen.fileshare.CarFileShareSdk;

import app.aidl.ExtraChannelProxy;
import app.aidl.ExtraChannelService;
import app.car.listener.CarConnectionListener;
import app.car.listener.CarSdkInfo;
import config.UCarConfig;
import app.channel.ChannelManager;
import app.channel.ServiceClient;
import callback.AuthApi;
import channel.CarEventListener;
import logging.LogUtils;
import state.CarShareState;
import ucar.CarConnectionUtils;
import ucar.CarStateProvider;
import ucar.UCarProviderUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Binds to the extra channel service and relays car connection and file channel state to the
 * registered listeners.
 */
public final class ExtraChannelAdapter extends ServiceClient {

    // 核心服务和配置
    public CarSdkInfo infoProvider;
    public ExtraChannelService extraChannelStub;
    public CarEventListener extraChannelHandler;
    public Context context;

    // 状态标志
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Tracked apart from initialized, so the observer is unregistered only if it was registered.
     */
    public final AtomicBoolean observerRegistered = new AtomicBoolean(false);
    public final AtomicBoolean channelReady = new AtomicBoolean(false);
    /**
     * Last connection state sent to listeners; used to drop repeated notifications.
     */
    public final AtomicBoolean carConnected = new AtomicBoolean(false);
    /** Whether this side listens (true) or connects (false) on the channel the car starts. */
    public final AtomicBoolean isServer = new AtomicBoolean(false);

    public final CopyOnWriteArrayList<CarConnectionListener> channelListeners = new CopyOnWriteArrayList<>();

    // 监听器对象
    public final AuthApi carConnectionObserverHolder = new AuthApi(this);

    public final CarConnectionObserver carObserver = new CarConnectionObserver(this); // 车机连接状态观察

    public final ExtraChannelCallback channelCallback = new ExtraChannelCallback(this); // 文件通道回调

    @Override
    public final Intent createBindIntent() {
        Intent intent = new Intent();
        boolean isCarSide = UCarConfig.isCarSide;
        String action = "com.lorvalix.action.EXTRA_CHANNEL_MANAGER_CAR";
        intent.setAction(isCarSide ? "com.lorvalix.action.EXTRA_CHANNEL_MANAGER_CAR" : UCarConfig.extraChannelAction);
        infoProvider.getClass();
        if (!UCarConfig.isCarSide) {
            action = UCarConfig.extraChannelAction;
        }
        PackageManager packageManager = context.getPackageManager();
        String servicePackage = null;
        if (packageManager == null) {
            LogUtils.debug("ExtraChannelAdapter", "findPackageName PackageManager is null");
        } else {
            List<ResolveInfo> queryIntentServices = packageManager.queryIntentServices(new Intent(action), 0);
            if (queryIntentServices.isEmpty()) {
                LogUtils.debug("ExtraChannelAdapter", "findPackageName not match action: " + action);
            } else {
                // 多个服务时优先选择 com.oplus.ocar，否则取第一个
                if (!TextUtils.isEmpty("com.oplus.ocar") && queryIntentServices.size() != 1) {
                    Iterator<ResolveInfo> it = queryIntentServices.iterator();
                    while (it.hasNext()) {
                        String packageName = it.next().serviceInfo.packageName;
                        if (TextUtils.equals(packageName, "com.oplus.ocar")) {
                            servicePackage = packageName;
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(servicePackage))
                    servicePackage = queryIntentServices.get(0).serviceInfo.packageName;
            }
        }
        if (TextUtils.isEmpty(servicePackage)) {
            LogUtils.debug("ExtraChannelAdapter", "getMainSdkPackageName packageName is null, return self app package name");
            servicePackage = context.getPackageName();
        } else {
            LogUtils.debug("ExtraChannelAdapter", "getMainSdkPackageName final packageName: " + servicePackage);
        }
        intent.setPackage(servicePackage);
        return intent;
    }

    public ExtraChannelAdapter() {
    }

    // 初始化和销毁方法
    public final void init(Context context, CarSdkInfo carSdkInfo) {
        // Runs once until deInit; a second call only logs.
        if ( initialized.compareAndSet(false, true)) {
            // The application context keeps the adapter from holding on to an Activity.
            this.context = context.getApplicationContext();
            infoProvider = carSdkInfo;
            // isCarSide is static, so this switches every adapter and the bind intent to the
            // non-car action.
            UCarConfig.isCarSide = false;

            // Reset so the first real notification after init passes the compareAndSet in
            // notifyCarConnectStateChanged.
            channelReady.set(false);
            carConnected.set(false);

            // 注册车机连接状态监听
            if (observerRegistered.compareAndSet(false, true)) {
                CarConnectionUtils.registerObserver(this.context, carObserver);
            }

            infoProvider.getClass();
            CarFileShareSdk.core.channelManager.addListener(channelCallback); // 注册文件通道回调监听

            boolean isBound = bound.get();  // 获取绑定状态
            boolean isCarConnected = isCarConnected();
            LogUtils.info("ExtraChannelAdapter", "init isConnect: " + isCarConnected + " isBound: " + isBound);
            // When the car is not connected nothing is bound here; the content observer binds once
            // the state changes.
            if (isCarConnected){
                if (isBound) {
                    LogUtils.info("ExtraChannelAdapter", "init already service bound");
                    notifyCarConnectStateChanged(true);
                } else {
                    bindServiceIfNeeded();
                }
            }
        }  else {
            LogUtils.warn("ExtraChannelAdapter", "already init");
        }
    }

    // 业务逻辑方法
    public final void setExtraChannelHandler(CarEventListener handler) {
        LogUtils.info("ExtraChannelAdapter", "setExtraChannelHandler");
        this.extraChannelHandler = handler;
    }

    public final void addListener(CarConnectionListener carConnectionListener) {
        // Null and duplicate listeners are ignored. The list is copy-on-write, so listeners can be
        // added while a notification is looping over it.
        if (carConnectionListener != null && !channelListeners.contains(carConnectionListener)) {
            channelListeners.add(carConnectionListener);
        }
    }

    // 人车连接状态
    public final void notifyCarConnectStateChanged(boolean isConnected) {
        // Passes only on a real change. For example, true followed by true again logs a warning
        // and notifies nobody.
        if (!carConnected.compareAndSet(!isConnected, isConnected)) {
            LogUtils.warn("ExtraChannelAdapter", "notifyCarConnectStateChanged already notified connect state: " + isConnected);
            return;
        }
        LogUtils.debug("ExtraChannelAdapter", "notifyCarConnectStateChanged: " + isConnected);
        // The SDK is notified once per listener. A listener that throws is logged and does not
        // stop the rest.
        for (CarConnectionListener next : channelListeners) {
            try {
                next.getClass();
                CarShareState.setState(0);
                CarFileShareSdk.access$notifyCarConnectStateChanged(CarFileShareSdk.INSTANCE, isConnected);
            } catch (Exception e) {
                LogUtils.error("ExtraChannelAdapter", "notifyCarConnectStateChanged error", e);
            }
        }
    }

    // 文件通道是否可用
    public final void notifyChannelAvailable(boolean isAvailable) {
        LogUtils.debug("ExtraChannelAdapter", "notifyChannelAvailable: " + isAvailable);
        // One failing listener is logged and the others are still notified.
        for (CarConnectionListener listener : channelListeners) {
            try {
                listener.getClass();
                CarFileShareSdk.access$notifyFileShareAvailable(CarFileShareSdk.INSTANCE, isAvailable);
            } catch (Exception e) {
                LogUtils.error("ExtraChannelAdapter", "notifyChannelAvailable error", e);
            }
        }
    }


    /**
     * Undoes init, and only after a successful init. The context is cleared last because the steps
     * before it use it.
     */
    public final void deInit() {
        if (initialized.compareAndSet(true, false)) {
            // 注销车机连接状态监听
            if (observerRegistered.compareAndSet(true, false))
                context.getContentResolver().unregisterContentObserver(carObserver);

            if (extraChannelStub != null) {
                try {
                    infoProvider.getClass();
                    ((ExtraChannelProxy) extraChannelStub).unregisterCallback();
                } catch (RemoteException e) {
                    LogUtils.exception("ExtraChannelAdapter", "deInit unRegisterCallback exception", e);
                }
            }

            // 注销Callback监听
            infoProvider.getClass();
            ChannelManager channelManager = CarFileShareSdk.core.channelManager;
            if (channelCallback != null) {
                channelManager.listeners.remove(channelCallback);
            } else {
                channelManager.getClass();
            }

            setBindTimeout(false);
            boolean isBound = bound.get();
            LogUtils.debug("BaseServiceClient", "unbindServiceIfNeed isBound: " + isBound);
            if (isBound) {
                unbindService();
            }
            // Cancelling the queued retry after unbinding keeps it from binding again once deInit
            // has finished.
            mainHandler.removeCallbacks(bindRetryTask);
            retryCount.set(0);
            context = null;
        } else {
            LogUtils.warn("ExtraChannelAdapter", "not init");
        }
    }

    // UCarProvider相关方法
    public final boolean isCarConnected() {
        boolean carConnected = CarConnectionUtils.isConnected(context);
        if (!carConnected) {
            LogUtils.debug("ExtraChannelAdapter", "isCarConnectedInner not connect");
            return false;
        }


        // Shadows the field so the provider calls below use the same context as the first check.
        Context context = this.context;
        CarStateProvider provider = UCarProviderUtils.provider;
        Boolean isCarConnected;
        if (provider == null) {
            BaseBundle resultBundle = UCarProviderUtils.call(context, "isCarConnected", (Bundle) null);
            // A missing result bundle counts as not connected.
            if (resultBundle == null) {
                LogUtils.warn("UCarProviderUtils", "isCarConnected resultBundle is null");
                isCarConnected = false;
            } else {
                isCarConnected = resultBundle.getBoolean("isCarConnected", false);
                LogUtils.debug("UCarProviderUtils", "isCarConnected: " + isCarConnected);
            }
        } else {
            // The car side always uses the fixed URI; other sides use the configured one.
            isCarConnected = provider.queryConnected(Uri.parse(UCarConfig.isCarSide ? "content://com.lorvalix.info.UCarProvider.car" : UCarConfig.providerUri));
            LogUtils.debug("UCarProviderUtils", "isCarConnected: " + isCarConnected);
        }


        if (isCarConnected) {
            infoProvider.getClass();

            Bundle bundle = new Bundle();
            bundle.putString("localAuthoritiesUri", "content://com.torderen.extrachannel.fileshare.phone");

            BaseBundle resultBundle = UCarProviderUtils.call(context, "getExtraChannelSupportStatus", bundle);
            boolean isSupported = true;
            // A missing result bundle counts as supported; only a status of 1 returns false.
            if (resultBundle == null) {
                LogUtils.warn("UCarProviderUtils", "getExtraChannelSupportStatus resultBundle is null");
            } else {
                int status = resultBundle.getInt("extraChannelSupportStatus", 0);
                LogUtils.debug("UCarProviderUtils", "getExtraChannelSupportStatus: " + status);
                if (status == 1)
                    isSupported = false;
            }
            return isSupported;
        }
        return false;
    }
}
