package com.torderen.fileshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvalix.databus.proto.ShareProto;
import com.oplus.ocar.CarEntryProvider;
import com.oplus.ocar.CarExtraChannel;
import com.oplus.pantanal.seedling.SeedlingHost;
import com.oplus.solleto.IdResources;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.R;
import com.oplus.solleto.ReceivingHost;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.SolleToClient;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.ui.SendDialogActivity;
import com.oplus.solleto.ui.ShareActivityTest;
import com.oplus.synergy.api.FileInfo;
import com.torderen.fileshare.bean.DragFile;
import com.torderen.fileshare.bean.DragText;
import com.torderen.fileshare.bean.FailReason;
import com.torderen.fileshare.bean.TaskInfo;
import com.torderen.fileshare.bean.TransmitStatus;
import com.torderen.fileshare.listener.CarFileShareCallback;
import com.torderen.fileshare.synergy.SynergyCarFileShareService;

import app.solleto.device.SolletoDeviceHolder;
import app.timeout.DeviceManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone's file share from the app's start, with a car connected through the car stand-in
 * (com.oplus.ocar): the car reads the program's messages with ShareProto and answers as a car does.
 */
@RunWith(RobolectricTestRunner.class)
// Own sandbox (another instrumentation set): the SDK's static state must not come from a test run before.
@Config(instrumentedPackages = "com.torderen.fileshare")
public class CarFileShareTest {
    /** The SDK keeps its channel in static state, so one car serves every test. */
    private static final CarExtraChannel car = new CarExtraChannel();
    private static final List<String> events = new CopyOnWriteArrayList<>();
    private static final List<String> finishedPaths = new CopyOnWriteArrayList<>();

    @Before
    public void connectCar() {
        // The app's start calls CarFileShareManager.init on its setup thread; the car connects after.
        SolleToApplication app = (SolleToApplication) RuntimeEnvironment.getApplication();
        await(() -> app.initialized);
        CarFileShareSdk.INSTANCE.registerFileShareCallback(recorder);
        connect(car);
        car.received.clear();
        events.clear();
    }

