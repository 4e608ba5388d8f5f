package com.oplus.solleto.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.coloros.solleto.TransferCallback;
import com.coloros.solleto.FileInfo;
import com.coloros.solleto.model.SharedRecord;
import com.oplus.interconnect.share.InternalSharedData;
import com.oplus.interconnect.share.InternalSharedRecord;
import com.oplus.solleto.nfc.SuperTouchManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.share.SolleToGlobalUtils;

/**
 * The system share service opens ShareHandlerActivity with what an app shared on a tap: the items
 * go to HandlerManager, which hands them on as shared records to the send side.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHandlerActivityTest {

    @After
    public void tearDown() {
        SuperTouchManager.getInstance().clear();
    }

    @Test
    public void sharedItemsReachTheSendSideAsRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> handed = new CopyOnWriteArrayList<>();
        SolleToGlobalUtils.getInstance().mDispatcher.register(new TransferCallback.Stub() {
            @Override
            public void onFileHandler(Intent intent) {
                handed.add(intent);
            }

            @Override
            public void onFileInfoReceived(FileInfo fileinfo) {
            }

            @Override
            public void onPercentChange(String s, int i, long l) {
            }

            @Override
            public void onResult(String s, int i) {
            }

            @Override
            public void onTransferStatusUpdate(String s, int i, List<String> list) {
            }
        }, "com.example.sender");
        SuperTouchManager.getInstance().setSuperTouch(true);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri photo = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        InternalSharedData data = InternalSharedData.newBuilder()
                .setName("photo")
                .addRecords(InternalSharedRecord.newBuilder()
                        .setType("image/*").setUri(photo.toString()))
                .putExtras("send_entrance", "com.oplus.gallery")
                .build();
        Intent intent = new Intent(app, ShareHandlerActivity.class).putExtra("share_data", data.toByteArray());
        Robolectric.buildActivity(ShareHandlerActivity.class, intent).setup();

        for (int i = 0; i < 100 && handed.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, handed.size());
        ArrayList<SharedRecord> records = handed.get(0).getParcelableArrayListExtra("sharedRecords", SharedRecord.class);
        assertEquals(1, records.size());
        assertEquals(photo.toString(), records.get(0).getUri());
    }
}
