package com.oplus.solleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A send request crosses the share service's binder as a parcel: the device and its state must
 * arrive as they were sent, and a callback registered through the binder must be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class IOplusSolletoServiceTest {

    /** A binder in "another process": asInterface gives a proxy, and calls go through parcels. */
    private static IBinder remote(final Binder target) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                return target.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void sendDataAndCallbackCrossTheBinder() throws Exception {
        final List<Object> got = new ArrayList<>();
        IOplusSolletoService.Stub service = new SolleToServiceUtilsLike(got);
        IOplusSolletoService proxy = IOplusSolletoService.Stub.asInterface(remote(service));

        OplusSolletoDevice device = new OplusSolletoDevice();
        device.setName("Pad");
        device.setBleMac("AA:BB");
        device.setState(OplusSolletoState.TRANSIT_WAIT);
        proxy.sendData(new Intent(Intent.ACTION_SEND), device);

        assertEquals(Intent.ACTION_SEND, ((Intent) got.get(0)).getAction());
        OplusSolletoDevice arrived = (OplusSolletoDevice) got.get(1);
        assertEquals("Pad", arrived.getName());
        assertEquals("AA:BB", arrived.getBleMac());
        assertSame(OplusSolletoState.TRANSIT_WAIT, arrived.getState());

        final List<OplusSolletoDevice> seen = new ArrayList<>();
        IOplusSolletoCallback.Stub callback = new IOplusSolletoCallback.Stub() {
            @Override
            public void onDeviceChanged(List<? extends OplusSolletoDevice> devices) {
                seen.addAll(devices);
            }

            @Override
            public void onSendSwitchChanged(boolean on) {
            }
        };
        proxy.registerCallback(callback);
        IOplusSolletoCallback registered = (IOplusSolletoCallback) got.get(2);
        List<OplusSolletoDevice> list = new ArrayList<>();
        list.add(device);
        registered.onDeviceChanged(list);
        assertEquals("Pad", seen.get(0).getName());
    }

    private static class SolleToServiceUtilsLike extends IOplusSolletoService.Stub {
        private final List<Object> got;

        SolleToServiceUtilsLike(List<Object> got) {
            this.got = got;
        }

        @Override public void sendData(Intent intent, OplusSolletoDevice device) { got.add(intent); got.add(device); }
        @Override public void registerCallback(IOplusSolletoCallback callback) { got.add(callback); }
        @Override public void cancelTask(OplusSolletoDevice device) { }
        @Override public boolean isSendOn() { return false; }
        @Override public void pause() { }
        @Override public void registerMultiCallback(int callbackKey, IOplusSolletoCallback callback) { }
        @Override public void resume() { }
        @Override public void scan() { }
        @Override public void stop() { }
        @Override public void switchSend(boolean on) { }
        @Override public void unregisterCallback(IOplusSolletoCallback callback) { }
        @Override public void unregisterMultiCallback(int callbackKey) { }
    }
}
