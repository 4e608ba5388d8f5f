package app.wlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.fenrorex.FenroRexMessageManager;
import app.transfer2.MessageFactory;
import app.transfer2.WebSocketMessage;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import ios.IosLoopback;
import transfer.TransferMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The WLAN bandwidth probe on loopback: the LAN sender pushes UDP to the receiver connected over
 * WebSocket (WlanSocket on both ends), and the receiver's measured speed reaches the sender, which
 * ends its check as passed, not timed out.
 */
@RunWith(RobolectricTestRunner.class)
public class WlanBandwidthTest {

    @Test
    public void receiverReportsASpeedToTheSender() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Handler main = new Handler(Looper.getMainLooper());
        IosLoopback.sendTask("ios-probe", IosLoopback.write("p.jpg", IosLoopback.bytes(10, 7)));
        HttpWlanServer sender = new HttpWlanServer(context, main, "ios-probe");
        sender.start();
        int port = IosLoopback.awaitPort("ios-probe");
        HttpWlanClient receiver = linkReceiver(sender, port);

        AtomicReference<String> speed = new AtomicReference<>();
        sender.nettyServer.registerMessageListener(new FenroRexMessageManager.MessageListener() {
            @Override public void onConnected() { }
            @Override public void onDisconnected() { }
            @Override public void onMessageSending(TransferMessage message) { }
            @Override public void onMessageSent(TransferMessage message) { }
            @Override public void onMessageReceived(TransferMessage message) {
                WebSocketMessage ws = new WebSocketMessage(((TextWebSocketFrame) message.getPayload()).text());
                if (MessageFactory.isWlanBandwidthAck(ws)) {
                    speed.set(ws.getPayload().optString("speed"));
                }
            }
        });
        assertTrue(checkPasses(sender));
        assertTrue(Float.parseFloat(speed.get().replace(',', '.')) > 0);
        receiver.stopClient();
        sender.stop();
    }

    @Test
    public void aCheckAfterATimedOutOnePasses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Handler main = new Handler(Looper.getMainLooper());
        IosLoopback.sendTask("ios-recheck", IosLoopback.write("r.jpg", IosLoopback.bytes(10, 8)));
        HttpWlanServer sender = new HttpWlanServer(context, main, "ios-recheck");
        sender.start();
        int port = IosLoopback.awaitPort("ios-recheck");
        // A first check before the receiver is linked gets no ack, and its 1000 ms timeout fires.
        AtomicBoolean firstTimedOut = new AtomicBoolean();
        sender.startWlanBandwidth("127.0.0.1", new LinkListener() {
            @Override public void onConnected() { firstTimedOut.set(true); }
            @Override public void onDisconnected() { }
        });
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(firstTimedOut.get());

        HttpWlanClient receiver = linkReceiver(sender, port);
        assertTrue(checkPasses(sender));
        receiver.stopClient();
        sender.stop();
    }

    @Test
    public void bandwidthFramesKeepOnlyTheirOwnReferenceOnBothEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Handler main = new Handler(Looper.getMainLooper());
        IosLoopback.sendTask("ios-refs", IosLoopback.write("b.jpg", IosLoopback.bytes(10, 11)));
        HttpWlanServer sender = new HttpWlanServer(context, main, "ios-refs");
        sender.start();
        int port = IosLoopback.awaitPort("ios-refs");
        HttpWlanClient receiver = linkReceiver(sender, port);

        // Each end's bandwidth frames, sent and received, taken after the app's own listeners.
        List<TextWebSocketFrame> frames = new CopyOnWriteArrayList<>();
        FenroRexMessageManager.MessageListener keep = new FenroRexMessageManager.MessageListener() {
            @Override public void onConnected() { }
            @Override public void onDisconnected() { }
            @Override public void onMessageSending(TransferMessage message) { }
            @Override public void onMessageSent(TransferMessage message) { onMessageReceived(message); }
            @Override public void onMessageReceived(TransferMessage message) {
                TextWebSocketFrame frame = (TextWebSocketFrame) message.getPayload();
                if (frame.text().contains("wlanBandwidth")) {
                    frames.add(frame);
                }
            }
        };
        sender.nettyServer.registerMessageListener(keep);
        FenroRexMessageManager.getInstance().registerMessageListener(keep);
        assertTrue(checkPasses(sender));
        // The action sent and received, the ack sent and received: reading a frame's text takes no
        // reference, so each keeps only the one it was made or handed on with.
        List<Integer> refs = new ArrayList<>();
        for (TextWebSocketFrame frame : frames) {
            refs.add(frame.refCnt());
        }
        assertEquals(Arrays.asList(1, 1, 1, 1), refs);
        receiver.stopClient();
        sender.stop();
    }

    /**
     * A receiver linked to the sender. It opens its probe socket after it reports the link
     * connected. On a phone the Wi-Fi link paces the sender's 1 MiB; on loopback it lands in about
     * 2 ms, often before the kernel runs the woken receiver, and the default 208 KiB buffer keeps 25
     * of the 64 datagrams it times: its socket gets room for what the link would have paced.
     */
    private static HttpWlanClient linkReceiver(HttpWlanServer sender, int port) throws Exception {
        HttpWlanClient receiver = new HttpWlanClient(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()), "127.0.0.1", String.valueOf(port), false);
        receiver.startClient(null);
        IosLoopback.idleUntil(() -> sender.nettyServer.isConnected() && FenroRexMessageManager.getInstance().isConnected()
                && ReflectionHelpers.getField(receiver, "wlanConnector") != null);
        ((WlanSocket) ReflectionHelpers.getField(receiver, "wlanConnector")).socket.setReceiveBufferSize(1 << 20);
        return receiver;
    }

    /** Runs a bandwidth check to the linked receiver: true when it passed, not timed out. */
    private static boolean checkPasses(HttpWlanServer sender) throws Exception {
        AtomicBoolean passed = new AtomicBoolean();
        AtomicBoolean timedOut = new AtomicBoolean();
        sender.startWlanBandwidth("127.0.0.1", new LinkListener() {
            @Override public void onConnected() { timedOut.set(true); }
            @Override public void onDisconnected() { passed.set(true); }
        });
        IosLoopback.idleUntil(() -> passed.get() || timedOut.get());
        return passed.get() && !timedOut.get();
    }
}
