package p2p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import app.share.SolleToGlobalUtils;
import app.solleto.device.SolletoDeviceHolder;
import app.solleto.task.TransferTask;
import app.task.TaskManager;
import app.timeout.DeviceManager;
import com.oplus.solleto.OplusSolletoState;
import app.task.TaskThreadManager;
import com.oplus.solleto.task.Data;
import com.oplus.solleto.ui.ReceiveDialogActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Issue 9: the program's sender (P2pServer) offers two files on loopback; the receiver's dialog
 * asks the user. Accepting lets the files land and shows the completed dialog; declining sends the
 * refusal and nothing is written.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveDialogTransferTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TransferTask task;
    private P2pServer sender;
    private P2pClient receiver;

    /** Sender and receiver linked on loopback; the receiver shows the offer's dialog. */
    private AlertDialog offerTwoFiles(String taskId) throws Exception {
        Settings.Global.putString(app.getContentResolver(), "solleto_p2p_ip", "127.0.0.1");
        File dir = app.getExternalFilesDir("src");
        task = new TransferTask();
        task.setTaskId(taskId);
        SolletoDeviceHolder peer = new SolletoDeviceHolder();
        peer.setName("Pixel");
        task.setTask(peer);
        CopyOnWriteArrayList<Data> list = new CopyOnWriteArrayList<>();
        list.add(data(write(dir, "a.txt", "first"), "text/plain"));
        list.add(data(write(dir, "b.txt", "second"), "text/plain"));
        task.setDataList(list);
        // As the send chain's CreateTaskPhase registers the session.
        kotlin.Pair<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.CoroutineContext> thread =
                TaskThreadManager.getInstance().acquireThread(taskId);
        TaskManager.Companion.getInstance().addSendTask(
                new app.task2.TransferTask(taskId, task, thread.getFirst(), thread.getSecond()));

        sender = new P2pServer(app, taskId);
        sender.start();
        // The port the sender's task took, which the receiver learns over BLE.
        idleUntil(() -> SolleToGlobalUtils.getInstance().getPortByTaskId(taskId) > 0);
        // Sender and receiver share this process's task list; the receiving phone has no send task.
        java.lang.reflect.Field tasks = TaskManager.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        ((java.util.Map<?, ?>) tasks.get(TaskManager.Companion.getInstance())).remove(taskId);
        // As SolleToServer's connectToServer marks this side busy before it makes the client.
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.BUSUY);
        receiver = new P2pClient(app, new Handler(Looper.getMainLooper()), null);
        receiver.onConnectSuccess(SolleToGlobalUtils.getInstance().getPortByTaskId(taskId), false, "127.0.0.1");
        idleUntil(() -> sender.running.get());
        sender.reset();
        Intent offer = nextDialogIntent();
        assertEquals(0, offer.getIntExtra("key_receive_state", -1));
        Robolectric.buildActivity(ReceiveDialogActivity.class, offer).setup();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void acceptLetsTheFilesLandAndShowsTheCompletedDialog() throws Exception {
        AlertDialog dialog = offerTwoFiles("receive-accept");
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("2"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The completed dialog follows the sender's transfer-over, after the last file.
        Intent completed = nextDialogIntent();
        assertEquals(2, completed.getIntExtra("key_receive_state", -1));
        assertArrayEquals("first".getBytes("UTF-8"), Files.readAllBytes(find("a.txt").toPath()));
        assertArrayEquals("second".getBytes("UTF-8"), Files.readAllBytes(find("b.txt").toPath()));
        sender.stop();
        receiver.stop();
    }

    @Test
    public void declineSendsTheRefusalAndWritesNothing() throws Exception {
        AlertDialog dialog = offerTwoFiles("receive-decline");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The sender marks its task refused (340) when the receiver's reject arrives.
        idleUntil(() -> task.getTaskState() == 340);
        assertTrue(receiver.filePaths.isEmpty());
        assertEquals(0, receiver.receivedCount.get());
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
        assertNotNull(found[0]);
        return found[0];
    }

    private File find(String name) {
        for (Object p : receiver.filePaths) {
            File f = new File(String.valueOf(p));
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new AssertionError("not received: " + name);
    }

    private static Data data(File f, String type) {
        Data d = new Data();
        d.setType(type);
        d.setUri(Uri.fromFile(f));
        d.setPath(f.getAbsolutePath());
        d.setSize(f.length());
        d.setName(f.getName());
        return d;
    }

    private static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
