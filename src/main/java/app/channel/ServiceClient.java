package app.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import app.aidl.ExtraChannelProxy;
import app.aidl.ExtraChannelService;
import app.valdaro.ExtraChannelAdapter;

import logging.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 服务连接的基础实现类
 */
public abstract class ServiceClient {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean binding = new AtomicBoolean(false);
    public final AtomicBoolean bound = new AtomicBoolean(false);
    public final AtomicInteger retryCount = new AtomicInteger(0);
    public final Runnable bindRetryTask = this::bindServiceIfNeeded;
    public final Runnable bindTimeoutTask = this::checkBindTimeout;
    /**
     * The constructor casts this, so a subclass that is not an ExtraChannelAdapter fails on
     * construction.
     */
    public final BoundServiceConnection connection = new BoundServiceConnection((ExtraChannelAdapter) this);

    /**
     * 创建绑定服务端的 Intent
     */
    public abstract Intent createBindIntent();

    /**
     * This does nothing while bound or while a bind is in progress. Retries run it from
     * mainHandler.
     */
    public final void bindServiceIfNeeded() {
        if (bound.get()) {
            LogUtils.debug("BaseServiceClient", "bindServiceIfNeed already bound service");
            return;
        }
        if (binding.get()) {
            LogUtils.warn("BaseServiceClient", "bindServiceIfNeed already binding service");
            return;
        }
        binding.set(true);
        try {
            boolean result = ((ExtraChannelAdapter) this).context.bindService(createBindIntent(), connection, Context.BIND_AUTO_CREATE);
            LogUtils.info("BaseServiceClient", "bindServiceIfNeed result: " + result);
            if (result) {
                // A true result only means the bind was requested. If onServiceConnected does not
                // arrive within 5000 ms, the attempt counts as failed.
                setBindTimeout(true);
            } else {
                handleBindFailed();
            }
        } catch (Exception e) {
            LogUtils.error("BaseServiceClient", "bindServiceIfNeed exception: " + e);
            handleBindFailed();
        }
    }

    /**
     * Every call cancels the pending timeout. A true value schedules a new one.
     */
    public final void setBindTimeout(boolean remove) {
        LogUtils.debug("BaseServiceClient", "setBindTimeout: " + remove);
        mainHandler.removeCallbacks(bindTimeoutTask);
        if (remove) {
            mainHandler.postDelayed(bindTimeoutTask, 5000);
        }
    }

    public final void handleBindFailed() {
        LogUtils.debug("BaseServiceClient", "handleBindFailed retryCount: " + retryCount);
        resetBindState();
        if (((ExtraChannelAdapter) this).isCarConnected()) {
            // The first failure retries after 0 ms and the second after 2000 ms. Later failures do
            // not retry until onServiceConnected resets the count. The count rises only while the
            // car is connected.
            int count = retryCount.getAndIncrement();
            if (count < 2) {
                // Any queued retry is removed, so at most one is pending.
                mainHandler.removeCallbacks(bindRetryTask);
                mainHandler.postDelayed(bindRetryTask, count * 2000L);
            }
        } else {
            LogUtils.info("BaseServiceClient", "handleBindFailed no retry required");
        }
    }

    public final void checkBindTimeout() {
        // A connection that arrived in time makes the timeout a no-op.
        if (!bound.get()) {
            handleBindFailed();
        }
    }

    public final void resetBindState() {
        ((ExtraChannelAdapter) this).extraChannelStub = null;
        bound.set(false);
        binding.set(false);
    }

    public final void unbindService() {
        LogUtils.info("BaseServiceClient", "unbindService");
        mainHandler.removeCallbacks(bindTimeoutTask);
        mainHandler.removeCallbacks(bindRetryTask);
        try {
            ExtraChannelAdapter adapter = (ExtraChannelAdapter) this;
            ExtraChannelService stub = adapter.extraChannelStub;
            if (stub != null) {
                // A failed unregister is logged and the unbind still goes ahead.
                try {
                    ((ExtraChannelProxy) stub).unregisterCallback();
                } catch (RemoteException e) {
                    LogUtils.warn("ExtraChannelAdapter", "onBeforeUnbindService unRegisterCallback exception", e);
                }
            }
            // State is reset here because an explicit unbindService does not trigger
            // onServiceDisconnected.
            resetBindState();
            ((ExtraChannelAdapter) this).context.unbindService(connection);
        } catch (Exception e) {
            LogUtils.error("BaseServiceClient", "unbindService exception: " + e);
        }
    }

}
