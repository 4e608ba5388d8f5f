package com.oplus.solleto.compat;

import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;

import com.color.solleto.ColorSolletoDevice;
import com.color.solleto.IColorSolletoCallback;
import com.color.solleto.IColorSolletoService;
import com.oplus.solleto.IOplusSolletoCallback;
import com.oplus.solleto.IOplusSolletoService;
import com.oplus.solleto.OplusSolletoDevice;

import app.solleto.device.DeviceCallbackDispatcher;
import app.solleto.device.SolletoDeviceHolder;

/**
 * Common contract behind both binder flavors. The nested stubs turn platform device and callback
 * types into SolletoDeviceHolder and DeviceCallbackDispatcher before they call it.
 */
public interface ISolletoService extends IInterface {
    public static final String TAG = "ISolletoService";

    public static abstract class Stub extends Binder implements ISolletoService {
        /**
         * Binder adapter for IColorSolletoService. It has no keyed multi-callback methods, so those
         * calls reach ISolletoService only through StubR.
         */
        public static class StubQ extends IColorSolletoService.Stub {
            public ISolletoService service;

            public StubQ(ISolletoService service) {
                this.service = service;
            }

            @Override
            public void cancelTask(ColorSolletoDevice device) {
                // A null device is dropped with no call and no error, so the remote caller never
                // learns that the cancel was ignored.
                if (device != null) {
                    this.service.cancelTask(new SolletoDeviceHolder(device));
                }
            }

            @Override
            public boolean isSendOn() {
                return this.service.isSendOn();
            }

            @Override
            public void pause() {
                this.service.pause();
            }

            @Override
            public void registerCallback(IColorSolletoCallback callback) {
                if (callback != null) {
                    // Each call wraps the callback in a new dispatcher. Whether unregister later
                    // matches it to the registered one is decided by the ISolletoService
                    // implementation.
                    this.service.registerCallback(new DeviceCallbackDispatcher(callback));
                }
            }

            @Override
            public void resume() {
                this.service.resume();
            }

            @Override
            public void scan() {
                this.service.scan();
            }

            @Override
            public void sendData(Intent intent, ColorSolletoDevice device) {
                // A null device skips the send silently, and the intent is then never passed on.
                if (device != null) {
                    this.service.sendData(intent, new SolletoDeviceHolder(device));
                }
            }

            @Override
            public void stop() {
                this.service.stop();
            }

            @Override
            public void switchSend(boolean on) {
                this.service.switchSend(on);
            }

            @Override
            public void unregisterCallback(IColorSolletoCallback callback) {
                if (callback != null) {
                    this.service.unregisterCallback(new DeviceCallbackDispatcher(callback));
                }
            }
        }

        /**
         * Binder adapter for IOplusSolletoService. It follows the same null-dropping rules as StubQ
         * and adds callbacks keyed by an int.
         */
        public static class StubR extends IOplusSolletoService.Stub {
            public ISolletoService service;

            public StubR(ISolletoService service) {
                this.service = service;
            }

            @Override
            public void cancelTask(OplusSolletoDevice device) {
                if (device != null) {
                    this.service.cancelTask(new SolletoDeviceHolder(device));
                }
            }

            @Override
            public boolean isSendOn() {
                return this.service.isSendOn();
            }

            @Override
            public void pause() {
                this.service.pause();
            }

            @Override
            public void registerCallback(IOplusSolletoCallback callback) {
                if (callback != null) {
                    this.service.registerCallback(new DeviceCallbackDispatcher(callback));
                }
            }

            @Override
            public synchronized void registerMultiCallback(int callbackKey, IOplusSolletoCallback callback) {
                if (callback != null) {
                    this.service.registerMultiCallback(callbackKey, new DeviceCallbackDispatcher(callback));
                }
            }

            @Override
            public void resume() {
                this.service.resume();
            }

            @Override
            public void scan() {
                this.service.scan();
            }

            @Override
            public void sendData(Intent intent, OplusSolletoDevice device) {
                if (device != null) {
                    this.service.sendData(intent, new SolletoDeviceHolder(device));
                }
            }

            @Override
            public void stop() {
                this.service.stop();
            }

            @Override
            public void switchSend(boolean on) {
                this.service.switchSend(on);
            }

            @Override
            public void unregisterCallback(IOplusSolletoCallback callback) {
                if (callback != null) {
                    this.service.unregisterCallback(new DeviceCallbackDispatcher(callback));
                }
            }

            @Override
            public synchronized void unregisterMultiCallback(int callbackKey) {
                this.service.unregisterMultiCallback(callbackKey);
            }
        }
    }

    void cancelTask(SolletoDeviceHolder deviceHolder);

    boolean isSendOn();

    void pause();

    void registerCallback(DeviceCallbackDispatcher solletoDeviceCallback);

    void registerMultiCallback(int taskId, DeviceCallbackDispatcher solletoDeviceCallback);

    void resume();

    void scan();

    void sendData(Intent intent, SolletoDeviceHolder deviceHolder);

    void stop();

    void switchSend(boolean on);

    void unregisterCallback(DeviceCallbackDispatcher solletoDeviceCallback);

    void unregisterMultiCallback(int taskId);
}
