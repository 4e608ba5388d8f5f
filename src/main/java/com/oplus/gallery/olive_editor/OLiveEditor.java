package com.oplus.gallery.olive_editor;

import mpf.MpfInfo;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import container.path.XmpInfo;

import java.io.IOException;

import image.ImageException;

import util.MimeTypesKt;
import util.LogUtils;
import olive.jpeg2.JpegOLiveEditorImpl;

/**
 * This class provides functions to handle write operations for
 * OLive images.
 * Standard Write Process:
 * 1. Create instance through the companion object.
 * 2. Invoke write operation.
 */
public interface OLiveEditor {
    Companion COMPANION = Companion.INSTANCE;

    /**
     * Returns null when the path is not an image file, so callers must check the result before
     * writing.
     */
    static OLiveEditor create(Context context, String filePath) {
        return COMPANION.create(context, filePath);
    }

    /**
     * To set a bitmap as cover in OLive image.
     *
     * @param bitmap image bitmap
     * @param coverTimestamp timestamp of image.
     * @return OK if operation is successful. Otherwise error code.
     * @throws IOException exception during operation
     */
    int setCover(Bitmap bitmap, long coverTimestamp) throws IOException, ImageException;

    /**
     * To set video trim range of OLive image.
     *
     * @param start start timestamp of video
     * @param end end timestamp of video
     */
    boolean setVideoTrimRange(long start, long end) throws ImageException;

    /**
     * To set status to determine whether the image is OLive type.
     *
     * @param value Status value.
     */
    boolean setOLiveEnable(boolean value) throws ImageException;

    /**
     * To write MPF info in OLive image.
     *
     * @param mpfInfo mpf info data source.
     */
    boolean writeMpfData(MpfInfo mpfInfo);

    /**
     * To get the XmpInfo of OLive Image.
     *
     * @return XmpInfo
     */
    XmpInfo getXmpData() throws ImageException;

    /**
     * To write XmpInfo data in OLive Image.
     *
     * @param xmpInfo xmp data source.
     */
    boolean writeXmpData(XmpInfo xmpInfo) throws ImageException;

    /**
     * To restore Original Cover in OLive Image.
     *
     * @return OK if operation is successful. Otherwise error code.
     * @throws IOException exception during operation
     */
    int restoreOriginalCover() throws IOException, ImageException;

    /**
     * Static Factory.
     */
    final class Companion {
        private static final String TAG = "OLIVE.OLiveEditor";
        public static final Companion INSTANCE = new Companion();

        /**
         * The private constructor keeps INSTANCE as the only Companion, reached through COMPANION.
         */
        private Companion() {}

        /**
         * To create a OLiveEditor instance.
         *
         * @param context context
         * @param filePath file path.
         * @return OLiveEditor, or null if the file is unsupported.
         */
        public OLiveEditor create(@NonNull Context context, @NonNull String filePath) {
            // Only a JPEG kind path gets the JPEG implementation; no other format is chosen
            // here.
            if (MimeTypesKt.isJpegKindMimeType(filePath)) {
                return new JpegOLiveEditorImpl(context, filePath);
            } else {
                // Unsupported files are logged and answered with null rather than an exception.
                LogUtils.log(TAG, "do not support this mime type", null, 4, null);
                return null;
            }
        }
    }
}
