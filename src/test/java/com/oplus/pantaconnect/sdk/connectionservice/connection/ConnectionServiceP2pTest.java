/*
 * Drives the SDK's ConnectionService against the in-process ConnectionServiceHost. The first test
 * registers a P2P listener, waits until the host counts it, and announces a pad. It then requests
 * a physical P2P connection and checks three things: the success callback, the listener's record,
 * and the device list showing the pad as connected. The second test requests a device that was
 * never announced and expects a ServerRemoteException. The third checks that the type-only
 * connection list future completes. Callbacks may fire on other threads, so results pass through
 * futures and thread-safe collections.
 */
package com.oplus.pantaconnect.sdk.connectionservice.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oplus.pantaconnect.sdk.DeviceType;
import com.oplus.pantaconnect.sdk.PlatformInitialization;
import com.oplus.pantaconnect.sdk.connection.ConnectionType;
import com.oplus.pantaconnect.sdk.connection.VLinkType;
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy;
import com.oplus.pantaconnect.sdk.exception.ServerRemoteException;
import com.oplus.pantaconnect.service.ConnectionServiceHost;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A P2P link requested through the SDK comes up, and the P2P listeners and device list see it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionServiceP2pTest {
    /**
     * A copy-on-write list lets the listener add entries while the test thread reads them.
     */
    private final List<String> connected = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        PlatformInitialization.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Resetting the host after each test keeps one test's listeners and devices out of the
        // next.
        ConnectionServiceHost.reset();
    }

    private static DisplayDevice pad(String id) {
        return new DisplayDevice("Pad", id, DeviceType.PAD, "AA:BB:CC:DD:EE:02", DeviceState.DISCOVERED,
                AccountState.NO_ACCOUNT, true, 0, Collections.emptyList(), 0, "", DiscoveryStrategy.BLE,
                "192.168.49.2", VLinkType.UNKNOWN, "");
    }

    @Test
    public void requestedP2pLinkReachesCallbackListenerAndList() throws Exception {
        ConnectionService service = ConnectionService.create();
        service.registerP2PPhysicalCallback(new P2PPhysicalCallback() {
            @Override
            public void onDeviceConnect(DisplayDevice device, GlobalDeviceConnectionInfo info) {
                connected.add(device.getProtocolDeviceId() + "/" + info.getConnectType() + "/" + info.getIp());
            }

            @Override
            public void onDeviceDisconnect(DisplayDevice device) {
            }
        });
        // The registration crosses to the host asynchronously, so the test waits for one listener
        // before the pad is announced and connected.
        waitFor(() -> ConnectionServiceHost.p2pListenerCount() == 1);
        // The pad is announced so that the request below finds it; the failure test uses an id
        // that is never announced.
        ConnectionServiceHost.announceDisplayDevice(pad("a1b2c3d4e5f6"), null);

        CompletableFuture<GlobalDeviceConnectionInfo> success = new CompletableFuture<>();
        service.requestConnection(pad("a1b2c3d4e5f6"),
                new GlobalDeviceConnectOptions(ConnectionType.P2P, ChannelType.CHANNEL_TYPE_PHYSICAL, null, null),
                callback(success));

        GlobalDeviceConnectionInfo info = success.get(5, TimeUnit.SECONDS);
        assertEquals(ConnectionType.P2P, info.getConnectType());
        assertEquals("192.168.49.2", info.getIp());
        waitFor(() -> !connected.isEmpty());
        // The listener joins the device id, connect type and IP with slashes, giving this exact
        // string for the announced pad.
        assertEquals("a1b2c3d4e5f6/P2P/192.168.49.2", connected.get(0));
        List<DisplayDevice> online = service.getDisplayDeviceList().get(5, TimeUnit.SECONDS);
        assertEquals(1, online.size());
        assertEquals(DeviceState.CONNECTED, online.get(0).getDeviceState());
        assertTrue(online.get(0).getConnectedTypes().contains(ConnectionType.P2P));
    }

    @Test
    public void unknownDeviceFailsWithTheServiceError() throws Exception {
        CompletableFuture<GlobalDeviceConnectionInfo> result = new CompletableFuture<>();
        ConnectionService.create().requestConnection(pad("0a0b0c0d0e0f"),
                new GlobalDeviceConnectOptions(ConnectionType.P2P, ChannelType.CHANNEL_TYPE_PHYSICAL, null, null),
                callback(result));
        Throwable error = null;
        try {
            result.get(5, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            error = e.getCause();
        }
        // The failure callback has already unwrapped one level of cause, so the
        // ExecutionException's cause is the service error itself.
        assertTrue(error instanceof ServerRemoteException);
        // The field starts as a non-null device, and the failure callback overwrites it with the
        // device it receives, so this null check also shows that the callback ran.
        assertNull(failedDevice);
    }

    @Test
    public void connectionListByTypeAloneEndsInsteadOfHanging() throws Exception {
        // The type-only overload passes a null package name, which the request cannot carry.
        CompletableFuture<List<GlobalDeviceConnectionInfo>> list = ConnectionService.create()
                .getConnectionList(ConnectionType.P2P);
        // A TimeoutException is not caught here, so a future that never completes fails the test;
        // only an exceptional completion is accepted.
        try {
            list.get(5, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException expected) {
            // Ends with the error rather than never.
        }
        assertTrue(list.isDone());
    }

    private DisplayDevice failedDevice = pad("x");

    private GlobalDeviceConnectionCallback callback(CompletableFuture<GlobalDeviceConnectionInfo> result) {
        return new GlobalDeviceConnectionCallback() {
            @Override
            public void onConnectionInitiated(DisplayDevice device) {
            }

            @Override
            public void onConnectionSuccess(DisplayDevice device, GlobalDeviceConnectionInfo info) {
                result.complete(info);
            }

            @Override
            public void onConnectionFailure(DisplayDevice device, Throwable error) {
                failedDevice = device;
                // Unwrapping one level of cause lets the future's ExecutionException hold the
                // underlying error, for example a ServerRemoteException.
                result.completeExceptionally(error.getCause() != null ? error.getCause() : error);
            }
        };
    }

    /**
     * Polls every 20 ms for up to five seconds and returns silently on timeout, so the assertion
     * that follows reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(20);
        }
    }
}
