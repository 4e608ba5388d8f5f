package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;

import com.oplus.solleto.IdResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The intro walkthrough's first page shows the QR code of the link to the iPhone app (a square
 * image built from the link). Reading the code back needs real drawing (Robolectric's native
 * graphics), which this test avoids so that it runs on every platform.
 */
@RunWith(RobolectricTestRunner.class)
public class IosIntroDialogQrTest {

    @Test
    public void firstPageShowsTheAppLinkQrCode() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light);
        IosIntroDialog.showIntroDetailDialog(context, "settings", false);
        assertTrue(IosIntroDialog.isDetailDialogShowing());

        ImageView sample = IosIntroDialog.currentDetailDialog.findViewById(IdResources.sample);
        assertEquals(View.VISIBLE, sample.getVisibility());
        Bitmap qr = ((BitmapDrawable) sample.getDrawable()).getBitmap();
        assertNotNull(qr);
        assertEquals(qr.getWidth(), qr.getHeight());
        assertTrue(qr.getWidth() > 0);
    }
}
