package solleto.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import app.fileserver.TransferDataPercent;
import app.p2p3.ShadowP2pStateWifiP2pManager;
import app.share.SolleToGlobalUtils;
import app.solleto.task.TransferTask;
import app.task.TaskManager;
import app.timeout.SolletoDevice;
import app.transfer2.TaskInfo2;
import com.oplus.solleto.mac.channel.TestMediaStore;
import com.oplus.solleto.task.Data;
import http.HttpClientHolder;
import httpserver.HttpRequestManager;
import transfer.ReceiveCallback;
import transfer.ReceiveFileManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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

import schedule.TaskScheduler;

/**
 * HTTP over P2P on loopback: the program's sender (HttpP2pServer starts NettyServer, whose
 * /download answers with the task's files zipped by FileChunkedInput) and the program's receiving
 * download (ReceiveFileManager through HttpClientHolder, unzipping into the receive folder).
 * Both ends of the WebSocket control channel share process-wide singletons
 * (app.transfer2.MessageManager, NettyServer), so this one JVM holds the sender's control side
 * and the receiver's download side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowP2pStateWifiP2pManager.class)
public class HttpP2pTransferTest {

    @Test
    public void twoFilesDownloadWithTheSameBytesAndNamesAndTheReceiversCancelStopsTheDownload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server binds the P2P address and refuses connections coming from it; the client's
        // loopback source is 127.0.0.1.
        Settings.Global.putString(context.getContentResolver(), "solleto_p2p_ip", "127.0.0.2");
        // The receiving phone's storage, mounted and with room, and its media store.
        File root = Environment.getExternalStorageDirectory();
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", root, "phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        ShadowStatFs.registerStats(root, 1 << 20, 1 << 20, 1 << 20);
        TestMediaStore.install();
        File dir = context.getExternalFilesDir("src");
        byte[] big = new byte[3 * 1024 * 1024];
        new Random(11).nextBytes(big);
        File a = write(dir, "movie.mp4", big);
        File b = write(dir, "list.txt", "second".getBytes("UTF-8"));

        // A peer of the program's own kind (type 42) is sent to over HTTP; the scheduler runs its
        // task alone.
        SolletoDevice peer = new SolletoDevice();
        peer.setBleMac("11:22:33:44:55:77");
        peer.setDeviceType(42);
        TransferTask task = new TransferTask();
        task.setTask(peer);
        task.setTaskId("http-test");
        CopyOnWriteArrayList<Data> list = new CopyOnWriteArrayList<>();
        list.add(data(a, "video/*"));
        list.add(data(b, "text/plain"));
        task.setDataList(list);
        app.task2.TransferTask sendTask = new app.task2.TransferTask("http-test", task,
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), Dispatchers.getIO());
        TaskManager.Companion.getInstance().addSendTask(sendTask);
        TaskScheduler.Companion.getInstance().getTransferWaitQueue().add(sendTask);
        assertTrue(TaskScheduler.Companion.getInstance().tryStartTask("http-test"));

        HttpP2pServer sender = new HttpP2pServer(context, "http-test");
        sender.setListening(true);
        sender.start();
        idleUntil(() -> SolleToGlobalUtils.getInstance().getSocketPort() > 0);
        int port = SolleToGlobalUtils.getInstance().getSocketPort();
        HttpClientHolder.getInstance().setPort(port);
        // NettyServer binds one second after start().
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        idleUntil(() -> {
            try (java.net.Socket probe = new java.net.Socket("127.0.0.2", port)) {
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        });

        List<File> written = new ArrayList<>();
        String[] error = new String[1];
        TransferDataPercent progress = TransferDataPercent.create();
        TaskInfo2 info = new TaskInfo2("http-test", "peer", "peer", "movie.mp4", "video/*", 2,
                a.length() + b.length());
        Recorder recorder = new Recorder(written, error);
        ReceiveFileManager receiver = new ReceiveFileManager("127.0.0.2", port, info, recorder, progress);
        receiver.start();
        idleUntil(() -> written.size() == 2 || error[0] != null);

        assertEquals(null, error[0]);
        assertEquals("movie.mp4", recorder.names.get(0));
        assertArrayEquals(big, Files.readAllBytes(written.get(0).toPath()));
        assertEquals("list.txt", recorder.names.get(1));
        assertArrayEquals("second".getBytes("UTF-8"), Files.readAllBytes(written.get(1).toPath()));
        // The sender's progress (every 2 MiB sent) reaches the task's listener and the device.
        idleUntil(() -> task.getProgressPercent() > 0);
        assertEquals(task.getProgressPercent(), peer.getProgress());

        // A second download, cancelled by the receiver as its first file opens: that file is
        // dropped, nothing more is read and "user interrupt" is reported. (The receiver's status
        // ends the first download's serving state.)
        HttpRequestManager.getInstance().reset();
        List<File> none = new ArrayList<>();
        String[] cancelled = new String[1];
        Recorder quitting = new Recorder(none, cancelled);
        ReceiveFileManager second = new ReceiveFileManager("127.0.0.2", port, info, quitting, progress);
        quitting.quitOnCreate = second;
        second.start();
        idleUntil(() -> cancelled[0] != null);
        assertEquals("user interrupt", cancelled[0]);
        assertTrue(none.isEmpty() && !quitting.listed);
        sender.stop();
    }

    private static final class Recorder implements ReceiveCallback {
        final List<File> written;
        final List<String> names = new ArrayList<>();
        final String[] error;
        ReceiveFileManager quitOnCreate;
        boolean listed;

        Recorder(List<File> written, String[] error) {
            this.written = written;
            this.error = error;
        }

        @Override public void onFileList(List<?> fileList) { listed = true; }
        @Override public void onFileCreated(File file) { }
        @Override public void onUriCreated(Uri uri) {
            if (quitOnCreate != null) {
                quitOnCreate.quit();
            }
        }
        @Override public void onFileWritten(File file) { written.add(file); }
        @Override public void onUriWritten(Uri uri) {
            // The media store row's file, under its display name.
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                    new String[] {"_display_name", "_data"}, null, null, null)) {
                c.moveToFirst();
                names.add(c.getString(0));
                written.add(new File(c.getString(1)));
            }
        }
        @Override public void onTaskStarted(TaskInfo2 taskInfo) { }
        @Override public void onError(String errMsg) { error[0] = errMsg; }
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
