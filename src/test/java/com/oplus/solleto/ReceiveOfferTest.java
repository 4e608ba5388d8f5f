package com.oplus.solleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oplus.solleto.ui.ReceiveDialogActivity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiP2pManager;

import app.share.BleGlobalManager;
import ble.BleServerImpl;
import ble.advertise.BleUuids;
import p2p.Air;

/**
 * With receiving on, a nearby sender's offer arrives on the program's BLE server; the
 * receive dialog asks the user, whose answer goes back to the sender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiveOfferTest.P2pDeviceInfo.class)
public class ReceiveOfferTest {
    /**
     * Robolectric's Wi-Fi P2P lacks the queries the receiving client makes when it is made: the
     * device info gets no answer, the P2P state is on.
     */
    @Implements(WifiP2pManager.class)
    public static class P2pDeviceInfo extends ShadowWifiP2pManager {
        @Implementation
        protected void requestDeviceInfo(WifiP2pManager.Channel channel, WifiP2pManager.DeviceInfoListener listener) {
        }

        @Implementation
        protected void requestP2pState(WifiP2pManager.Channel channel, WifiP2pManager.P2pStateListener listener) {
            listener.onP2pStateAvailable(WifiP2pManager.WIFI_P2P_STATE_ENABLED);
        }
    }


    private static final String SENDER = "00:11:22:33:44:55";

    private ReceivingHost host;
    private BleServerImpl server;
    private BluetoothGattServerCallback gatt;

    /** Receiving switched on from the tile; the BLE server it opens, as the sender reaches it. */
    private void receivingOn() throws Exception {
        host = new ReceivingHost(ReceivingHost.PERMISSIONS);
        // A new app per test: the BLE server kept for an earlier test's app is dropped.
        BleGlobalManager.instance = null;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        host.bindTile().onClick();
        host.runStartedServer();
        long end = System.currentTimeMillis() + 10000;
        while ((server = BleGlobalManager.getInstance().getBleServer()) == null || server.getGattServer() == null) {
            assertTrue("BLE server not opened", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // The server goes online on its own thread, 100 ms (of the test's clock) after its start.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        gatt = ((ShadowBluetoothGattServer) Shadow.extract(server.getGattServer())).getGattServerCallback();
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        return server.getService().getCharacteristic(uuid);
    }

    /** The sender connects, reads the receiver's P2P address, then writes its offer. */
    private BluetoothDevice offer(String command) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SENDER);
        gatt.onConnectionStateChange(device, 0, BluetoothProfile.STATE_CONNECTED);
        gatt.onCharacteristicReadRequest(device, 1, 0, characteristic(BleUuids.UUID_9996));
        gatt.onCharacteristicWriteRequest(device, 2, characteristic(BleUuids.UUID_9985), false, true, 0,
                command.getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    /** The receive dialog the offer started, shown. */
    private AlertDialog receiveDialog() {
        Intent started;
        while ((started = shadowOf(host.app).getNextStartedActivity()) != null
                && !ReceiveDialogActivity.class.getName().equals(started.getComponent().getClassName())) {
        }
        assertNotNull("no receive dialog started", started);
        ActivityController<ReceiveDialogActivity> dialog = Robolectric.buildActivity(ReceiveDialogActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String answer() {
        return new String(characteristic(BleUuids.UUID_9985).getValue(), StandardCharsets.UTF_8);
    }

    /** Bluetooth takes the server's services one at a time: both are there once receiving is on. */
    @Test
    @Config(shadows = Air.Server.class)
    public void theServerAddsBothItsServices() throws Exception {
        receivingOn();
        long end = System.currentTimeMillis() + 5000;
        while (server.getGattServer().getService(BleUuids.UUID_3331) == null) {
            assertTrue("service 3331 not added", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertNotNull(server.getGattServer().getService(BleUuids.UUID_9999));
    }

    @Test
    public void offerShowsSenderAndFileCount() throws Exception {
        receivingOn();
        // length & file count & - & sender name
        offer("12&3&0&Pixel");
        Dialog dialog = receiveDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Pixel"));
        assertTrue(message, message.contains("3"));
    }

    @Test
    public void declineAnswersNoAndStartsNoClient() throws Exception {
        receivingOn();
        offer("12&3&0&Pixel");
        AlertDialog dialog = receiveDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no", answer());
        assertNull(host.server.get().groupOwnerServer);
        assertNull(host.server.get().httpP2pClient);
    }

    @Test
    public void acceptFromTheNotificationAnswersOk() throws Exception {
        receivingOn();
        offer("12&3&0&Pixel");
        receiveDialog();
        NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
        Notification ack = null;
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (n.actions != null && n.actions.length == 2) {
                ack = n;
            }
        }
        assertNotNull("no ack notification", ack);
        // The actions are reject, then accept.
        Intent accept = shadowOf(ack.actions[1].actionIntent).getSavedIntent();
        Robolectric.buildActivity(ReceiveDialogActivity.class, accept).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok", answer());
    }

    @Test
    public void acceptAnswersOkAndTheStartCommandStartsTheReceivingClient() throws Exception {
        receivingOn();
        BluetoothDevice device = offer("12&3&0&Pixel");
        AlertDialog dialog = receiveDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok", answer());
        // The sender's start command: its group's MAC with the protocol version, then the frequency.
        gatt.onCharacteristicWriteRequest(device, 3, characteristic(BleUuids.UUID_9990), false, true, 0,
                "AABBCCDDEEFF2&2437".getBytes(StandardCharsets.UTF_8));
        assertNotNull(host.server.get().groupOwnerServer);
    }
}
