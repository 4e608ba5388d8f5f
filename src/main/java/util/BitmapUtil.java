package util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Bitmap helpers for the Live Photo export. */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** The bitmap turned clockwise by degrees; the same bitmap for a multiple of 360. */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        if (bitmap == null || degrees % 360f == 0f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap to path in the given format, making the folder; false on failure. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The bitmap mirrored (horizontally, vertically) and then turned clockwise by degrees, as the
     * EXIF orientation asks; null for a null bitmap.
     */
    public static Bitmap rotateAndFlip(Bitmap bitmap, float degrees, boolean flipHorizontal, boolean flipVertical) {
        if (bitmap == null) {
            return null;
        }
        if (!flipHorizontal && !flipVertical) {
            return rotate(bitmap, degrees);
        }
        Matrix matrix = new Matrix();
        matrix.postScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
