package com.oplus.solleto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.solleto.IdResources;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.R;
import com.oplus.solleto.ReceivingHost;
import com.oplus.solleto.SolleToClient;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.mac.channel.TestMediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.accessory.AccessPointStatus;
import app.accessory.AccessoryManager;
import app.fileserver.TransferDataPercent;
import app.share.SolleToGlobalUtils;
import app.solleto.device.SolletoDeviceHolder;
import app.task.TaskManager;
import app.timeout.DeviceManager;
import app.transfer2.TaskInfo2;
import ble.BleData;
import ble.advertise.BleAdvertiseUtil;
import ble.advertise.BleUuids;
import sendtask.AccessoryType;
import transfer.ReceiveCallback;
import transfer.ReceiveFileManager;
import p2p.Loopback;
import p2p.WifiDirect;

/**
 * Sharing files opens the panel, whose share service (SolleToClient) scans; a peer the
 * scan reports is listed, tapping it puts the send task and starts the server of its link, from
 * which the program's receiving download (on loopback) gets both files; tapping it while it sends
 * offers the send dialog, whose cancel stops the task; a second share to the same peer lands from
 * its own server. Sharing nothing fails the peer with the choose-file toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiDirect.class)
public class ShareActivityTest {
    /** Another vendor's phone: the device id of its common advertisement. */
    static final String PEER = "112233445566";

    private ReceivingHost host;
    private ServiceController<SolleToClient> client;
    private ActivityController<ShareActivity> panel;

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The system's share sheet: a system app that answers the chooser. */
    static final String SHARE_SHEET = "com.android.intentresolver";

    /**
     * The panel opened with the intent by the caller (null: one the phone cannot name), the
     * system's share sheet installed.
     */
    public static ActivityController<ShareActivity> openPanel(String caller, Intent intent) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName chooser = new ComponentName(SHARE_SHEET, SHARE_SHEET + ".ChooserActivity");
        ApplicationInfo sheet = pm.addActivityIfNotPresent(chooser).applicationInfo;
        sheet.flags |= ApplicationInfo.FLAG_SYSTEM;
        sheet.uid = Process.FIRST_APPLICATION_UID + 50;
        pm.addIntentFilterForActivity(chooser, new IntentFilter(Intent.ACTION_CHOOSER));
        ActivityController<ShareActivity> panel = Robolectric.buildActivity(ShareActivity.class, intent);
        shadowOf(panel.get()).setCallingPackage(caller);
        return panel.setup();
    }

    /** The panel as the share sheet opens it, with the files the user picked there. */
    public static ActivityController<ShareActivity> openPanel(Intent intent) {
        return openPanel(SHARE_SHEET, intent);
    }

    /**
     * Solleto switched on from the tile (else the panel shows it closed), the share service made
     * when the panel binds it, and the panel opened with the intent by the caller.
     */
    private void share(String caller, Intent intent) throws Exception {
        host = new ReceivingHost(ReceivingHost.SHARING);
        // A new process has seen no devices yet.
        DeviceManager.getInstance().clearDevices();
        host.bindTile().onClick();
        host.runStartedServer();
        client = host.bindShareService();
        panel = openPanel(caller, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A send left running is cancelled, the panel closes and the share service ends (its scan
     * stopped on its own thread, its P2P group removed), so the next test's devices reach only its
     * own panel and its server does not wait for this test's group.
     */
    @After
    public void close() throws InterruptedException {
        TaskManager.Companion.getInstance().cancelAllTasks();
        idleUntil(() -> !TaskManager.Companion.getInstance().hasTasks());
        panel.destroy();
        client.destroy();
        client.get().handlerThread.join(10000);
        // The share service's end removes the P2P group; Wi-Fi P2P answers on the main looper.
        idleUntil(() -> AccessoryManager.getInstance().getAccessPointStatus(AccessoryType.P2P)
                == AccessPointStatus.ACCESS_POINT_NOT_CREATE_STATUS);
        // Device changes close together are delivered 100 ms later: that delivery runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * The panel's list once the scan has seen the peer, another vendor's phone: Bluetooth's
     * scanner reports its common advertisement (vendor code 20, its id and name) on each pass
     * until it is listed.
     */
    static RecyclerView scanPeer() throws InterruptedException {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        idleUntil(() -> !shadowOf(scanner).getScanCallbacks().isEmpty());
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, commonAdvert(new BleData(20, 0, "0000", PEER, "Peer"))));
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66"), record, -40, 0);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_device);
        idleUntil(() -> {
            shadowOf(scanner).getScanCallbacks().forEach(c -> c.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
            return list.getChildCount() == 1;
        });
        return list;
    }

    /** One service data field of an advertisement (16-bit UUID 0x33nn), appended to adv. */
    public static byte[] serviceData(byte[] adv, int uuidLow, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        byte[] out = Arrays.copyOf(adv, adv.length + 4 + bytes.length);
        out[adv.length] = (byte) (3 + bytes.length);
        out[adv.length + 1] = 0x16;
        out[adv.length + 2] = (byte) uuidLow;
        out[adv.length + 3] = 0x33;
        System.arraycopy(bytes, 0, out, adv.length + 4, bytes.length);
        return out;
    }

    /**
     * A common advertisement as a scan delivers it, made by the program's own builders (its
     * advertising data, then its scan response): the flags, the 128-bit service UUID, and each
     * service data field with its 16-bit UUID.
     */
    static byte[] commonAdvert(BleData data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {2, 1, 6, 17, 7}, 0, 5);
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        out.write(uuid.putLong(BleUuids.UUID_3331.getLeastSignificantBits()).putLong(BleUuids.UUID_3331.getMostSignificantBits()).array(), 0, 16);
        for (AdvertiseData part : new AdvertiseData[] {BleAdvertiseUtil.buildCompatAdvertise(data), BleAdvertiseUtil.buildCompatAdvertiseB(data)}) {
            part.getServiceData().forEach((id, bytes) -> {
                int short16 = (int) (id.getUuid().getMostSignificantBits() >>> 32);
                out.write(3 + bytes.length);
                out.write(0x16);
                out.write(short16);
                out.write(short16 >> 8);
                out.write(bytes, 0, bytes.length);
            });
        }
        return out.toByteArray();
    }

    private static void tap(RecyclerView list) {
        list.getChildAt(0).findViewById(IdResources.solleto_user_pic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the listed peer and waits for its send task's server; returns the task's id. */
    private static String tapAndAwaitServer(RecyclerView list) throws InterruptedException {
        tap(list);
        SolletoDeviceHolder peer = DeviceManager.getInstance().getDevice(PEER);
        idleUntil(() -> TaskManager.Companion.getInstance().findTaskByDevice(peer) != null);
        String id = TaskManager.Companion.getInstance().findTaskByDevice(peer).getTaskId();
        // Another vendor's phone is reached over HTTP on Wi-Fi P2P.
        idleUntil(() -> AccessoryManager.getInstance().getServerController(AccessoryType.HTTP_P2P, id) != null);
        return id;
    }

    private static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static Intent shareTwoFiles() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("src");
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(write(dir, "a.txt", "first")));
        uris.add(Uri.fromFile(write(dir, "b.txt", "second")));
        return new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    /**
     * The receiver's download of the task from the port its offer carries: the files that land in
     * the media store, each as name:text.
     */
    static List<String> download(String id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = SolleToGlobalUtils.getInstance().getSocketPort();
        idleUntil(() -> {
            try (Socket probe = new Socket("127.0.0.2", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        List<String> received = new ArrayList<>();
        String[] error = new String[1];
        new ReceiveFileManager("127.0.0.2", port, new TaskInfo2(id, "me", "me", "a.txt", "text/plain", 2, 11),
                new ReceiveCallback() {
                    @Override public void onFileList(List<?> fileList) { }
                    @Override public void onFileCreated(File file) { }
                    @Override public void onUriCreated(Uri uri) { }
                    @Override public void onFileWritten(File file) { }
                    @Override public void onTaskStarted(TaskInfo2 taskInfo) { }
                    @Override public void onError(String errMsg) { error[0] = errMsg; }
                    @Override public void onUriWritten(Uri uri) {
                        try (Cursor c = app.getContentResolver().query(uri, new String[] {"_display_name", "_data"}, null, null, null)) {
                            c.moveToFirst();
                            received.add(c.getString(0) + ":" + new String(Files.readAllBytes(new File(c.getString(1)).toPath()), StandardCharsets.UTF_8));
                        } catch (IOException e) {
                            error[0] = e.toString();
                        }
                    }
                }, TransferDataPercent.create()).start();
        idleUntil(() -> received.size() == 2 || error[0] != null);
        assertNull(error[0]);
        return received;
    }

    @Test
    public void aScannedPeerIsListedAndTwoSharesInARowFromThePanelBothLandAndTheSendDialogCancelsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server binds the P2P address; the receiving phone (its storage and media store) is
        // this one, on loopback.
        Settings.Global.putString(app.getContentResolver(), "solleto_p2p_ip", "127.0.0.2");
        Loopback.mountStorage();
        TestMediaStore.install();
        share(SHARE_SHEET, shareTwoFiles());
        RecyclerView list = scanPeer();
        String id = tapAndAwaitServer(list);
        assertEquals(Arrays.asList("a.txt:first", "b.txt:second"), download(id));

        // The receiver here only downloads (it sends no status back), so the send goes on: a
        // second tap offers the send dialog, whose cancel stops the task and its server.
        tap(list);
        Intent[] dialog = new Intent[1];
        idleUntil(() -> {
            Intent started = shadowOf(host.app).getNextStartedActivity();
            if (started != null && SendDialogActivity.class.getName().equals(started.getComponent().getClassName())) {
                dialog[0] = started;
            }
            return dialog[0] != null;
        });
        Robolectric.buildActivity(SendDialogActivity.class, dialog[0]).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> TaskManager.Companion.getInstance().getTaskById(id) == null);
        assertNull(AccessoryManager.getInstance().getServerController(AccessoryType.HTTP_P2P, id));

        // The second share from the panel to the same peer lands too, from its own server.
        assertEquals(Arrays.asList("a.txt:first", "b.txt:second"), download(tapAndAwaitServer(list)));
    }

    @Test
    public void sharingNothingFailsThePeerWithTheChooseFileToast() throws Exception {
        share(SHARE_SHEET, new Intent(Intent.ACTION_SEND));
        tap(scanPeer());
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(host.app.getString(StringResources.toast_choose_file), ShadowToast.getTextOfLatestToast());
        SolletoDeviceHolder peer = DeviceManager.getInstance().getDevice(PEER);
        assertEquals(OplusSolletoState.TRANSIT_FAILED, peer.getState());
        assertNull(TaskManager.Companion.getInstance().findTaskByDevice(peer));
    }

    @Test
    public void aCallerWhoseUidCannotBeDeterminedIsRefused() throws Exception {
        share(null, shareTwoFiles());
        assertTrue(panel.get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
