package solleto.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static p2p.PhoneToPhoneTest.idleUntil;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.accessory.AccessoryManager;
import app.solleto.task.TransferTask;
import app.task.TaskManager;
import app.timeout.DeviceManager;
import app.timeout.SolletoStateListener;
import app.timeout.SolletoDevice;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.task.Data;
import p2p.Air;
import p2p.Loopback;
import p2p.SecondPhone;
import p2p.WifiDirect;
import sendtask.AccessoryType;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * HTTP over P2P between two phones of this program, phone B in its own class loader; the test
 * plays Android's Bluetooth (Air) and Wi-Fi P2P and the users' taps. A's send task to another
 * vendor's phone runs its chain: it reads B's 9954 answer and writes the HTTP link's connect data
 * to 9953; B's program (SolleToServer.onJsonStatus) joins A's group with its HttpP2pClient, which
 * negotiates with A's HttpP2pServer, shows B's user the request and downloads the files into B's
 * media store. A cancel from either side stops the transfer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Air.Adapter.class, Air.Advertiser.class, Air.Manager.class, Air.Device.class, Air.Gatt.class,
        Air.Server.class, WifiDirect.class})
public class HttpP2pTransferTest {
    private SecondPhone b;

    @Test
    public void twoFilesDownloadWithTheSameBytesAndACancelFromEitherSideStopsTheTransfer() throws Exception {
        b = SecondPhone.start();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("src");
        byte[] big = new byte[3 * 1024 * 1024];
        new Random(11).nextBytes(big);
        byte[] small = "second".getBytes(StandardCharsets.UTF_8);
        File movie = Loopback.write(dir, "movie.mp4", big);
        File list = Loopback.write(dir, "list.txt", small);
        // Another vendor's phone (vendor code 20, as the scan reads it from that vendor's common
        // advert) whose Bluetooth device is B's: B runs this program and advertises its own code, so
        // A's scan would list it as this program's phone; the test makes the peer.
        SolletoDevice peer = new SolletoDevice();
        peer.setBleMac(Air.B);
        peer.setTransferSpeed(20);
        peer.setBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Air.B));

        // B's user accepts; both files land with their bytes, and the progress is reported on
        // both sides: the sender's to the task and the device, the receiver's count of files.
        TransferTask first = send("http-1", peer, movie, list);
        tap(request(), DialogInterface.BUTTON_POSITIVE);
        Object receiving = ReflectionHelpers.callStaticMethod(b.load("app.timeout.DeviceManager"), "getInstance");
        idleUntil("both files on B", b.opening(started -> false, () -> peer.getState() == OplusSolletoState.TRANSIT_SUCCESS
                && SecondPhone.landed(big) == 1 && SecondPhone.landed(small) == 1));
        assertTrue(first.getProgressPercent() > 0);
        assertEquals(first.getProgressPercent(), peer.getProgress());
        assertEquals(2, ((int[]) ReflectionHelpers.callInstanceMethod(receiving, "getLocalDeviceProgress"))[0]);
        // The send ends: its task leaves the task manager and its server stops.
        idleUntil("A's task gone", () -> TaskManager.Companion.getInstance().getTaskById("http-1") == null);
        assertNull(AccessoryManager.getInstance().getServerController(AccessoryType.HTTP_P2P, "http-1"));
        later();

        // B's user cancels as its first file opens: the dialog sends "user interrupt", the
        // download stops and drops that file, and A's listeners (as the panel's) hear the peer
        // refused, the task in state 390 (the task then ends as failed).
        TransferTask second = send("http-2", peer, movie, list);
        int[] refused = {0};
        DeviceManager.getInstance().addListener(new SolletoStateListener() {
            @Override
            public void onDevicesChanged() {
                refused[0] = peer.getState() == OplusSolletoState.TRANSIT_REJECT ? second.getTaskState() : refused[0];
            }
        });
        AlertDialog offer = request();
        CancelOnFirstFile watch = new CancelOnFirstFile(ReflectionHelpers.getField(b.server, "httpP2pClient"));
        AlertDialog progress = tap(offer, DialogInterface.BUTTON_POSITIVE);
        idleUntil("B's first file", () -> watch.opened != null);
        tap(tap(progress, DialogInterface.BUTTON_NEGATIVE), DialogInterface.BUTTON_NEGATIVE);
        idleUntil("A's peer refused and B's file dropped", () -> refused[0] == 390 && watch.error != null && rows(watch.opened) == 0);
        assertEquals("user interrupt", watch.error);
        assertEquals(1, watch.files.get());
        later();

        // A's user cancels while B shows the request, as the send dialog, the panel and the
        // sending card cancel a task (TaskManager.cancelSendTask): the task's server tells B,
        // which shows it cancelled by the sender (reason 1, not a failed link); A's task ends
        // cancelled, its server stops, and B's link closes.
        TransferTask third = send("http-3", peer, movie, list);
        request();
        TaskManager.Companion.getInstance().cancelSendTask(peer);
        Intent[] cancelled = new Intent[1];
        idleUntil("B shows the cancel", b.opening(started -> started.getIntExtra("key_receive_state", -1) == 4
                && (cancelled[0] = started) != null, () -> cancelled[0] != null));
        assertEquals(1, cancelled[0].getIntExtra("key_failed_reason", 0));
        idleUntil("A's task gone and B idle", () -> TaskManager.Companion.getInstance().getTaskById("http-3") == null
                && "IDLE".equals(ReflectionHelpers.callInstanceMethod(receiving, "getLocalDeviceState").toString()));
        assertEquals(OplusSolletoState.CANCEL, peer.getState());
        assertEquals(330, third.getTaskState());
        assertNull(AccessoryManager.getInstance().getServerController(AccessoryType.HTTP_P2P, "http-3"));
        assertTrue(SecondPhone.landed(big) == 1 && SecondPhone.landed(small) == 1);
    }

    /** A's send task to the peer, started as the share service starts one. */
    private static TransferTask send(String id, SolletoDevice peer, File... files) throws Exception {
        TransferTask task = new TransferTask();
        task.setTask(peer);
        task.setTaskId(id);
        CopyOnWriteArrayList<Data> list = new CopyOnWriteArrayList<>();
        for (File file : files) {
            list.add(Loopback.data(file, file.getName().endsWith(".mp4") ? "video/*" : "text/plain"));
        }
        task.setDataList(list);
        TaskManager.Companion.getInstance().putSendTask(task);
        return task;
    }

    /** B's request dialog, opened as B's program starts it. */
    private AlertDialog request() throws InterruptedException {
        Intent[] offer = new Intent[1];
        idleUntil("B's request", b.opening(started -> started.getIntExtra("key_receive_state", -1) == 0
                && (offer[0] = started) != null, () -> offer[0] != null));
        b.open(offer[0]);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** B's user taps the dialog's button (Android runs the tap from the main loop); the dialog shown next. */
    private static AlertDialog tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A's user sends again a few seconds later (B closes its link two seconds after a send). */
    private void later() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        idleUntil("a few seconds", b.opening(started -> false, () -> System.currentTimeMillis() > end));
    }

    private static int rows(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    /**
     * B's receive callbacks, watched: as the first file opens, the download waits there until B
     * has taken its user's cancel.
     */
    private final class CancelOnFirstFile implements InvocationHandler {
        final Object receiver;
        final Object own;
        final AtomicInteger files = new AtomicInteger();
        volatile Uri opened;
        volatile String error;

        CancelOnFirstFile(Object receiver) throws ClassNotFoundException {
            this.receiver = receiver;
            own = ReflectionHelpers.getField(receiver, "receiveListener");
            Class<?> callback = b.load("transfer.ReceiveCallback");
            ReflectionHelpers.setField(receiver, "receiveListener", Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[] {callback}, this));
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("onError") && error == null) {
                error = (String) args[0];
            }
            Object result;
            try {
                result = method.invoke(own, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (method.getName().equals("onUriCreated") && files.getAndIncrement() == 0) {
                opened = (Uri) args[0];
                AtomicBoolean canceled = ReflectionHelpers.getField(receiver, "canceled");
                long end = System.currentTimeMillis() + 20000;
                while (!canceled.get() && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
            }
            return result;
        }
    }
}
