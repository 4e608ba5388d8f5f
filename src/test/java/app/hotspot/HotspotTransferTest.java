package app.hotspot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import app.solleto.task.TransferTask;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.connection.softap.SoftApController;
import ios.IosLoopback;
import listener.ApEventListener;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import p2p.Loopback;

/**
 * Sharing with an iPhone over the phone's hotspot, on loopback: the program's sender
 * (HttpHotspotServer: Netty WebSocket and /download serving the task's files as one zip) and the
 * program's receiver (HttpHotspotClient: WebSocket client, ReceiveFileManager unzipping into media
 * rows) play both ends of the version negotiation, send request, download and status.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotTransferTest {

    @Test
    public void twoFilesReachTheReceiverWithTheSameBytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Loopback.mountStorage();
        byte[] first = IosLoopback.bytes(1536 * 1024, 1);
        byte[] second = IosLoopback.bytes(4000, 2);
        TransferTask task = IosLoopback.sendTask("ios-hotspot",
                IosLoopback.write("first.jpg", first), IosLoopback.write("second.jpg", second));
        List<ByteArrayOutputStream> received = IosLoopback.keepImages(2);

        HttpHotspotServer sender = new HttpHotspotServer(context, "ios-hotspot");
        sender.reset();
        sender.start();
        int port = IosLoopback.awaitPort("ios-hotspot");

        HttpHotspotClient receiver = new HttpHotspotClient(context, new Handler(Looper.getMainLooper()),
                "127.0.0.1", String.valueOf(port), false);
        receiver.startClient();
        // The sender succeeds on the receiver's status, sent once both files are written.
        IosLoopback.idleUntil(() -> task.getTask().getState() == OplusSolletoState.TRANSIT_SUCCESS);

        assertArrayEquals(first, received.get(0).toByteArray());
        assertArrayEquals(second, received.get(1).toByteArray());
        receiver.stopClient();
        sender.stop();
    }

    /** The end of a receive with a packed Live Photo whose media scan never answers still ends. */
    @Test
    @SuppressWarnings("unchecked")
    public void receiveFinishEndsWhenTheMediaScanOfAPackedFileNeverAnswers() throws Exception {
        LivePhotoManager manager = new LivePhotoManager();
        manager.resetReceive();
        Field received = LivePhotoManager.class.getDeclaredField("receivedUris");
        received.setAccessible(true);
        ((List<Uri>) received.get(manager)).add(Uri.parse("content://media/external/images/media/7"));
        Field packed = LivePhotoManager.class.getDeclaredField("refreshedUris");
        packed.setAccessible(true);
        ((List<String>) packed.get(manager)).add(IosLoopback.write("packed.jpg", IosLoopback.bytes(64, 3)).getPath());

        boolean[] finished = new boolean[1];
        Thread finish = new Thread(() -> finished[0] = manager.receiveFinish("1"));
        finish.setDaemon(true);
        finish.start();
        finish.join(15000);
        assertTrue(finished[0]);
    }

    /**
     * The phone's hotspot for an iPhone does not come up (the user's own hotspot was set up
     * before): the state check enables it again, and no listener hears that it is on.
     */
    @Test
    public void aHotspotThatDoesNotComeUpIsNotReportedOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSystemService(WifiManager.class).setSoftApConfiguration(
                new SoftApConfiguration.Builder().setSsid("Home").build());
        boolean[] enabled = new boolean[1];
        SoftApController controller = SoftApController.getInstance();
        controller.addCallback(new ApEventListener() {
            @Override public void onApEnabled() { enabled[0] = true; }
            @Override public void onApDisabled() { }
            @Override public void onApClosed() { }
            @Override public void onClientConnected() { }
            @Override public void onClientDisconnected() { }
            @Override public void onCheckTimeout() { }
        });

        controller.startSoftAp(null);
        // The start waits 8 s for the hotspot; the check 10 s after it enables the hotspot again.
        Thread.sleep(9000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(2000);
        controller.destroy(false, false);
        assertFalse(enabled[0]);
    }
}
