package solleto.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import app.fileserver.TransferDataPercent;
import app.share.SolleToGlobalUtils;
import app.solleto.task.TransferTask;
import app.task.TaskManager;
import app.transfer2.TaskInfo2;
import com.oplus.solleto.task.Data;
import http.HttpClientHolder;
import transfer.ReceiveCallback;
import transfer.ReceiveFileManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * HTTP over P2P on loopback: the program's sender (HttpP2pServer starts NettyServer, whose
 * /download answers with the task's files zipped by FileChunkedInput) and the program's receiving
 * download (ReceiveFileManager through HttpClientHolder, unzipping into the receive folder).
 * Both ends of the WebSocket control channel share process-wide singletons
 * (app.transfer2.MessageManager, NettyServer), so this one JVM holds the sender's control side
 * and the receiver's download side.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpP2pTransferTest {

    @Test
    public void twoFilesDownloadWithTheSameBytesAndNamesAndQuitStopsTheDownload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server binds the P2P address and refuses connections coming from it; the client's
        // loopback source is 127.0.0.1.
        Settings.Global.putString(context.getContentResolver(), "solleto_p2p_ip", "127.0.0.2");
        File dir = context.getExternalFilesDir("src");
        byte[] big = new byte[3 * 1024 * 1024];
        new Random(11).nextBytes(big);
        File a = write(dir, "movie.mp4", big);
        File b = write(dir, "list.txt", "second".getBytes("UTF-8"));

        TransferTask task = new TransferTask();
        task.setTaskId("http-test");
        CopyOnWriteArrayList<Data> list = new CopyOnWriteArrayList<>();
        list.add(data(a, "video/*"));
        list.add(data(b, "text/plain"));
        task.setDataList(list);
        TaskManager.Companion.getInstance().addSendTask(task);

        HttpP2pServer sender = new HttpP2pServer(context, "http-test");
        sender.setListening(true);
        sender.start();
        idleUntil(() -> SolleToGlobalUtils.getInstance().getSocketPort() > 0);
        int port = SolleToGlobalUtils.getInstance().getSocketPort();
        HttpClientHolder.getInstance().setPort(port);
        Thread.sleep(1500); // NettyServer binds one second after start()

        List<File> written = new ArrayList<>();
        String[] error = new String[1];
        TransferDataPercent progress = TransferDataPercent.create();
        TaskInfo2 info = new TaskInfo2("http-test", "peer", "peer", "movie.mp4", "video/*", 2,
                a.length() + b.length());
        ReceiveFileManager receiver = new ReceiveFileManager("127.0.0.2", port, info,
                new Recorder(written, error), progress);
        receiver.start();
        idleUntil(() -> written.size() == 2 || error[0] != null);

        assertEquals(null, error[0]);
        assertEquals("movie.mp4", written.get(0).getName());
        assertArrayEquals(big, Files.readAllBytes(written.get(0).toPath()));
        assertEquals("list.txt", written.get(1).getName());
        assertArrayEquals("second".getBytes("UTF-8"), Files.readAllBytes(written.get(1).toPath()));
        assertEquals(100, task.getTransferManager().getAsyncPercent());

        // The receiver's cancel ends its download and reports "user interrupt".
        receiver.quit();
        assertEquals("user interrupt", error[0]);
        sender.stop();
    }

    private static final class Recorder implements ReceiveCallback {
        final List<File> written;
        final String[] error;

        Recorder(List<File> written, String[] error) {
            this.written = written;
            this.error = error;
        }

        @Override public void onFileList(List<?> fileList) { }
        @Override public void onFileCreated(File file) { }
        @Override public void onUriCreated(Uri uri) { }
        @Override public void onFileWritten(File file) { written.add(file); }
        @Override public void onUriWritten(Uri uri) { written.add(new File(uri.getPath())); }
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
