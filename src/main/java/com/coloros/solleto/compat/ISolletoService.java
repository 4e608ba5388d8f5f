package com.coloros.solleto.compat;

import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;

import com.color.solleto.ColorSolletoDevice;
import com.color.solleto.IColorSolletoCallback;
import com.color.solleto.IColorSolletoService;
import com.oplus.solleto.IOplusSolletoCallback;
import com.oplus.solleto.IOplusSolletoService;
import com.oplus.solleto.OplusSolletoDevice;

import m1.SolletoCallback;
import m1.SolletoDevice;

public interface ISolletoService extends IInterface {
    String TAG = "ISolletoService";

    void cancelTask(SolletoDevice solletoDevice);

    boolean isSendOn();

    void pause();

    void registerCallback(SolletoCallback solletoCallback);

    void resume();

    void scan();

    void sendData(Intent intent, SolletoDevice solletoDevice);

    void stop();

    void switchSend(boolean on);

    void unregisterCallback(SolletoCallback solletoCallback);

    /**
     * Adapters that expose one ISolletoService implementation through two different binder
     * interfaces. Each adapter converts the interface-specific device and callback types into the
     * shared SolletoDevice and SolletoCallback before forwarding.
     */
    public static abstract class Stub extends Binder implements ISolletoService {
        /**
         * Serves callers of the IColorSolletoService binder interface.
         */
        public static class StubQ extends IColorSolletoService.Stub {
            public ISolletoService service;

            public StubQ(ISolletoService solletoService) {
                this.service = solletoService;
            }

            @Override
            public void cancelTask(ColorSolletoDevice colorSolletoDevice) {
                if (colorSolletoDevice != null) {
                    this.service.cancelTask(new SolletoDevice(colorSolletoDevice));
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
            public void registerCallback(IColorSolletoCallback iColorSolletoCallback) {
                if (iColorSolletoCallback != null) {
                    this.service.registerCallback(new SolletoCallback(iColorSolletoCallback));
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
            public void sendData(Intent intent, ColorSolletoDevice colorSolletoDevice) {
                if (colorSolletoDevice != null) {
                    this.service.sendData(intent, new SolletoDevice(colorSolletoDevice));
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
            public void unregisterCallback(IColorSolletoCallback iColorSolletoCallback) {
                if (iColorSolletoCallback != null) {
                    this.service.unregisterCallback(new SolletoCallback(iColorSolletoCallback));
                }
            }
        }

        /**
         * Same forwarding and null-dropping rules as StubQ, for callers of the IOplusSolletoService
         * binder interface.
         */
        public static class StubR extends IOplusSolletoService.Stub {
            public ISolletoService service;

            public StubR(ISolletoService solletoService) {
                this.service = solletoService;
            }

            @Override
            public void cancelTask(OplusSolletoDevice oplusSolletoDevice) {
                if (oplusSolletoDevice != null) {
                    this.service.cancelTask(new SolletoDevice(oplusSolletoDevice));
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
            public void registerCallback(IOplusSolletoCallback iOplusSolletoCallback) {
                if (iOplusSolletoCallback != null) {
                    this.service.registerCallback(new SolletoCallback(iOplusSolletoCallback));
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
            public void sendData(Intent intent, OplusSolletoDevice oplusSolletoDevice) {
                if (oplusSolletoDevice != null) {
                    this.service.sendData(intent, new SolletoDevice(oplusSolletoDevice));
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
            public void unregisterCallback(IOplusSolletoCallback iOplusSolletoCallback) {
                if (iOplusSolletoCallback != null) {
                    this.service.unregisterCallback(new SolletoCallback(iOplusSolletoCallback));
                }
            }
        }
    }
}
