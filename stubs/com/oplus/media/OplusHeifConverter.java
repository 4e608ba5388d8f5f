package com.oplus.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the phone maker's HEIF converter: decodes the image with android.graphics and
 * compresses it to JPEG.
 */
public class OplusHeifConverter {
    private OplusHeifConverter() {
    }

    /** false when the stream does not decode or the JPEG cannot be written. */
    public static boolean convertHeifToJpegFromStream(InputStream input, int quality, OutputStream output) {
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        if (bitmap == null) {
            return false;
        }
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        } finally {
            bitmap.recycle();
        }
    }
}
