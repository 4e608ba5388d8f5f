package ios;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import app.share.SolleToGlobalUtils;
import app.solleto.device.SolletoDeviceHolder;
import app.solleto.task.TransferTask;
import app.task.TaskManager;
import com.oplus.solleto.task.Data;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the iPhone tests share: the program's sender and receiver run in one JVM on loopback, the
 * sender's task is known to TaskManager, the receiving storage has room, and the media rows the
 * receiver inserts keep what it writes.
 */
public final class IosLoopback {
    private IosLoopback() {
    }

    /** A send task to an iPhone of protocol 10015 or later, which takes the link in clear. */
    public static TransferTask sendTask(String taskId, File... files) {
        TransferTask task = new TransferTask();
        task.setTaskId(taskId);
        SolletoDeviceHolder device = new SolletoDeviceHolder();
        device.setBleMac("4C:11:22:33:44:55");
        device.setName("iPhone");
        task.setTask(device);
        task.setPeerPlatform(10015);
        CopyOnWriteArrayList<Data> list = new CopyOnWriteArrayList<>();
        for (File f : files) {
            Data d = new Data();
            d.setUri(Uri.fromFile(f));
            d.setPath(f.getAbsolutePath());
            d.setSize(f.length());
            d.setName(f.getName());
            list.add(d);
        }
        task.setDataList(list);
        TaskManager.Companion.getInstance().addSendTask(new app.task2.TransferTask(taskId, task,
                CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), Dispatchers.getDefault()));
        return task;
    }

    public static byte[] bytes(int size, long seed) {
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }

    public static File write(String name, byte[] bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("send"), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** Streams for the first image rows the receiver inserts, in insert order. */
    public static List<ByteArrayOutputStream> keepImages(int count) {
        List<ByteArrayOutputStream> streams = new ArrayList<>();
        for (int id = 1; id <= count; id++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(row, out);
            streams.add(out);
        }
        return streams;
    }

    /** The port the sender's task listens on, once it accepts connections. */
    public static int awaitPort(String taskId) throws Exception {
        int[] port = new int[1];
        idleUntil(() -> {
            port[0] = SolleToGlobalUtils.getInstance().getPortByTaskId(taskId);
            if (port[0] <= 0) {
                return false;
            }
            try (Socket s = new Socket("127.0.0.1", port[0])) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        return port[0];
    }

    /** Runs the main looper's due work until done holds, for at most 30 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
