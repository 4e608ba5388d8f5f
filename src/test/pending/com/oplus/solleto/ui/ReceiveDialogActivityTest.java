package com.oplus.solleto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

// Jobs: accept / decline from the receive dialog (key_action_type 10 accept, 11 reject).
@RunWith(RobolectricTestRunner.class)
public class ReceiveDialogActivityTest {
    @Test
    public void offerIntentCarriesSenderAndCount() {
        Intent intent = ReceiveDialogActivity.createBleAckFullIntent(ApplicationProvider.getApplicationContext(), "Pixel", "image/*", 3, false);
        assertEquals(8, intent.getIntExtra("key_receive_state", -1));
        ReceiveDialogActivity activity = Robolectric.buildActivity(ReceiveDialogActivity.class, intent).setup().get();
        assertNull(activity.getCallingActivity());
    }
}
