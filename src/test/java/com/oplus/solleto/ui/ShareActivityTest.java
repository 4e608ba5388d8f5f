package com.oplus.solleto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * Sharing files opens the panel, which binds the share service (SolleToClient) to scan for
 * devices.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void sharingTwoFilesBindsTheShareService() {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.parse("content://media/external/images/media/1"));
        uris.add(Uri.parse("content://media/external/images/media/2"));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        ActivityController<ShareActivity> controller =
                Robolectric.buildActivity(ShareActivity.class, intent).setup();

        assertEquals(1, Shadows.shadowOf(controller.get().getApplication()).getBoundServiceConnections().size());
        assertTrue(!controller.get().isFinishing());
    }
}
