package com.oplus.solleto.nfc;

import static org.junit.Assert.assertArrayEquals;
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
import com.oplus.solleto.ReceiveOfferTest;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.SolleToClient;
import com.oplus.solleto.mac.channel.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.share.SpUtils;
import app.solleto.device.SolletoDeviceHolder;
import p2p.Loopback;
import p2p.ShadowPlainCloseParcelFileDescriptor;

/**
 * Tap-to-share over NFC: the system hands the files in view to the send service with the tapped
 * phone's id; the accessory framework links this phone's NFC agent to the tapped phone's, and the
 * files go to the tapped phone, which runs this program's receiving side on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReceiveOfferTest.P2pDeviceInfo.class, ShadowPlainCloseParcelFileDescriptor.class})
public class NfcTapSendTest {
    private static final byte[] PEER_ID = {(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF};

    /**
     * The tapped phone runs this program too: its classes again, in a loader of their own so that
     * its managers are its own; Android (one device's worth, shared) and the accessory framework
     * (the link between the phones) are not copied. Its program starts, and its framework binds
     * its NFC agent on the phone's device id.
     */
    private static ClassLoader startTappedPhone(Application app) throws Exception {
        ClassLoader host = NfcTapSendTest.class.getClassLoader();
        String self = SolleToApplication.class.getName().replace('.', '/') + ".class";
        String url = host.getResource(self).toString();
        URL classes = new URL(url.substring(0, url.length() - self.length()));
        ClassLoader phone = new URLClassLoader(new URL[] {classes}, host) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c == null && !name.matches("(android|androidx|com\\.google|com\\.heytap\\.accessory)\\..*")
                            && findResource(name.replace('.', '/') + ".class") != null) {
                        c = findClass(name);
                    }
                    return c != null ? c : super.loadClass(name, resolve);
                }
            }
        };
        Application program = (Application) phone.loadClass(SolleToApplication.class.getName()).getConstructor().newInstance();
        ReflectionHelpers.callInstanceMethod(Application.class, program, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        program.onCreate();
        BaseJobAgent agent = (BaseJobAgent) phone.loadClass(SolleToConsumerService.class.getName())
                .getConstructor(Context.class).newInstance(app);
        agent.setLocalAccessory(new PeerAccessory(PEER_ID, 0, 8, "127.0.0.1"));
        return phone;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTapSendsBothFilesInViewToTheTappedPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
        ClassLoader tappedPhone = startTappedPhone(app);

        File dir = app.getExternalFilesDir("src");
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
        target.setBleMac("AA:BB:CC:DD:EE:FF");
        SolleToClient client = Robolectric.setupService(SolleToClient.class);
        client.serviceStub.sendData(filesInView, target);

        // The tapped phone opens its receive dialog (Robolectric launches no activity by itself).
        Intent[] dialog = new Intent[1];
        Loopback.idleUntil(() -> (dialog[0] = shadowOf(app).getNextStartedActivity()) != null
                && dialog[0].getComponent().getClassName().endsWith(".ReceiveDialogActivity"));
        Robolectric.buildActivity((Class<Activity>) tappedPhone.loadClass(dialog[0].getComponent().getClassName()), dialog[0]).setup();

        Map<String, byte[]> received = new HashMap<>();
        Loopback.idleUntil(() -> {
            received.clear();
            try (Cursor c = app.getContentResolver().query(Uri.parse("content://media/external/file"),
                    new String[] {"_display_name", "_data"}, null, null, null)) {
                while (c.moveToNext()) {
                    received.put(c.getString(0), Files.readAllBytes(new File(c.getString(1)).toPath()));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return Arrays.equals(clip, received.get("clip.mp4")) && Arrays.equals(notes, received.get("notes.txt"));
        });
        assertArrayEquals(clip, received.get("clip.mp4"));
        assertArrayEquals(notes, received.get("notes.txt"));
    }
}
