package p2p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import app.message.MessageFactory;
import app.message.MessageManager;
import app.share.SolleToGlobalUtils;
import app.solleto.task.TransferTask;
import app.task.TaskManager;
import app.timeout.SolletoDevice;
import com.oplus.solleto.task.Data;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The socket transport on loopback: the program's sender (P2pServer, group owner, FileServer on the
 * task port and FileSocketServer on port + 1) and the program's receiver (P2pClient, FileClient).
 */
@RunWith(RobolectricTestRunner.class)
public class P2pTransferTest {

    @Test
    public void twoFilesArriveWithTheSameBytesAndNamesAndACancelClosesTheChannel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Global.putString(context.getContentResolver(), "solleto_p2p_ip", "127.0.0.1");
        File dir = context.getExternalFilesDir("src");
        byte[] big = new byte[3 * 1024 * 1024];
        new Random(7).nextBytes(big);
        File a = write(dir, "photo.jpg", big);
        File b = write(dir, "notes.txt", "two files".getBytes("UTF-8"));

        SolletoDevice peer = new SolletoDevice();
        peer.setBleMac("11:22:33:44:55:66");
        TransferTask task = new TransferTask();
        task.setTask(peer);
        task.setTaskId("p2p-test");
        CopyOnWriteArrayList<Data> list = new CopyOnWriteArrayList<>();
        list.add(data(a, "image/*"));
        list.add(data(b, "text/plain"));
        task.setDataList(list);
        TaskManager.Companion.getInstance().addSendTask(new app.task2.TransferTask("p2p-test", task,
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), Dispatchers.getIO()));

        P2pServer sender = new P2pServer(context, "p2p-test");
        sender.start();
        idleUntil(() -> SolleToGlobalUtils.getInstance().getSocketPort() > 0);
        P2pClient receiver = new P2pClient(context, new Handler(Looper.getMainLooper()), null);
        receiver.onConnectSuccess(SolleToGlobalUtils.getInstance().getSocketPort(), false, "127.0.0.1");
        idleUntil(() -> sender.running.get());

        sender.reset();
        // The user accepts on the receiving side: the dialog sends ACK_ALLOW.
        idleUntil(() -> receiver.acknowledged.get());
        MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(2, "image/*"));
        idleUntil(() -> task.getTransferManager().getAsyncPercent() >= 100 && receiver.receivedCount.get() == 2);

        assertArrayEquals(big, Files.readAllBytes(find(receiver, "photo.jpg").toPath()));
        assertArrayEquals("two files".getBytes("UTF-8"), Files.readAllBytes(find(receiver, "notes.txt").toPath()));
        assertEquals(100, task.getTransferManager().getAsyncPercent());

        // A cancel from the sender (command 7) is answered by the receiver with CANCEL_OK (8),
        // which makes the sender stop its file server.
        assertTrue(sender.sendCancelCommand());
        idleUntil(() -> receiver.userRejected.get() && !sender.messageChannel.isConnected());
        sender.stop();
        receiver.stop();
    }

    private static File find(P2pClient receiver, String name) {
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
        d.setUri(Uri.fromFile(f));
        d.setPath(f.getAbsolutePath());
        d.setSize(f.length());
        d.setType(type);
        d.setName(f.getName());
        return d;
    }

    private static File write(File dir, String name, byte[] bytes) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
