package solleto.http;

import static p2p.Loopback.data;
import static p2p.Loopback.find;
import static p2p.Loopback.idleUntil;
import static p2p.Loopback.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import app.accessory.AccessoryManager;
import app.share.DeviceUtil;
import app.share.SolleToGlobalUtils;
import app.share.WifiP2pHelper;
import app.solleto.task.TransferTask;
import app.task.TaskManager;
import app.timeout.DeviceManager;
import app.timeout.SolletoDevice;
import app.transfer2.MessageFactory;
import app.transfer2.MessageManager;
import app.util.JsonUtils;
import ble.BleServerImpl;
import ble.GattLink;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.ReceiveOfferTest;
import com.oplus.solleto.SolleToServer;
import com.oplus.solleto.mac.channel.TestMediaStore;
import com.oplus.solleto.task.Data;
import http.HttpClientHolder;
import app.transfer2.TaskInfo2;
import transfer.ReceiveCallback;
import transfer.TransferChannel;
import transfer.TransferMessage;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import app.nettyserver.NettyServer;
import schedule.TaskScheduler;
import sendtask.AccessoryType;
import p2p.Loopback;

/**
 * HTTP over P2P on loopback: the program's sender (HttpP2pServer: NettyServer's WebSocket and its
 * /download zip of the task's files) and the program's receiver (HttpP2pClient, as SolleToServer
 * makes it once the P2P link is up: WebSocket client, ReceiveFileManager unzipping into the media
 * store) play version negotiation, send request, download and status. The first send runs as the
 * program joins it: the send chain, the receiver's 9954 answer and the sender's 9953 connect data
 * over Bluetooth to the receiving program's GATT server, the receiver joining the sender's group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HttpP2pTransferTest.ShadowP2pLink.class, GattLink.class, GattLink.Server.class})
public class HttpP2pTransferTest {

    @Test
    public void twoFilesDownloadWithTheSameBytesAndNamesAndACancelFromEitherSideStopsTheTransfer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server binds the P2P address and refuses connections coming from it; the client's
        // loopback source is 127.0.0.1.
        Settings.Global.putString(context.getContentResolver(), "solleto_p2p_ip", "127.0.0.2");
        // The receiving phone: its storage, mounted and with room, its media store, and receiving
        // switched on from the tile (its BLE server open).
        Loopback.mountStorage();
        TestMediaStore.install();
        BleServerImpl ble = Loopback.receivingOn();
        MessageManager.instance = new TwoPhones();
        File dir = context.getExternalFilesDir("src");
        byte[] big = new byte[3 * 1024 * 1024];
        new Random(11).nextBytes(big);
        File a = write(dir, "movie.mp4", big);
        File b = write(dir, "list.txt", "second".getBytes("UTF-8"));

        // Another vendor's phone (vendor code 20), which Bluetooth reaches, is sent to over HTTP;
        // the scheduler runs its task alone.
        SolletoDevice peer = new SolletoDevice();
        peer.setBleMac("11:22:33:44:55:77");
        peer.setTransferSpeed(20);
        peer.setBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:77"));
        GattLink.reach(peer.getBluetoothDevice());
        TransferTask task = new TransferTask();
        task.setTask(peer);
        task.setTaskId("http-test");
        CopyOnWriteArrayList<Data> list = new CopyOnWriteArrayList<>();
        list.add(data(a, "video/*"));
        list.add(data(b, "text/plain"));
        task.setDataList(list);
        TaskManager.Companion.getInstance().putSendTask(task);

        // The receiver reads the port, the sender's P2P address and its group from the sender's
        // 9953 write, and joins the group.
        SolleToServer server = ((SolleToServer.ServerCallback) ble.getCallback()).serverRef.get();
        idleUntil(() -> server.httpP2pClient != null && server.httpP2pClient.targetServer != null);
        HttpP2pClient receiver = server.httpP2pClient;
        listening();
        joined(receiver);
        // The user accepts the request on the receiving side: the dialog asks for the files.
        idleUntil(() -> receiver.taskInfo != null);
        MessageManager.getInstance().sendMessage(MessageFactory.createFilesMessage());
        idleUntil(() -> peer.getState() == OplusSolletoState.TRANSIT_SUCCESS && receiver.receivedUris.size() == 2);

        assertArrayEquals(big, Files.readAllBytes(find(receiver.receivedUris, "movie.mp4").toPath()));
        assertArrayEquals("second".getBytes("UTF-8"), Files.readAllBytes(find(receiver.receivedUris, "list.txt").toPath()));
        // The sender's progress (every 2 MiB sent) reaches the task's listener and the device; the
        // receiver counts its files on the local device.
        assertTrue(task.getProgressPercent() > 0);
        assertEquals(task.getProgressPercent(), peer.getProgress());
        assertEquals(2, DeviceManager.getInstance().getLocalDeviceProgress()[0]);
        // The send ends: its task leaves the task manager and its server stops.
        idleUntil(() -> TaskManager.Companion.getInstance().getTaskById("http-test") == null);
        assertNull(AccessoryManager.getInstance().getServerController(AccessoryType.HTTP_P2P, "http-test"));

        // The cancels below play the sender's half by hand: its task, scheduled, and its server.
        app.task2.TransferTask sendTask = new app.task2.TransferTask("http-test", task,
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), Dispatchers.getIO());
        TaskManager.Companion.getInstance().addSendTask(sendTask);
        TaskScheduler.Companion.getInstance().getTransferWaitQueue().add(sendTask);
        assertTrue(TaskScheduler.Companion.getInstance().tryStartTask("http-test"));

        // The receiver's cancel, pressed as its first file opens: the dialog sends "user
        // interrupt", the download stops and drops that file, and the sender takes it as refused.
        awaitStopped(receiver);
        HttpP2pServer sender = startSender(context);
        HttpP2pClient cancelling = connectReceiver(context);
        CancelOnFirstFile watch = new CancelOnFirstFile(cancelling);
        MessageManager.getInstance().sendMessage(MessageFactory.createFilesMessage());
        // The file that was open is dropped, and no other is opened.
        idleUntil(() -> peer.getState() == OplusSolletoState.TRANSIT_REJECT && watch.error != null && rows(watch.opened) == 0);
        assertEquals(390, task.getTaskState());
        assertEquals("user interrupt", watch.error);
        assertEquals(1, cancelling.receivedUris.size());
        sender.stop();

        // The sender's cancel while the request is shown: the receiver shows it cancelled and
        // closes its link two seconds later, which ends the sender's transfer as failed.
        awaitStopped(cancelling);
        sender = startSender(context);
        HttpP2pClient cancelled = connectReceiver(context);
        assertTrue(sender.isAllowed("http-test"));
        idleUntil(() -> cancelled.refused.get());
        assertEquals(OplusSolletoState.CANCEL, DeviceManager.getInstance().getLocalDeviceState());
        // The close is scheduled just after refused is set: the clock runs on until it comes.
        idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return task.getTaskState() == 310;
        });
        assertTrue(cancelled.receivedUris.isEmpty() && peer.getState() == OplusSolletoState.TRANSIT_FAILED);
        sender.stop();
    }

    /** The last transfer's receiver and server have stopped; the next server takes a new port. */
    private static void awaitStopped(HttpP2pClient receiver) throws Exception {
        Field started = NettyServer.class.getDeclaredField("started");
        started.setAccessible(true);
        idleUntil(() -> {
            try {
                return receiver.executor.isShutdown() && !started.getBoolean(NettyServer.getInstance());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * The receiver's own callbacks, with the user's cancel pressed in the dialog as the first file
     * opens; the download goes on once the receiver has taken the cancel.
     */
    private static final class CancelOnFirstFile implements ReceiveCallback {
        final HttpP2pClient receiver;
        final ReceiveCallback own;
        volatile Uri opened;
        volatile String error;

        CancelOnFirstFile(HttpP2pClient receiver) {
            this.receiver = receiver;
            this.own = receiver.receiveListener;
            receiver.receiveListener = this;
        }

        @Override public void onUriCreated(Uri uri) {
            own.onUriCreated(uri);
            if (opened == null) {
                opened = uri;
                MessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "status",
                        JsonUtils.createStatusWithReasonJson(HttpClientHolder.getInstance().getId(), 3, "user interrupt")));
                long end = System.currentTimeMillis() + 20000;
                while (!receiver.canceled.get() && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
            }
        }
        @Override public void onError(String errMsg) {
            if (error == null) {
                error = errMsg;
            }
            own.onError(errMsg);
        }
        @Override public void onFileList(List<?> fileList) { own.onFileList(fileList); }
        @Override public void onFileCreated(File file) { own.onFileCreated(file); }
        @Override public void onFileWritten(File file) { own.onFileWritten(file); }
        @Override public void onUriWritten(Uri uri) { own.onUriWritten(uri); }
        @Override public void onTaskStarted(TaskInfo2 taskInfo) { own.onTaskStarted(taskInfo); }
    }

    private static int rows(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    /** The sender as the send chain starts it: listening on the control channel, server started. */
    private static HttpP2pServer startSender(Context context) throws Exception {
        HttpP2pServer sender = new HttpP2pServer(context, "http-test");
        sender.setListening(true);
        sender.start();
        idleUntil(() -> SolleToGlobalUtils.getInstance().getSocketPort() > 0);
        listening();
        return sender;
    }

    /** The sender's server listens: NettyServer binds one second after its start. */
    private static void listening() throws Exception {
        int port = SolleToGlobalUtils.getInstance().getSocketPort();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        idleUntil(() -> {
            try (java.net.Socket probe = new java.net.Socket("127.0.0.2", port)) {
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    /**
     * The receiver as SolleToServer makes it from the sender's BLE data (the port), once it joined
     * the sender's P2P group; it waits with the send request shown.
     */
    private static HttpP2pClient connectReceiver(Context context) throws Exception {
        HttpClientHolder.getInstance().setPort(SolleToGlobalUtils.getInstance().getSocketPort());
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.BUSUY);
        HttpP2pClient receiver = new HttpP2pClient(context, new Handler(Looper.getMainLooper()), null);
        // The receiver joined the group (the Wi-Fi broadcast marks it so) and learns the owner's address.
        receiver.p2pManager.connectedToGroup = true;
        receiver.discoveryListener.onConnectSuccess(false, "127.0.0.2");
        idleUntil(() -> receiver.taskInfo != null && SolleToGlobalUtils.getInstance().isRunning());
        return receiver;
    }

    /**
     * Wi-Fi P2P reports the receiver joined the group of the sender (its P2P address as this
     * program reads it, 127.0.0.2 its group owner address).
     */
    private static void joined(HttpP2pClient receiver) throws Exception {
        WifiP2pManager.Channel channel = WifiP2pHelper.INSTANCE.getP2pChannel();
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.groupOwnerAddress = InetAddress.getByName("127.0.0.2");
        WifiP2pGroup group = new WifiP2pGroup();
        WifiP2pDevice owner = new WifiP2pDevice();
        owner.deviceAddress = DeviceUtil.getP2pMac(RuntimeEnvironment.getApplication());
        group.setOwner(owner);
        ShadowWifiP2pManager p2p = Shadow.extract(WifiP2pHelper.INSTANCE.getP2pManager());
        p2p.setConnectionInfo(channel, info);
        p2p.setGroupInfo(channel, group);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI_P2P, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(network, "mTypeName", "WIFI_P2P");
        Intent connected = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, network);
        // Once the receiver listens for it (its connect registers the listener on the main thread).
        idleUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(connected).isEmpty());
        RuntimeEnvironment.getApplication().sendBroadcast(connected);
        idleUntil(() -> receiver.p2pManager.connectedToGroup);
    }

    /**
     * The Wi-Fi P2P shadow (no device info, P2P on), also answering the stop of a peer discovery
     * that Robolectric lacks.
     */
    @Implements(WifiP2pManager.class)
    public static class ShadowP2pLink extends ReceiveOfferTest.P2pDeviceInfo {
        @Implementation
        protected void stopPeerDiscovery(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /**
     * Each phone has its own MessageManager; here both run in one process, so the one singleton
     * hands each call to the sender's manager when the sender's code (HttpP2pServer, its Netty
     * handlers and HTTP request manager) makes it, else to the receiver's.
     */
    private static final class TwoPhones extends MessageManager {
        final MessageManager sender = new MessageManager();
        final MessageManager receiver = new MessageManager();

        MessageManager side() {
            return StackWalker.getInstance().walk(frames -> frames.anyMatch(f -> f.getClassName().startsWith("solleto.http.HttpP2pServer")
                    || f.getClassName().startsWith("httpserver.") || f.getClassName().startsWith("app.websocket.WebSocketServerHandler")))
                    ? sender : receiver;
        }

        @Override public void sendMessage(TransferMessage msg) { side().sendMessage(msg); }
        @Override public void setTransfer(TransferChannel transfer) { side().setTransfer(transfer); }
        @Override public TransferChannel getTransferChannel() { return side().getTransferChannel(); }
        @Override public boolean isConnected() { return side().isConnected(); }
        @Override public void registerMessageListener(MessageListener l) { side().registerMessageListener(l); }
        @Override public void unregisterMessageListener(MessageListener l) { side().unregisterMessageListener(l); }
        @Override public void release() { side().release(); }
    }
}