    /** The car app (its entry provider and extra channel service) comes up and the car connects. */
    static void connect(CarExtraChannel car) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CarEntryProvider.class, CarEntryProvider.AUTHORITY);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.oplus.ocar", "com.oplus.ocar.CarExtraChannelService"), car);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        CarEntryProvider.setConnected(app, true);
        await(CarFileShareSdk.INSTANCE::isCarConnected);
    }

    /**
     * The share panel opened on the files with receiving switched on from the tile, its share
     * service (SolleToClient) made when the panel binds it, as ShareActivityTest opens it.
     */
    static void openSharePanel(File... files) throws Exception {
        ReceivingHost host = new ReceivingHost(ReceivingHost.PERMISSIONS);
        host.bindTile().onClick();
        host.runStartedServer();
        ServiceController<SolleToClient> client = host.bindShareService();
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        ShareActivityTest.openPanel(new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("application/pdf").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
    }

    /** The panel's list of recent devices (those of the same account, as the car is). */
    static RecyclerView panelList() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_recent);
    }

    /** Taps the first of the panel's recent devices. */
    static void tapFirst() {
        panelList().getChildAt(0).findViewById(IdResources.solleto_user_pic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric ends each test with onTerminate, which a phone never calls; its deInit would stop
     * the SDK's scopes for good, and the tests of this class share one SDK as one process does.
     */
    @After
    public void stayInProcess() {
        ((SolleToApplication) RuntimeEnvironment.getApplication()).initialized = false;
        // A car held back by a test goes on at its own pace.
        CountDownLatch slow = car.pace;
        car.pace = null;
        if (slow != null) {
            slow.countDown();
        }
    }

    @Test
    public void draggedTextReachesTheCar() throws Exception {
        assertTrue(CarFileShareSdk.INSTANCE.sendDragText("hello car", "hello car", false));

        ShareProto.DragText text = (ShareProto.DragText) awaitMessage(CarExtraChannel.DRAG_TEXT).body;
        assertEquals("hello car", text.getDragText());
        assertEquals(ShareProto.TextType.TYPE_NORMAL, text.getTextType());
    }

    @Test
    public void draggedFileReachesTheCarAndIsDownloadedOnDrop() throws Exception {
        File file = newFile("drag.pdf", 1000);
        SynergyCarFileShareService service = Robolectric.buildService(SynergyCarFileShareService.class).create().get();
        awaitChannel();
        ArrayList<FileInfo> files = new ArrayList<>(Collections.singletonList(
                new FileInfo(file.getName(), file.length(), null, Uri.fromFile(file), null, "application/pdf")));

        service.dragFileOnRemote(files, "com.example.files");

        ShareProto.DragFile drag = (ShareProto.DragFile) awaitMessage(CarExtraChannel.DRAG_FILE).body;
        assertEquals(ShareProto.DragAction.ACTION_STARTED, drag.getAction());
        assertEquals(1, drag.getFileNum());
        ShareProto.TaskInfo task = (ShareProto.TaskInfo) awaitMessage(CarExtraChannel.TASK_INFO).body;
        assertEquals(1, task.getCount());
        assertEquals(1000, task.getSize());
        await(() -> events.contains("finish " + task.getTaskId()));
        assertArrayEquals(Files.readAllBytes(file.toPath()), lastDownload());
    }

    @Test
    public void carDownloadGetsTheFileInChunksWithProgressAndStatus() throws Exception {
        File file = newFile("photo.bin", 400 * 1024);
        awaitChannel();
        int chunksBefore = car.chunkCount;

        String taskId = CarFileShareSdk.INSTANCE.startTransmit(Collections.singletonList(file.getPath()), null);

        await(() -> events.contains("finish " + taskId));
        assertArrayEquals(Files.readAllBytes(file.toPath()), lastDownload());
        assertEquals(2, car.chunkCount - chunksBefore);
        assertTrue(events.contains("progress " + taskId + " 409600/409600"));
        assertTrue(events.contains("status " + taskId + " " + TransmitStatus.STATUS_READY));
        assertTrue(finishedPaths.contains(file.getPath()));
        // The app's own listener keeps the car in the device list, named, with the task's state,
        // and the list's clear (the share panel's) leaves it there.
        SolletoDeviceHolder carEntry = DeviceManager.getInstance().getDevice("car_device_ble");
        assertEquals("Car", carEntry.getName());
        assertEquals(OplusSolletoState.TRANSIT_SUCCESS, carEntry.getState());
        DeviceManager.getInstance().clearDevices();
        assertSame(carEntry, DeviceManager.getInstance().getDevice("car_device_ble"));
    }

    @Test
    public void twoFilesSentFromThePanelAndCancelledInTheSendDialogEndCancelledOnThePhoneItsCardAndTheCar()
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("oplus.software.support_fluid_entry", true);
        SeedlingHost cards = SeedlingHost.getInstance();
        cards.reset();
        openSharePanel(newFile("big.pdf", 8 << 20), newFile("small.pdf", 1 << 20));
        int downloadsBefore = car.downloadedFiles.size();
        // A slow car: it reads one chunk of the first file and no more until let go.
        car.pace = new CountDownLatch(1);
        await(() -> panelList().getChildCount() == 1);
        tapFirst();
        String taskId = ((ShareProto.TaskInfo) awaitMessage(CarExtraChannel.TASK_INFO).body).getTaskId();
        SolletoDeviceHolder carEntry = DeviceManager.getInstance().getDevice("car_device_ble");
        await(() -> car.hasPartialFile() && carEntry.getState() == OplusSolletoState.TRANSITING
                && !cards.getCards().isEmpty());

        // Tapping the car while it receives offers the send dialog; its cancel is pressed.
        tapFirst();
        Intent[] dialog = new Intent[1];
        await(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && SendDialogActivity.class.getName().equals(started.getComponent().getClassName())) {
                dialog[0] = started;
            }
            return dialog[0] != null;
        });
        Robolectric.buildActivity(SendDialogActivity.class, dialog[0]).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The car reads on once the cancel (the click runs on the main looper, the cancel on the SDK's IO
        // scope) has reached the sender.
        await(() -> events.contains("status " + taskId + " " + TransmitStatus.STATUS_CANCEL_WAIT));
        car.pace.countDown();
        String cancelled = app.getString(StringResources.main_solleto_state_cancel);
        await(() -> car.cancelledTasks.contains(taskId)
                && events.contains("interrupt " + taskId + " " + FailReason.STATUS_CANCEL)
                && cancelled.equals(cards.getCards().get(0).data.optString("send_panel_title")));
        assertEquals(OplusSolletoState.CANCEL, carEntry.getState());
        assertFalse(car.hasPartialFile());
        assertEquals(downloadsBefore, car.downloadedFiles.size());
        assertFalse(events.contains("finish " + taskId));
        assertEquals(1, Collections.frequency(events, "interrupt " + taskId + " " + FailReason.STATUS_CANCEL));
    }

    static File newFile(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static byte[] lastDownload() {
        synchronized (car.downloadedFiles) {
            return car.downloadedFiles.get(car.downloadedFiles.size() - 1);
        }
    }

    /** The channel comes up on the first send; later tests reuse it. */
    private static void awaitChannel() {
        if (!CarFileShareSdk.INSTANCE.isChannelAvailable()) {
            CarFileShareSdk.INSTANCE.createFileShareChannel();
        }
        await(CarFileShareSdk.INSTANCE::isChannelAvailable);
    }

    private static CarExtraChannel.Received awaitMessage(int methodType) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            CarExtraChannel.Received message = car.received.poll(10, TimeUnit.MILLISECONDS);
            if (message != null && message.methodType == methodType) {
                return message;
            }
        }
        fail("the car got no message of method type " + methodType);
        return null;
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; events: " + events);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static final CarFileShareCallback recorder = new CarFileShareCallback() {
        @Override
        public void onTransmitStatusChange(boolean isSender, String taskId, TransmitStatus status) {
            events.add("status " + taskId + " " + status);
        }

        @Override
        public void onTransmitProgress(boolean isSender, String taskId, long currentSize, long totalSize,
                int previewPosition, int filePosition) {
            events.add("progress " + taskId + " " + currentSize + "/" + totalSize);
        }

        @Override
        public void onTransmitFinish(boolean isSender, String taskId, List<String> completeFileNames) {
            finishedPaths.addAll(completeFileNames);
            events.add("finish " + taskId);
        }

        @Override
        public void onTransmitInterrupt(boolean isSender, String taskId, FailReason failReason, int previewPosition,
                int filePosition) {
            events.add("interrupt " + taskId + " " + failReason);
        }

        @Override
        public void onReceiveTask(TaskInfo taskInfo, byte[] thumbnail) {
            events.add("receive " + taskInfo.getTaskId());
        }

        @Override
        public void onDragText(DragText text) {
        }

        @Override
        public void onDragFile(DragFile file) {
        }
    };
}
