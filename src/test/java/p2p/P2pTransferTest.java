package p2p;

import static p2p.Loopback.data;
import static p2p.Loopback.find;
import static p2p.Loopback.idleUntil;
import static p2p.Loopback.nextDialogIntent;
import static p2p.Loopback.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.solleto.task.TransferTask;
import app.solleto.device.SolletoDeviceHolder;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.ReceiveOfferTest;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.mac.channel.TestMediaStore;
import com.oplus.solleto.ui.ReceiveDialogActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The socket transport on loopback: the program's receiver (P2pClient as group owner, FileServer on
 * the port the sender's BLE request carried and FileSocketServer on port + 1) and the program's
 * sender (P2pServer, which joined the group, with its FileClient). The receiver's ack dialog asks
 * the user; received items go to the media store and the completed dialog follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlainCloseParcelFileDescriptor.class, ReceiveOfferTest.P2pDeviceInfo.class})
public class P2pTransferTest {

    @Test
    public void twoFilesArriveWithTheSameBytesAndNamesAndACancelClosesTheChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putString(app.getContentResolver(), "solleto_p2p_ip", "127.0.0.1");
        Loopback.mountStorage();
        // The phone's media store, where the receiver puts what arrives.
        TestMediaStore.install();
        // The user asked to be shown what came rather than have it opened at once.
        Settings.System.putInt(app.getContentResolver(), "solleto_received_auto_open_state", 0);
        File dir = app.getExternalFilesDir("src");
        byte[] big = new byte[3 * 1024 * 1024];
        new Random(7).nextBytes(big);
        TransferTask task = Loopback.sendTask("p2p-test", data(write(dir, "clip.mp4", big), "video/*"),
                data(write(dir, "notes.txt", "two files".getBytes("UTF-8")), "text/plain"));
        SolletoDeviceHolder peer = task.getTask();

        P2pClient receiver = Loopback.receiverAsGroupOwner("p2p-test");
        // The sending phone's name, which its offer carries.
        BluetoothAdapter.getDefaultAdapter().setName("Pixel");
        P2pServer sender = Loopback.sender("p2p-test");

        Intent offer = nextDialogIntent();
        assertEquals(0, offer.getIntExtra("key_receive_state", -1));
        ActivityController<ReceiveDialogActivity> receiveDialog = Robolectric.buildActivity(ReceiveDialogActivity.class, offer).setup();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Pixel") && message.contains("2"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The completed dialog follows the receiver's over reply, after the last file.
        Intent completed = nextDialogIntent();
        assertEquals(2, completed.getIntExtra("key_receive_state", -1));
        // The activity is single-task: the completed state reaches the one showing the progress.
        receiveDialog.newIntent(completed);
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(app.getString(StringResources.received_success), title.getText().toString());
        assertArrayEquals(big, Files.readAllBytes(find(receiver.fileUris, "clip.mp4").toPath()));
        assertArrayEquals("two files".getBytes("UTF-8"), Files.readAllBytes(find(receiver.fileUris, "notes.txt").toPath()));
        idleUntil(() -> task.getProgressPercent() == 100);
        assertEquals(100, peer.getProgress());

        // A cancel from the sender (command 7) is answered by the receiver with CANCEL_OK (8),
        // which makes the sender stop its file server.
        assertTrue(sender.sendCancelCommand());
        idleUntil(() -> receiver.userRejected.get() && !sender.messageChannel.isConnected());
        assertEquals(OplusSolletoState.CANCEL, peer.getState());
        sender.stop();
        receiver.stop();
    }
}
