package com.oplus.solleto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.coloros.solleto.FileInfo;
import com.coloros.solleto.ITransferService;
import com.coloros.solleto.TransferCallback;
import com.coloros.solleto.model.SharedRecord;
import com.oplus.interconnect.service.InterConnShareProvider;
import com.oplus.interconnect.share.InternalShareAgentClient;
import com.oplus.solleto.ReceivingHost;
import com.oplus.solleto.SolleToClient;
import com.oplus.solleto.TransferService;
import com.oplus.solleto.mac.channel.TestMediaStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import app.accessory.AccessoryManager;
import app.task.TaskManager;
import sendtask.AccessoryType;
import p2p.Loopback;
import p2p.WifiDirect;

/**
 * Another app binds the transfer service and registers its callback. A tap while the share panel
 * holds two files shares them through the interconnect share service, which opens
 * ShareHandlerActivity: both come back to the app's callback as shared records. The app's own send
 * of two files through sendData reports its progress and its result to the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiDirect.class)
public class ShareHandlerActivityTest {
    private ServiceController<SolleToClient> client;
    private ServiceController<TransferService> transfer;
    private ActivityController<ShareActivity> panel;

    @After
    public void tearDown() throws InterruptedException {
        TaskManager.Companion.getInstance().cancelAllTasks();
        ShareActivityTest.idleUntil(() -> !TaskManager.Companion.getInstance().hasTasks());
        panel.destroy();
        transfer.destroy();
        client.destroy();
        client.get().handlerThread.join(10000);
    }

    @Test
    public void aBoundAppHearsTheTappedRecordsAndTheProgressAndResultOfItsSend() throws Exception {
        ReceivingHost host = new ReceivingHost(ReceivingHost.SHARING);
        // The accessory framework carries the interconnect share service.
        ShadowBuild.setBrand("OPPO");
        PackageInfo accessory = host.app.getPackageManager().getPackageInfo("com.heytap.accessory", 0);
        accessory.applicationInfo = new ApplicationInfo(accessory.applicationInfo);
        accessory.applicationInfo.metaData = new Bundle();
        accessory.applicationInfo.metaData.putBoolean("supportSolleToContactFeature", true);
        accessory.applicationInfo.metaData.putBoolean("oplus_interconnect_share", true);
        shadowOf(host.app.getPackageManager()).installPackage(accessory);
        Robolectric.setupContentProvider(InterConnShareProvider.class, InterConnShareProvider.AUTHORITY);
        Settings.Global.putString(host.app.getContentResolver(), "solleto_p2p_ip", "127.0.0.2");
        Loopback.mountStorage();
        TestMediaStore.install();
        host.bindTile().onClick();
        host.runStartedServer();
        // The share service, made when the panel or the transfer service binds it.
        client = host.bindShareService();

        // The other app binds the transfer service and registers its callback.
        transfer = Robolectric.buildService(TransferService.class).create();
        ITransferService service = ITransferService.Stub.asInterface(transfer.get().onBind(new Intent()));
        List<Intent> handed = new CopyOnWriteArrayList<>();
        List<Integer> percents = new CopyOnWriteArrayList<>();
        List<String> results = new CopyOnWriteArrayList<>();
        service.registerCallback(new TransferCallback.Stub() {
            @Override public void onFileHandler(Intent intent) { handed.add(intent); }
            @Override public void onFileInfoReceived(FileInfo fileinfo) { }
            @Override public void onPercentChange(String s, int i, long l) { percents.add(i); }
            @Override public void onResult(String s, int i) { results.add(s + ":" + i); }
            @Override public void onTransferStatusUpdate(String s, int i, List<String> list) { }
        });

        // A tap while the panel holds two files: the share service hands them to the share handler.
        Intent twoFiles = ShareActivityTest.shareTwoFiles();
        panel = ShareActivityTest.openPanel(twoFiles);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InterConnShareProvider.tap("tap_share", InternalShareAgentClient.newBuilder()
                .setAgentId("peer-1").setPkg("com.example.peer").setPid(7).setAppName("Peer").build()));
        Intent[] handler = new Intent[1];
        ShareActivityTest.idleUntil(() -> {
            Intent started = shadowOf(host.app).getNextStartedActivity();
            if (started != null && ShareHandlerActivity.class.getName().equals(started.getComponent().getClassName())) {
                handler[0] = started;
            }
            return handler[0] != null;
        });
        Robolectric.buildActivity(ShareHandlerActivity.class, handler[0]).setup();
        ShareActivityTest.idleUntil(() -> !handed.isEmpty());
        ArrayList<SharedRecord> records = handed.get(0).getParcelableArrayListExtra("sharedRecords", SharedRecord.class);
        List<Uri> sent = twoFiles.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(2, records.size());
        assertEquals(sent.get(0).toString(), records.get(0).getUri());
        assertEquals(sent.get(1).toString(), records.get(1).getUri());

        // The app's own two files, sent to a scanned peer (another vendor's phone, named by the id
        // the scan gave it) through the transfer service.
        ShareActivityTest.scanPeer();
        String peer = ShareActivityTest.PEER;
        // Nothing to send: the send fails, and the app hears it.
        service.sendData(new Intent(Intent.ACTION_SEND).putExtra("deviceId", peer));
        ShareActivityTest.idleUntil(() -> results.contains(":1001"));
        File dir = host.app.getExternalFilesDir("own");
        ArrayList<Uri> own = new ArrayList<>();
        own.add(Uri.fromFile(write(dir, "c.txt", "third")));
        own.add(Uri.fromFile(write(dir, "d.txt", "fourth")));
        service.sendData(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, own)
                .putExtra("deviceId", peer));
        String[] id = new String[1];
        ShareActivityTest.idleUntil(() -> {
            app.task2.TransferTask task = TaskManager.Companion.getInstance().findTaskByDevice(
                    app.timeout.DeviceManager.getInstance().getDevice(ShareActivityTest.PEER));
            id[0] = task != null ? task.getTaskId() : null;
            return id[0] != null && AccessoryManager.getInstance().getServerController(AccessoryType.HTTP_P2P, id[0]) != null;
        });
        // The receiving phone (this one, on loopback) downloads the task from the port of its offer.
        assertEquals(Arrays.asList("c.txt:third", "d.txt:fourth"), ShareActivityTest.download(id[0]));
        ShareActivityTest.idleUntil(() -> percents.contains(100));
    }

    private static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }
}
