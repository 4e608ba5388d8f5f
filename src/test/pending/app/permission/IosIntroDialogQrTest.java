package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import app.solleto.RomUpdateListManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.oplus.solleto.IdResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The intro walkthrough's first page shows a QR code that a phone camera reads as the link to the
 * iPhone app.
 */
@RunWith(RobolectricTestRunner.class)
public class IosIntroDialogQrTest {

    @Test
    public void firstPageShowsTheAppLinkAsQrCode() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light);
        IosIntroDialog.showIntroDetailDialog(context, "settings", false);
        assertTrue(IosIntroDialog.isDetailDialogShowing());

        ImageView sample = IosIntroDialog.currentDetailDialog.findViewById(IdResources.sample);
        Bitmap qr = ((BitmapDrawable) sample.getDrawable()).getBitmap();
        assertEquals(RomUpdateListManager.getIosAppUrl(context), read(qr));
    }

    /** Reads the code as a camera would: unpainted pixels count as white, with a white margin. */
    private static String read(Bitmap qr) throws Exception {
        int w = qr.getWidth();
        int h = qr.getHeight();
        int m = 16;
        int[] px = new int[(w + 2 * m) * (h + 2 * m)];
        java.util.Arrays.fill(px, 0xffffffff);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = qr.getPixel(x, y);
                px[(y + m) * (w + 2 * m) + x + m] = (c >>> 24) == 0 ? 0xffffffff : c;
            }
        }
        RGBLuminanceSource source = new RGBLuminanceSource(w + 2 * m, h + 2 * m, px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
