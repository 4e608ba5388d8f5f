/*
 * Robolectric tests of the NFC tap-send path on one JVM that plays both phones. The first test
 * readies this phone (permissions, consent flag, loopback storage and the test media store),
 * starts the tapped phone's agent, and passes an NFC-flagged multi-file intent straight to
 * SolleToClient's binder stub. It then launches the receive dialog the tapped phone asked for and
 * polls the media store until both files arrive byte for byte. The second test puts a transit task
 * in the NfcTransferManager singleton, reports a disconnect, and expects the device to fail.
 */
package com.oplus.solleto.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.heytap.accessory.BaseJobAgent;
import com.heytap.accessory.bean.PeerAccessory;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.SolleToClient;
import com.oplus.solleto.mac.channel.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import app.share.SpUtils;
import app.solleto.device.SolletoDeviceHolder;
import p2p.Loopback;
import p2p.PhoneToPhoneTest;
import p2p.SecondPhone;
import p2p.ShadowPlainCloseParcelFileDescriptor;
import p2p.WifiDirect;

/**
 * Tap-to-share over NFC: the system hands the files in view to the send service with the tapped
 * phone's id; the accessory framework links this phone's NFC agent to the tapped phone's, and the
 * files go to the tapped phone, which runs this program's receiving side on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WifiDirect.class, ShadowPlainCloseParcelFileDescriptor.class})
public class NfcTapSendTest {
    // The tapped phone's six-byte accessory id, given to its agent as its local accessory.
    private static final byte[] PEER_ID = {(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF};

    /** The tapped phone runs this program too; its accessory framework binds its NFC agent on the phone's device id. */
    private static SecondPhone startTappedPhone(Application app) throws Exception {
        SecondPhone phone = new SecondPhone();
        // The agent class comes from the second phone's loader, so it is built by reflection
        // through its Context constructor and used through BaseJobAgent.
        BaseJobAgent agent = (BaseJobAgent) phone.load(SolleToConsumerService.class.getName()).getConstructor(Context.class).newInstance(app);
        agent.setLocalAccessory(new PeerAccessory(PEER_ID, 0, 8, "127.0.0.1"));
        return phone;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTapSendsBothFilesInViewToTheTappedPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric denies any permission not granted, so all of them are granted before either
        // service starts.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_ADVERTISE", "android.permission.NEARBY_WIFI_DEVICES",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.POST_NOTIFICATIONS");
        SpUtils.setCtaDialogShouldShow(app, false);
        Settings.Secure.putInt(app.getContentResolver(), "location_mode", 3);
        // The tapped phone's storage and media store, where what it receives goes.
        Loopback.mountStorage();
        TestMediaStore.install();
        SecondPhone tappedPhone = startTappedPhone(app);

        File dir = app.getExternalFilesDir("src");
        // 64 KiB of bytes from a seeded Random (seed 7), so each run sends the same content.
        byte[] clip = new byte[64 * 1024];
        new Random(7).nextBytes(clip);
        byte[] notes = "eighteen bytes, ok".getBytes(StandardCharsets.UTF_8);
        ArrayList<Uri> files = new ArrayList<>();
        files.add(Uri.fromFile(Loopback.write(dir, "clip.mp4", clip)));
        files.add(Uri.fromFile(Loopback.write(dir, "notes.txt", notes)));
        Intent filesInView = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
                .putExtra("isSendByNfc", true)
                .putExtra("deviceId", "AABBCCDDEEFF");
        SolletoDeviceHolder target = new SolletoDeviceHolder();
        // The same twelve hex digits, in colon form.
        target.setBleMac("AA:BB:CC:DD:EE:FF");
        // setupService creates the service, and sendData is called on its stub directly, with no
        // binding.
        SolleToClient client = Robolectric.setupService(SolleToClient.class);
        client.serviceStub.sendData(filesInView, target);

        // The tapped phone opens its receive dialog (Robolectric launches no activity by itself).
        Intent[] dialog = new Intent[1];
        // getNextStartedActivity removes each started activity as it is read, so non-matching ones
        // are dropped. The assignment inside the condition keeps the match for the next step.
        PhoneToPhoneTest.idleUntil("the tapped phone's dialog", () -> (dialog[0] = shadowOf(app).getNextStartedActivity()) != null
                && dialog[0].getComponent().getClassName().endsWith(".ReceiveDialogActivity"));
        // Loading the dialog class through the tapped phone runs that phone's code. setup drives
        // create, start and resume with the dialog's intent.
        Robolectric.buildActivity((Class<Activity>) tappedPhone.load(dialog[0].getComponent().getClassName()), dialog[0]).setup();

        Map<String, byte[]> received = new HashMap<>();
        // Each poll clears the map and rebuilds it from a full query, so a partly written file
        // from an earlier pass is not kept.
        PhoneToPhoneTest.idleUntil("both files on the tapped phone", () -> {
            received.clear();
            try (Cursor c = app.getContentResolver().query(Uri.parse("content://media/external/file"),
                    new String[] {"_display_name", "_data"}, null, null, null)) {
                while (c.moveToNext()) {
                    received.put(c.getString(0), Files.readAllBytes(new File(c.getString(1)).toPath()));
                }
            } catch (Exception e) {
                // The supplier cannot throw checked exceptions, so a failed query or read becomes
                // an AssertionError that ends the wait.
                throw new AssertionError(e);
            }
            return Arrays.equals(clip, received.get("clip.mp4")) && Arrays.equals(notes, received.get("notes.txt"));
        });
        assertArrayEquals(clip, received.get("clip.mp4"));
        assertArrayEquals(notes, received.get("notes.txt"));
    }

    @Test
    public void theTappedPhoneLeavingMidSendFailsTheTask() {
        SolletoDeviceHolder target = new SolletoDeviceHolder();
        target.setState(OplusSolletoState.TRANSITING);
        // The session's device is in TRANSITING, so a failure shows as a change of its state.
        app.solleto.task.TransferTask session = new app.solleto.task.TransferTask();
        session.setTask(target);
        session.setTaskId("nfc-task");
        NfcTransferManager nfc = NfcTransferManager.get();
        // Unconfined dispatchers start coroutine work on the calling thread, so the disconnect's
        // effects can land before the call returns.
        nfc.setTransferTask(new app.task2.TransferTask("nfc-task", session,
                CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()), Dispatchers.getUnconfined()), null);

        // The disconnect is reported with a null device.
        nfc.onDeviceDisconnected(null);

        // The singleton's task is cleared before the assertion, so it stays cleared even if the
        // assertion fails.
        nfc.setTransferTask(null, null);
        assertEquals(OplusSolletoState.TRANSIT_FAILED, target.getState());
    }
}
