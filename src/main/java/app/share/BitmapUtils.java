package app.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Size;

import com.oplus.solleto.SolleToApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmaps of a transfer: the preview thumbnail sent before the files (as Base64 text or JPEG
 * bytes), thumbnails served over HTTP (WebP), the preview of a received BLE share, and the cached
 * account avatar.
 */
public abstract class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    private static final int THUMBNAIL_SIZE = 256;
    private static final String PREFS_BITMAP_STRINGS = "bitmap_strings";
    private static final String DIR_PREVIEW = "preview";
    private static final String DIR_AVATAR = "avatar";

    public static InputStream bitmapToWebpStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, 80, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        return Base64.encodeToString(bitmapToJpegBytes(bitmap, 80), Base64.NO_WRAP);
    }

    /** Null for null, empty or undecodable bytes. */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Thumbnail of the image or video at path: the whole image when fullSize, else at most
     * 256x256. Null when the file is neither or cannot be read.
     */
    public static Bitmap loadFileThumbnail(String path, boolean fullSize) {
        File file = new File(path);
        if (!file.isFile()) {
            SolleToLog.logWarn(TAG, "loadFileThumbnail not a file");
            return null;
        }
        if (FileTypeChecker.isVideoFile(file)) {
            try {
                return ThumbnailUtils.createVideoThumbnail(file, new Size(THUMBNAIL_SIZE, THUMBNAIL_SIZE), null);
            } catch (IOException e) {
                SolleToLog.logError(TAG, "loadFileThumbnail video " + e.getMessage());
                return null;
            }
        }
        if (fullSize) {
            return BitmapFactory.decodeFile(path);
        }
        try {
            return ThumbnailUtils.createImageThumbnail(file, new Size(THUMBNAIL_SIZE, THUMBNAIL_SIZE), null);
        } catch (IOException e) {
            SolleToLog.logError(TAG, "loadFileThumbnail image " + e.getMessage());
            return null;
        }
    }

    /** The preview sent to the receiver: from the local file when there is a path, else from the uri. */
    public static Bitmap loadPreview(Context context, Uri uri, String path) {
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = loadFileThumbnail(path, false);
            if (bitmap != null) {
                return bitmap;
            }
        }
        if (uri == null) {
            return null;
        }
        try {
            return context.getContentResolver().loadThumbnail(uri, new Size(THUMBNAIL_SIZE, THUMBNAIL_SIZE), null);
        } catch (Exception e) {
            SolleToLog.logError(TAG, "loadPreview " + e.getMessage());
            return null;
        }
    }

    public static Bitmap decodeUriBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            SolleToLog.logError(TAG, "decodeUriBitmap " + e.getMessage());
            return null;
        }
    }

    /** The frame of the video at uri that stands for it; null when there is none. */
    public static Bitmap getVideoThumbnail(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            SolleToLog.logError(TAG, "getVideoThumbnail " + e.getMessage());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                SolleToLog.logError(TAG, "getVideoThumbnail release " + e.getMessage());
            }
        }
    }

    /** Keeps the thumbnail text received for a transfer under its id, for loadBitmapString. */
    public static void saveBitmapToCache(Context context, String id, String text) {
        bitmapStrings(context).edit().putString(id, text).apply();
    }

    /** The thumbnail kept under id by saveBitmapToCache; null when none is kept or it cannot be decoded. */
    public static Bitmap loadBitmapString(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String text = bitmapStrings(context).getString(id, null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return bytesToBitmap(Base64.decode(text, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            SolleToLog.logError(TAG, "loadBitmapString " + e.getMessage());
            return null;
        }
    }

    public static void clearBitmapStrings(Context context) {
        bitmapStrings(context).edit().clear().apply();
    }

    /** Writes the preview of a received share to the cache as JPEG; its file uri, or null on failure. */
    public static Uri cachePreviewBitmap(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), DIR_PREVIEW);
        File file = new File(dir, "preview_" + System.currentTimeMillis() + ".jpg");
        return writeBitmap(dir, file, bitmap, Bitmap.CompressFormat.JPEG) ? Uri.fromFile(file) : null;
    }

    /** Caches the avatar downloaded from url (one file per url). */
    public static void saveBitmapToCache(String url, Bitmap bitmap) {
        if (TextUtils.isEmpty(url) || bitmap == null) {
            return;
        }
        File dir = avatarDir();
        writeBitmap(dir, new File(dir, avatarName(url)), bitmap, Bitmap.CompressFormat.PNG);
    }

    /** The avatar cached for url; null when it was not cached. */
    public static Bitmap loadCachedBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = new File(avatarDir(), avatarName(url));
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Deletes the cached avatars. */
    public static void clearCacheDir() {
        File[] files = avatarDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    SolleToLog.logWarn(TAG, "clearCacheDir cannot delete a file");
                }
            }
        }
    }

    private static SharedPreferences bitmapStrings(Context context) {
        return context.getSharedPreferences(PREFS_BITMAP_STRINGS, Context.MODE_PRIVATE);
    }

    private static File avatarDir() {
        return new File(SolleToApplication.getContext().getCacheDir(), DIR_AVATAR);
    }

    private static String avatarName(String url) {
        return Integer.toHexString(url.hashCode()) + ".png";
    }

    private static boolean writeBitmap(File dir, File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            SolleToLog.logError(TAG, "writeBitmap cannot create the folder");
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            SolleToLog.logError(TAG, "writeBitmap " + e.getMessage());
            return false;
        }
    }
}
