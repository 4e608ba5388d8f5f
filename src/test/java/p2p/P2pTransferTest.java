package p2p;

import static p2p.Loopback.data;
import static p2p.Loopback.find;
import static p2p.Loopback.idleUntil;
import static p2p.Loopback.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import app.message.MessageFactory;
import app.message.MessageManager;
import app.share.SolleToGlobalUtils;
import app.solleto.task.TransferTask;
import app.task.TaskManager;
import app.timeout.DeviceManager;
import app.timeout.SolletoDevice;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.mac.channel.TestMediaStore;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The socket transport on loopback: the program's receiver (P2pClient as group owner, FileServer on
 * its port and FileSocketServer on port + 1) and the program's sender (P2pServer, which joined the
 * group, with its FileClient). Received items go to the media store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlainCloseParcelFileDescriptor.class)
public class P2pTransferTest {

    @Test
    public void twoFilesArriveWithTheSameBytesAndNamesAndACancelClosesTheChannel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Global.putString(context.getContentResolver(), "solleto_p2p_ip", "127.0.0.1");
        // The receiving phone's storage, mounted and with room for the files.
        File root = Environment.getExternalStorageDirectory();
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", root, "phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        ShadowStatFs.registerStats(root, 1 << 20, 1 << 20, 1 << 20);
        // The phone's media store, where the receiver puts what arrives.
        TestMediaStore.install();
        File dir = context.getExternalFilesDir("src");
        byte[] big = new byte[3 * 1024 * 1024];
        new Random(7).nextBytes(big);
        File a = write(dir, "clip.mp4", big);
        File b = write(dir, "notes.txt", "two files".getBytes("UTF-8"));

        SolletoDevice peer = new SolletoDevice();
        peer.setBleMac("11:22:33:44:55:66");
        TransferTask task = new TransferTask();
        task.setTask(peer);
        task.setTaskId("p2p-test");
        CopyOnWriteArrayList<Data> list = new CopyOnWriteArrayList<>();
        list.add(data(a, "video/*"));
        list.add(data(b, "text/plain"));
        task.setDataList(list);
        TaskManager.Companion.getInstance().addSendTask(new app.task2.TransferTask("p2p-test", task,
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), Dispatchers.getIO()));

        // The receiver owns the P2P group: its FileServer listens for the sender.
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.BUSUY);
        P2pClient receiver = new P2pClient(context, new Handler(Looper.getMainLooper()), null);
        receiver.serviceCallback.onClientConnection(true, "127.0.0.1");
        idleUntil(() -> SolleToGlobalUtils.getInstance().getSocketPort() > 0);
        // The receiver's port reaches the sender over BLE.
        SolleToGlobalUtils.getInstance().setPortForTask("p2p-test", SolleToGlobalUtils.getInstance().getSocketPort());

        // The sender joined the group: it connects to the owner's address.
        P2pServer sender = new P2pServer(context, "p2p-test");
        sender.prepareTask("127.0.0.1", false);
        sender.reset();
        idleUntil(() -> sender.running.get());

        // With the receiver's CLIENT_IS_OK in, the next start sends the file list (ACKNOWLEDGE).
        sender.reset();
        // The user accepts on the receiving side: the dialog sends ACK_ALLOW.
        idleUntil(() -> receiver.acknowledged.get());
        MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(2, "video/*"));
        idleUntil(() -> task.getProgressPercent() == 100 && receiver.receivedCount.get() == 2);

        assertArrayEquals(big, Files.readAllBytes(find(receiver.fileUris, "clip.mp4").toPath()));
        assertArrayEquals("two files".getBytes("UTF-8"), Files.readAllBytes(find(receiver.fileUris, "notes.txt").toPath()));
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
