package com.oplus.solleto.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.heytap.accessory.BaseJobAgent;
import com.heytap.accessory.BaseSocket;
import com.heytap.accessory.bean.PeerAccessory;
import com.heytap.accessory.bean.PeerAgent;
import com.oplus.solleto.SolleToClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.share.SpUtils;
import app.solleto.device.SolletoDeviceHolder;
import app.task.TaskManager;
import app.task2.TransferTask;
import sendtask.AccessoryType;

/**
 * Tap-to-share over NFC: the system hands the files in view to the send service with the tapped
 * phone's id; the accessory framework connects this phone's NFC agent to the tapped phone's, the
 * phones swap their device info, and the send goes on as a send task of the NFC type.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcTapSendTest {
    private static final byte[] PEER_ID = {(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF};

    /** The tapped phone: its agent answers the connection with its own device info. */
    public static final class TappedPhone extends BaseJobAgent {
        public TappedPhone(Context context) {
            super("TappedPhone", context, Line.class);
            setLocalAccessory(new PeerAccessory(PEER_ID, 0, 8, "127.0.0.1"));
        }

        public final class Line extends BaseSocket {
            public Line() {
                super("TappedPhoneLine");
            }

            @Override
            public void onError(int channelId, String errorMessage, int errorCode) {
            }

            @Override
            public void onReceive(long connectionId, int channelId, byte[] data) {
            }

            @Override
            public void onServiceConnectionLost(long connectionId, int reason) {
            }
        }

        /** The answer crosses the air link, so it arrives after the connection call returns. */
        @Override
        protected void onServiceConnectionResponse(PeerAgent peerAgent, BaseSocket socket, int result) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    JSONObject info = new JSONObject()
                            .put("type", 1).put("device_id", "AABBCCDDEEFF").put("version", 17)
                            .put("display_name", "Tapped phone").put("device_name", "Tapped")
                            .put("flag", 1).put("vender", 0).put("key", "").put("account_id", "");
                    socket.secureSend(getServiceChannelId(0), info.toString().getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        }
    }

    @Test
    public void tapSendsTheFilesInViewAsAnNfcTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_ADVERTISE", "android.permission.NEARBY_WIFI_DEVICES",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.POST_NOTIFICATIONS");
        SpUtils.setCtaDialogShouldShow(app, false);
        Settings.Secure.putInt(app.getContentResolver(), "location_mode", 3);
        new TappedPhone(app);

        Uri photo = Uri.parse("content://media/external/images/media/7");
        Intent filesInView = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, photo)
                .putExtra("isSendByNfc", true)
                .putExtra("deviceId", "AABBCCDDEEFF");
        SolletoDeviceHolder target = new SolletoDeviceHolder();
        target.setBleMac("AA:BB:CC:DD:EE:FF");

        SolleToClient client = Robolectric.setupService(SolleToClient.class);
        client.serviceStub.sendData(filesInView, target);
        // The task is put on the task manager's own thread.
        List<TransferTask> nfcTasks = TaskManager.Companion.getInstance().getTasksByType(AccessoryType.NFC_P2P);
        for (int i = 0; i < 250 && nfcTasks.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            nfcTasks = TaskManager.Companion.getInstance().getTasksByType(AccessoryType.NFC_P2P);
        }
        assertEquals(1, nfcTasks.size());
        TransferTask task = nfcTasks.get(0);
        assertNotNull(task.getSession().getDataList());
        assertEquals(1, task.getSession().getDataCount());
        assertEquals("AA:BB:CC:DD:EE:FF", NfcTransferManager.getInstance().getNfcAddress());
        assertFalse(NfcTransferManager.getInstance().getConnectCallback() != null);
    }
}
