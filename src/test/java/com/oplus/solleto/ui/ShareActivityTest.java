package com.oplus.solleto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.solleto.IdResources;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.R;
import com.oplus.solleto.ReceiveOfferTest;
import com.oplus.solleto.ReceivingHost;
import com.oplus.solleto.SolleToClient;
import com.oplus.solleto.StringResources;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.accessory.AccessoryManager;
import app.solleto.device.SolletoDeviceHolder;
import app.task.TaskManager;
import app.timeout.DeviceManager;
import sendtask.AccessoryType;

/**
 * Issue 8: sharing files opens the panel, whose share service (SolleToClient) scans; a peer the
 * scan reports is listed, tapping it puts the send task and starts the server of its link, and
 * tapping it while it waits offers the send dialog, whose cancel stops the task. Sharing nothing
 * fails the peer with the choose-file toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiveOfferTest.P2pDeviceInfo.class)
public class ShareActivityTest {
    private static final String PEER = "11:22:33:44:55:66";

    private ReceivingHost host;

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Solleto switched on from the tile (else the panel shows it closed), the share service made
     * when the panel binds it, and the panel opened with the intent.
     */
    private void share(Intent intent) throws Exception {
        String[] permissions = Arrays.copyOf(ReceivingHost.PERMISSIONS, ReceivingHost.PERMISSIONS.length + 2);
        permissions[permissions.length - 2] = "android.permission.READ_MEDIA_VIDEO";
        permissions[permissions.length - 1] = "android.permission.READ_MEDIA_IMAGES";
        host = new ReceivingHost(permissions);
        host.bindTile().onClick();
        host.runStartedServer();
        Intent bind = new Intent("com.coloros.solleto.SolleToClient").setPackage(host.app.getPackageName());
        SolleToClient client = Robolectric.buildService(SolleToClient.class, bind).create().get();
        shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(host.app, SolleToClient.class), client.onBind(bind));
        Robolectric.buildActivity(ShareActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The panel's list once the scan has seen the peer: it advertises its MAC with mode "r"
     * (receiving) and its name, and Bluetooth's scanner reports it on each pass until it is listed.
     */
    private static RecyclerView scanPeer() throws InterruptedException {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        idleUntil(() -> !shadowOf(scanner).getScanCallbacks().isEmpty());
        byte[] adv = new byte[0];
        adv = serviceData(adv, 0x33, "112233445566-r-7-1-10-0");
        adv = serviceData(adv, 0x34, "Peer");
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, adv));
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PEER), record, -40, 0);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_device);
        idleUntil(() -> {
            shadowOf(scanner).getScanCallbacks().forEach(c -> c.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
            return list.getChildCount() == 1;
        });
        return list;
    }

    /** One service data field of an advertisement (16-bit UUID 0x33nn), appended to adv. */
    private static byte[] serviceData(byte[] adv, int uuidLow, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        byte[] out = Arrays.copyOf(adv, adv.length + 4 + bytes.length);
        out[adv.length] = (byte) (3 + bytes.length);
        out[adv.length + 1] = 0x16;
        out[adv.length + 2] = (byte) uuidLow;
        out[adv.length + 3] = 0x33;
        System.arraycopy(bytes, 0, out, adv.length + 4, bytes.length);
        return out;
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
        // The peer advertises no other link, so it is reached over HTTP on Wi-Fi P2P.
        idleUntil(() -> AccessoryManager.getInstance().getServerController(AccessoryType.HTTP_P2P, id) != null);
        return id;
    }

    private static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static Intent shareTwoFiles() throws Exception {
        File dir = org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir("src");
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(write(dir, "a.txt", "first")));
        uris.add(Uri.fromFile(write(dir, "b.txt", "second")));
        return new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    @Test
    public void aScannedPeerIsListedAndTappingItStartsTheServerOfItsLink() throws Exception {
        share(shareTwoFiles());
        String id = tapAndAwaitServer(scanPeer());
        assertEquals(2, TaskManager.Companion.getInstance().getTaskById(id).getSession().getDataList().size());
    }

    @Test
    public void cancellingFromTheSendDialogStopsTheTask() throws Exception {
        share(shareTwoFiles());
        RecyclerView list = scanPeer();
        String id = tapAndAwaitServer(list);
        // The peer waits for the receiver's answer: a second tap offers the send dialog.
        idleUntil(() -> DeviceManager.getInstance().getDevice(PEER).getState() == OplusSolletoState.TRANSIT_WAIT);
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
    }

    @Test
    public void sharingNothingFailsThePeerWithTheChooseFileToast() throws Exception {
        share(new Intent(Intent.ACTION_SEND));
        tap(scanPeer());
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(host.app.getString(StringResources.toast_choose_file), ShadowToast.getTextOfLatestToast());
        SolletoDeviceHolder peer = DeviceManager.getInstance().getDevice(PEER);
        assertEquals(OplusSolletoState.TRANSIT_FAILED, peer.getState());
        assertNull(TaskManager.Companion.getInstance().findTaskByDevice(peer));
    }
}
