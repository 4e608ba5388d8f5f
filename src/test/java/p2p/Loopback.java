package p2p;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import app.share.BleGlobalManager;
import app.share.SolleToGlobalUtils;
import app.share.WifiP2pHelper;
import app.solleto.task.TransferTask;
import app.task.TaskManager;
import app.timeout.SolletoDevice;
import ble.BleServerImpl;
import ble.advertise.BleUuids;
import com.oplus.solleto.ReceivingHost;
import com.oplus.solleto.SolleToServer;
import com.oplus.solleto.task.Data;
import com.oplus.solleto.ui.ReceiveDialogActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/** What the loopback transfer tests share: the files sent, the items received and the wait. */
public final class Loopback {
    private Loopback() {
    }

    /** The received item of that name in the media store, as the file it was written to. */
    public static File find(Iterable<?> receivedUris, String name) {
        for (Object uri : receivedUris) {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query((Uri) uri,
                    new String[] {"_display_name", "_data"}, null, null, null)) {
                if (c.moveToFirst() && name.equals(c.getString(0))) {
                    return new File(c.getString(1));
                }
            }
        }
        throw new AssertionError("not received: " + name);
    }

    public static Data data(File f, String type) {
        Data d = new Data();
        d.setUri(Uri.fromFile(f));
        d.setPath(f.getAbsolutePath());
        d.setSize(f.length());
        d.setType(type);
        d.setName(f.getName());
        return d;
    }

    public static File write(File dir, String name, byte[] bytes) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** The receiving phone's storage, mounted and with room for the files. */
    public static void mountStorage() {
        File root = Environment.getExternalStorageDirectory();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", root, "phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        ShadowStatFs.registerStats(root, 1 << 20, 1 << 20, 1 << 20);
    }

    /** The send task of the given id to a peer, registered as the send chain makes it. */
    public static TransferTask sendTask(String id, Data... items) {
        SolletoDevice peer = new SolletoDevice();
        peer.setBleMac("11:22:33:44:55:66");
        TransferTask task = new TransferTask();
        task.setTask(peer);
        task.setTaskId(id);
        CopyOnWriteArrayList<Data> list = new CopyOnWriteArrayList<>();
        for (Data item : items) {
            list.add(item);
        }
        task.setDataList(list);
        TaskManager.Companion.getInstance().addSendTask(new app.task2.TransferTask(id, task,
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), Dispatchers.getIO()));
        return task;
    }

    /**
     * The receiving phone, with receiving switched on from the tile, made P2P group owner by the
     * sender's BLE request (version, port, random port), which carries the port the sender's task
     * took; Wi-Fi P2P then reports the sender joined the group. Returns the receiver's P2P client.
     */
    public static P2pClient receiverAsGroupOwner(String taskId) throws Exception {
        BleServerImpl[] ble = {receivingOn()};
        BluetoothGattServerCallback gatt = ((ShadowBluetoothGattServer) Shadow.extract(ble[0].getGattServer())).getGattServerCallback();
        BluetoothDevice sender = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        gatt.onConnectionStateChange(sender, 0, BluetoothProfile.STATE_CONNECTED);
        gatt.onCharacteristicReadRequest(sender, 1, 0, ble[0].getService().getCharacteristic(BleUuids.UUID_9996));
        // The sender takes a port for its task (its P2pServer connects to the port of the task's id).
        int port = SolleToGlobalUtils.getInstance().applyPort(taskId);
        gatt.onCharacteristicWriteRequest(sender, 2, ble[0].getService().getCharacteristic(BleUuids.UUID_9989), false, true, 0,
                ("2&" + port + "&1").getBytes(StandardCharsets.UTF_8));
        P2pClient receiver = ((SolleToServer.ServerCallback) ble[0].getCallback()).serverRef.get().groupOwnerServer;
        // Wi-Fi P2P reports the sender in the group the receiver made.
        idleUntil(() -> receiver.accessory.mGroupCreated);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = true;
        WifiP2pGroup group = new WifiP2pGroup();
        WifiP2pDevice client = new WifiP2pDevice();
        client.deviceAddress = "00:11:22:33:44:56";
        group.addClient(client);
        for (WifiP2pManager.WifiP2pListener listener : shadowOf(WifiP2pHelper.INSTANCE.getP2pManager()).getWifiP2pListeners()) {
            listener.onPeerClientJoined(info, group);
        }
        return receiver;
    }

    /** The receiving phone with receiving switched on from the tile: its BLE server, once open. */
    public static BleServerImpl receivingOn() throws Exception {
        ReceivingHost host = new ReceivingHost(ReceivingHost.PERMISSIONS);
        host.bindTile().onClick();
        host.runStartedServer();
        BleServerImpl ble;
        long end = System.currentTimeMillis() + 10000;
        while ((ble = BleGlobalManager.getInstance().getBleServer()) == null || ble.getGattServer() == null) {
            assertTrue("BLE server not opened", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // The server goes online on its own thread, 100 ms (of the test's clock) after its start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return ble;
    }

    /**
     * The program's sender of the task, which joined the receiver's group: it connects to the
     * owner, and with the receiver's CLIENT_IS_OK in, its next start offers the file list.
     */
    public static P2pServer sender(String taskId) throws InterruptedException {
        P2pServer sender = new P2pServer(RuntimeEnvironment.getApplication(), taskId);
        sender.prepareTask("127.0.0.1", false);
        sender.reset();
        idleUntil(() -> sender.running.get());
        sender.reset();
        return sender;
    }

    /** The next ReceiveDialogActivity intent the receiver started, waited for. */
    public static Intent nextDialogIntent() throws InterruptedException {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (ReceiveDialogActivity.class.getName().equals(started.getComponent().getClassName())) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
