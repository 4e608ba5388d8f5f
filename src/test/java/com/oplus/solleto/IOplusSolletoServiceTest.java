/*
 * Tests SolleToClient's AIDL interface as a caller in another process would see it. The binder is
 * wrapped by remote, so every call becomes a transact with parcels. The first test asks the
 * service to scan and keeps feeding a built scan result to the shadow scanner's callbacks until
 * DeviceManager holds the peer. It then registers a callback and checks that the callback is told
 * about that peer at once. The second test checks that registering a callback adds a pending task
 * id and unregistering clears it.
 */
package com.oplus.solleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.share.SolleToGlobalUtils;
import app.timeout.DeviceManager;
import com.oplus.solleto.ui.ShareActivityTest;

/**
 * The share service (SolleToClient) as a caller in another process binds it, every call crossing
 * as a parcel: it scans when asked, and a callback registered through its binder hears the peer the
 * scan found, with the peer's name, address and state as the service holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class IOplusSolletoServiceTest {
    /**
     * The same address is used for the remote Bluetooth device and for the DeviceManager lookup,
     * so the two must match.
     */
    private static final String PEER = "11:22:33:44:55:66";

    /** The service's binder seen from another process: calls go through transact and parcels. */
    private static IBinder remote(final IBinder target) {
        // A bare Binder has no attached local interface, so Stub.asInterface returns a proxy and
        // every call is marshalled rather than made directly.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                return target.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void aCallbackRegisteredThroughTheBinderHearsTheScannedPeer() throws Exception {
        // Only the setup done while constructing the host is needed; the instance is not kept.
        new ReceivingHost(ReceivingHost.PERMISSIONS);
        Intent bind = new Intent("com.coloros.solleto.SolleToClient");
        IBinder binder = Robolectric.buildService(SolleToClient.class, bind).create().get().onBind(bind);
        IOplusSolletoService service = IOplusSolletoService.Stub.asInterface(remote(binder));
        // Scanning registers the scan callbacks on the BLE scanner that the loop below drives.
        service.scan();

        // The peer advertises its MAC with mode "r" (receiving) and its name.
        byte[] adv = ShareActivityTest.serviceData(ShareActivityTest.serviceData(new byte[0], 0x33, "112233445566-r-7-1-10-0"), 0x34, "Peer");
        // parseFromBytes is not public API, so it is reached by reflection to turn the raw
        // advertisement into a ScanRecord.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, adv));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(PEER), record, -40, 0);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        long end = System.currentTimeMillis() + 20000;
        while (DeviceManager.getInstance().getDevice(PEER) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass redelivers the result to every callback registered so far, so a callback
            // that appears after the first pass still hears the peer.
            shadowOf(scanner).getScanCallbacks().forEach(c -> c.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
            // Advancing the main looper 100 ms of the test's clock lets work posted by the scan
            // handling run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        // A caller that registers now is told the devices at once, through its callback's binder.
        List<OplusSolletoDevice> heard = new CopyOnWriteArrayList<>();
        service.registerCallback(new IOplusSolletoCallback.Stub() {
            @Override
            public void onDeviceChanged(List<? extends OplusSolletoDevice> devices) {
                heard.addAll(devices);
            }

            @Override
            public void onSendSwitchChanged(boolean on) {
            }
        });
        // This is checked right after registerCallback returns, so the device list must be
        // delivered during the registration call itself.
        assertEquals(1, heard.size());
        assertEquals("Peer", heard.get(0).getName());
        assertEquals(PEER, heard.get(0).getBleMac());
        // The state is compared with the one DeviceManager holds, not a fixed value, so the
        // callback must carry the service's own view.
        assertEquals(DeviceManager.getInstance().getDevice(PEER).getState(), heard.get(0).getState());
    }

    @Test
    public void aCallbackUnregisteredThroughTheBinderLeavesNoPendingCaller() throws Exception {
        new ReceivingHost(ReceivingHost.PERMISSIONS);
        Intent bind = new Intent("com.coloros.solleto.SolleToClient");
        IBinder binder = Robolectric.buildService(SolleToClient.class, bind).create().get().onBind(bind);
        IOplusSolletoService service = IOplusSolletoService.Stub.asInterface(remote(binder));
        IOplusSolletoCallback callback = new IOplusSolletoCallback.Stub() {
            @Override
            public void onDeviceChanged(List<? extends OplusSolletoDevice> devices) {
            }

            @Override
            public void onSendSwitchChanged(boolean on) {
            }
        };
        service.registerCallback(callback);
        // Registering a callback leaves at least one pending task id in SolleToGlobalUtils.
        assertFalse(SolleToGlobalUtils.getInstance().getPendingTaskIds().isEmpty());

        service.unregisterCallback(callback);
        // Unregistering the same callback through the binder must clear all pending task ids.
        assertTrue(SolleToGlobalUtils.getInstance().getPendingTaskIds().isEmpty());
    }
}
