package p2p;

import static p2p.Loopback.data;
import static p2p.Loopback.find;
import static p2p.Loopback.idleUntil;
import static p2p.Loopback.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.share.SolleToGlobalUtils;
import app.solleto.task.TransferTask;
import app.task.TaskManager;
import app.timeout.DeviceManager;
import app.timeout.SolletoDevice;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.mac.channel.TestMediaStore;
import com.oplus.solleto.task.Data;
import com.oplus.solleto.ui.ReceiveDialogActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * Issue 9: the program's sender (P2pServer) offers two files on loopback; the receiver's ack dialog
 * asks the user, and on accept the files land and the completed dialog follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlainCloseParcelFileDescriptor.class)
public class ReceiveDialogTransferTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void acceptLetsTheFilesLandAndShowsTheCompletedDialog() throws Exception {
        Settings.Global.putString(app.getContentResolver(), "solleto_p2p_ip", "127.0.0.1");
        File root = Environment.getExternalStorageDirectory();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", root, "phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        ShadowStatFs.registerStats(root, 1 << 20, 1 << 20, 1 << 20);
        TestMediaStore.install();
        // The user asked to be shown what came rather than have it opened at once.
        Settings.System.putInt(app.getContentResolver(), "solleto_received_auto_open_state", 0);
        // The sending phone's name, which its offer carries.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter.getDefaultAdapter().setName("Pixel");
        File dir = app.getExternalFilesDir("src");
        SolletoDevice peer = new SolletoDevice();
        peer.setBleMac("11:22:33:44:55:66");
        TransferTask task = new TransferTask();
        task.setTask(peer);
        task.setTaskId("receive-accept");
        CopyOnWriteArrayList<Data> list = new CopyOnWriteArrayList<>();
        list.add(data(write(dir, "a.txt", "first".getBytes("UTF-8")), "text/plain"));
        list.add(data(write(dir, "b.txt", "second".getBytes("UTF-8")), "text/plain"));
        task.setDataList(list);
        TaskManager.Companion.getInstance().addSendTask(new app.task2.TransferTask("receive-accept", task,
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), Dispatchers.getIO()));

        // The receiver owns the P2P group; the sender joined it and connects to the owner.
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.BUSUY);
        P2pClient receiver = new P2pClient(app, new Handler(Looper.getMainLooper()), null);
        receiver.serviceCallback.onClientConnection(true, "127.0.0.1");
        idleUntil(() -> SolleToGlobalUtils.getInstance().getSocketPort() > 0);
        SolleToGlobalUtils.getInstance().setPortForTask("receive-accept", SolleToGlobalUtils.getInstance().getSocketPort());
        P2pServer sender = new P2pServer(app, "receive-accept");
        sender.prepareTask("127.0.0.1", false);
        sender.reset();
        idleUntil(() -> sender.running.get());
        // With the receiver's CLIENT_IS_OK in, the next start offers the file list.
        sender.reset();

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
        assertArrayEquals("first".getBytes("UTF-8"), Files.readAllBytes(find(receiver.fileUris, "a.txt").toPath()));
        assertArrayEquals("second".getBytes("UTF-8"), Files.readAllBytes(find(receiver.fileUris, "b.txt").toPath()));
        sender.stop();
        receiver.stop();
    }

    /** The next ReceiveDialogActivity intent the receiver started, waited for. */
    private Intent nextDialogIntent() throws InterruptedException {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (ReceiveDialogActivity.class.getName().equals(started.getComponent().getClassName())) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
