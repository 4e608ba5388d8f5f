package app.wlan;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.solleto.task.TransferTask;
import com.oplus.solleto.OplusSolletoState;
import ios.IosLoopback;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import p2p.Loopback;

/**
 * Sharing with an iPhone over a Wi-Fi network both are on, on loopback: the program's LAN sender
 * (HttpWlanServer, started as the accessory starts it and reset as the send task starts the
 * transfer) and the program's LAN receiver (HttpWlanClient) move two files.
 */
@RunWith(RobolectricTestRunner.class)
public class WlanTransferTest {

    @Test
    public void twoFilesReachTheReceiverWithTheSameBytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Handler main = new Handler(Looper.getMainLooper());
        Loopback.mountStorage();
        byte[] first = IosLoopback.bytes(900 * 1024, 3);
        byte[] second = IosLoopback.bytes(70000, 4);
        TransferTask task = IosLoopback.sendTask("ios-wlan",
                IosLoopback.write("one.jpg", first), IosLoopback.write("two.jpg", second));
        List<ByteArrayOutputStream> received = IosLoopback.keepImages(2);

        HttpWlanServer sender = new HttpWlanServer(context, main, "ios-wlan");
        sender.start();
        int port = IosLoopback.awaitPort("ios-wlan");

        HttpWlanClient receiver = new HttpWlanClient(context, main, "127.0.0.1", String.valueOf(port), false);
        receiver.startClient(null);
        IosLoopback.idleUntil(() -> sender.nettyServer.isConnected());
        sender.reset();
        // The sender succeeds on the receiver's status, sent once both files are written.
        IosLoopback.idleUntil(() -> task.getTask().getState() == OplusSolletoState.TRANSIT_SUCCESS);

        assertArrayEquals(first, received.get(0).toByteArray());
        assertArrayEquals(second, received.get(1).toByteArray());
        receiver.stopClient();
        sender.stop();
    }
}
