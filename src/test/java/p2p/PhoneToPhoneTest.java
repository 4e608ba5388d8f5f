package p2p;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.accessory.AccessoryManager;
import app.solleto.device.SolletoDeviceHolder;
import app.task.TaskManager;
import app.timeout.DeviceManager;
import app.timeout.SolletoStateListener;
import app.task2.TransferTask;
import com.oplus.solleto.IdResources;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.R;
import com.oplus.solleto.ui.ShareActivity;
import com.oplus.solleto.ui.ShareActivityTest;
import sendtask.AccessoryType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Two phones that both run this program, phone B loaded again in its own class loader;
 * the test plays Android's Bluetooth (Air) and Wi-Fi P2P and the users' taps only. Phone A shares
 * two files from the panel and taps B; B's offer dialog names A and the count; B's user accepts;
 * both files land on B with their bytes; A's peer ends in success, its task and server end; a
 * second share to B lands too, with A's GATT client called back before connectGatt returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Air.Adapter.class, Air.Advertiser.class, Air.Manager.class, Air.Device.class, Air.Gatt.class,
        Air.Server.class, WifiDirect.class, ShadowPlainCloseParcelFileDescriptor.class})
public class PhoneToPhoneTest {

    /** Waits for what is named, with the phones' clock running as the test's. */
    public static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        long last = System.currentTimeMillis();
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /**
     * A's user shares from the panel, or from the one still open with these files, and taps B once
     * it is listed. Returns A's send task.
     */
    static TransferTask share(Intent share) throws Exception {
        if (panel != null && (panel.get().isFinishing() || panel.get().getIntent() != share)) {
            panel.pause().stop().destroy();
            panel = null;
        }
        if (panel == null) {
            panel = ShareActivityTest.openPanel(share);
            list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_device);
        }
        // A's list drops a peer that is not seen again within a second of being listed: the user
        // taps B once it has been seen since.
        idleUntil("B listed on A's panel", () -> list.getChildCount() == 1
                && DeviceManager.getInstance().getReadyDevices().stream().anyMatch(device -> device.getVirtual() > 0));
        list.getChildAt(0).findViewById(IdResources.solleto_user_pic).performClick();
        TransferTask[] task = new TransferTask[1];
        idleUntil("A's send task", () -> (task[0] = TaskManager.Companion.getInstance().getTasksSnapshot().values().stream().findFirst().orElse(null)) != null);
        // The panel shows the peer's end (success, reject), then sets it back to IDLE once its
        // animation ends.
        Set<Object> states = ConcurrentHashMap.newKeySet();
        peerStates = states;
        SolletoDeviceHolder peer = task[0].getDevice();
        DeviceManager.getInstance().addListener(new SolletoStateListener() {
            @Override
            public void onDevicesChanged() {
                states.add(peer.getState());
            }
        });
        return task[0];
    }

    /** A shares; B's offer dialog opens, names A and the count, and B's user accepts. */
    private TransferTask shareAndAccept(Intent share) throws Exception {
        TransferTask task = share(share);
        // The offer: the BLE ack dialog (8) or the P2P ack dialog (0); B's other dialogs open as started.
        Intent[] offer = new Intent[1];
        idleUntil("B's offer", b.opening(started -> {
            int state = started.getIntExtra("key_receive_state", -1);
            boolean taken = offer[0] == null && (state == 8 || state == 0);
            offer[0] = taken ? started : offer[0];
            return taken;
        }, () -> offer[0] != null));
        b.open(offer[0]);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Phone A") && message.contains("2"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return task;
    }

    /** A's peer ends in success, its task leaves TaskManager and its server stops. */
    static void assertEnded(TransferTask task) throws InterruptedException {
        idleUntil("A's peer in TRANSIT_SUCCESS and its task gone", () -> peerStates.contains(OplusSolletoState.TRANSIT_SUCCESS)
                && TaskManager.Companion.getInstance().getTaskById(task.getTaskId()) == null);
        assertNull(AccessoryManager.getInstance().getServerController(AccessoryType.P2P, task.getTaskId()));
        assertNull(AccessoryManager.getInstance().getServerController(AccessoryType.HTTP_P2P, task.getTaskId()));
    }

    static SecondPhone b;
    /** The states that A's peer showed since A's last share. */
    static volatile Set<Object> peerStates;
    private static ActivityController<ShareActivity> panel;
    private static RecyclerView list;
    static final byte[] clip = new byte[150000];
    static final byte[] note = "thirty-nine bytes of a note to phone B.".getBytes(StandardCharsets.UTF_8);

    /** Phone B starts, and A's user picks two files (a clip and a note) to share. */
    static Intent startPhones() throws Exception {
        // The users tap touch screens: the windows are in touch mode, and a tapped row takes no focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        b = SecondPhone.start();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("src");
        new Random(32).nextBytes(clip);
        ArrayList<Uri> files = new ArrayList<>();
        files.add(Uri.fromFile(Loopback.write(dir, "clip.mp4", clip)));
        files.add(Uri.fromFile(Loopback.write(dir, "note.txt", note)));
        return new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
    }

    /** A's user waits a few seconds before sharing again (B closes its link two seconds after a share). */
    static void aFewSeconds() throws InterruptedException {
        long later = System.currentTimeMillis() + 3000;
        idleUntil("a few seconds", () -> System.currentTimeMillis() > later);
    }

    @Test
    public void twoFilesSharedFromThePanelToTheOtherPhoneLandWithTheirBytesAndASecondShareToo() throws Exception {
        Intent share = startPhones();
        TransferTask first = shareAndAccept(share);
        idleUntil("both files on B", b.opening(started -> false, () -> SecondPhone.landed(clip) == 1 && SecondPhone.landed(note) == 1));
        assertEnded(first);

        // A's user shares again; this time A's Bluetooth calls A's GATT client back before
        // connectGatt returns.
        aFewSeconds();
        Air.answersFirst = true;
        TransferTask second = shareAndAccept(share);
        idleUntil("both files on B again", b.opening(started -> false, () -> SecondPhone.landed(clip) == 2 && SecondPhone.landed(note) == 2));
        assertEnded(second);
    }
}
