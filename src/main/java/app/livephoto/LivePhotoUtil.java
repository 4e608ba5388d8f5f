package app.livephoto;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Gainmap;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import com.adobe.xmp.XMPException;

import image.ImageException;
import metadata.tag.TagReaderImpl;
import util.BitmapUtil;
import util.FileUtil;
import util.FloatUtil;
import app.share.SolleToLog;
import uri.UriSource;
import watermark.BitmapUtils;
import watermark.WatermarkFileOperator;
import watermark.WatermarkParams;
import watermark2.AiWatermarkFileExtendInfo;

/**
 * Static helpers for Live Photo export: a video remux that moves the first frame to time zero,
 * image crop and resize, and a JPEG save that writes any gainmap to its own file. Returned bundles
 * carry "export_code": 1 for success, -1 when the input can't be decoded or sized, -6 when the
 * primary JPEG can't be saved.
 */
public abstract class LivePhotoUtil {
    private static final String TAG = "OLiveUtil";

    /**
     * Returns false when no PackageManager is available.
     */
    public static boolean hasOliveFeature(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm != null && pm.hasSystemFeature("oplus.software.gallery.olive");
    }

    /**
     * Short side over long side, so the result is the same in either orientation and lies in (0,
     * 1]. For example, 4000x3000 and 3000x4000 both give 0.75. Returns 0 when either side is not
     * positive.
     */
    public static float aspectRatio(int width, int height) {
        if (width > 0 && height > 0) {
            if (width > height) {
                return (float) height / width;
            }
            return (float) width / height;
        }
        return 0.0f;
    }

    /**
     * Returns 1 on success, -4 when there is neither a video nor an audio track, and -6 on any
     * exception. The output file is deleted on -4 and -6.
     */
    public static int fixFirstFramePts(String inputFile, final String outputFile) {
        try {
            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(inputFile);
            int videoTrackIndex = -1;
            int audioTrackIndex = -1;
            int maxBufferSize = 4096;
            // If a file has several tracks of one kind, the last one wins.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString("mime");
                // A track without a MIME type throws here, and the method returns -6.
                Objects.requireNonNull(mime);
                if (mime.startsWith("video/")) {
                    videoTrackIndex = i;
                } else if (mime.startsWith("audio/")) {
                    audioTrackIndex = i;
                }
            }
            // Format 0 is MPEG-4 output. The muxer is created before the track check, so the early
            // returns below delete the file it opened.
            MediaMuxer muxer = new MediaMuxer(outputFile, 0);
            if (videoTrackIndex == -1 && audioTrackIndex == -1) {
                FileUtil.deleteFile(outputFile);
                muxer.release();
                extractor.release();
                SolleToLog.error(TAG, "[fixFirstFramePTS] missing video or audio track.");
                return -4;
            }
            int muxerVideoTrack = -1;
            int muxerAudioTrack = -1;
            if (videoTrackIndex != -1) {
                MediaFormat videoFormat = extractor.getTrackFormat(videoTrackIndex);
                extractor.selectTrack(videoTrackIndex);
                long time = extractor.getSampleTime();
                if (time == 0) {
                    // Already starts at zero: a plain copy is enough.
                    FileUtil.deleteFile(outputFile);
                    muxer.release();
                    extractor.release();
                    FileUtil.copyFile(new File(inputFile), new File(outputFile));
                    // The copy path reports success the same way as the remux path.
                    return 1;
                }
                // Tracks must be added before start(); addTrack after start throws.
                muxerVideoTrack = muxer.addTrack(videoFormat);
                muxer.setOrientationHint(videoFormat.getInteger(MediaFormat.KEY_ROTATION, 0));
                // The buffer is sized as one pixel byte per frame pixel. For example, 1920x1080
                // gives 2,073,600 bytes, and missing keys give 1440x1080 = 1,555,200. Audio reuses
                // this size; without a video track it stays at 4096.
                maxBufferSize = videoFormat.getInteger(MediaFormat.KEY_WIDTH, 1440) * videoFormat.getInteger(MediaFormat.KEY_HEIGHT, 1080);
            }
            if (audioTrackIndex != -1) {
                MediaFormat audioFormat = extractor.getTrackFormat(audioTrackIndex);
                muxerAudioTrack = muxer.addTrack(audioFormat);
            }
            // Both tracks are added by now. Video is then written in full before any audio.
            muxer.start();
            if (videoTrackIndex != -1 && muxerVideoTrack != -1) {
                copyTrackSamples(extractor, muxer, videoTrackIndex, muxerVideoTrack, maxBufferSize);
            }
            if (audioTrackIndex != -1 && muxerAudioTrack != -1) {
                copyTrackSamples(extractor, muxer, audioTrackIndex, muxerAudioTrack, maxBufferSize);
            }
            muxer.stop();
            muxer.release();
            extractor.release();
            return 1;
        } catch (Exception e) {
            SolleToLog.error(TAG, "[fixFirstFramePTS] exception: " + e.getMessage());
            FileUtil.deleteFile(outputFile);
            return -6;
        }
    }

    /**
     * Copies every sample of one track until readSampleData returns 0 or less. For a video track
     * only the first sample's time is forced to zero; later samples keep their source times.
     * bufSize must hold the largest sample of the track.
     */
    public static void copyTrackSamples(MediaExtractor extractor, MediaMuxer muxer, int inputTrack, int outputTrack, int bufSize) {
        MediaFormat format = extractor.getTrackFormat(inputTrack);
        extractor.selectTrack(inputTrack);
        ByteBuffer buffer = ByteBuffer.allocate(bufSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        String type = format.getString("mime");
        if (type != null && type.startsWith("video/")) {
            // The first video sample is written with a presentation time of zero.
            int size = extractor.readSampleData(buffer, 0);
            info.flags = extractor.getSampleFlags();
            info.size = size;
            info.offset = 0;
            info.presentationTimeUs = 0L;
            muxer.writeSampleData(outputTrack, buffer, info);
            extractor.advance();
        }
        while (true) {
            int sampleSize = extractor.readSampleData(buffer, 0);
            if (sampleSize > 0) {
                info.size = sampleSize;
                info.flags = extractor.getSampleFlags();
                info.offset = 0;
                info.presentationTimeUs = extractor.getSampleTime();
                muxer.writeSampleData(outputTrack, buffer, info);
                extractor.advance();
            } else {
                return;
            }
        }
    }

    /**
     * True only when the tag reader finds a valid tag. ImageException from opening the source
     * propagates.
     */
    public static boolean canDecodeImage(Context context, Uri uri) throws ImageException, XMPException {
        UriSource uriSource = new UriSource(context, uri);
        TagReaderImpl tagReader = new TagReaderImpl(uriSource);
        return tagReader.hasValidTag();
    }

    /**
     * Returns export_code -1 if the watermark operator yields no bitmap. Otherwise it returns the
     * bundle from saveImageWithGainmap.
     */
    public static Bundle cropWithWatermark(Context context, Uri uri, float rotate, String outputFile, float ratio) throws IOException {
        Bitmap outBitmap;
        Bundle result = new Bundle();
        WatermarkFileOperator wmOperator = new WatermarkFileOperator();
        wmOperator.open(context, uri);
        Bitmap inBitmap = wmOperator.getBitmap();
        if (inBitmap == null) {
            SolleToLog.error(TAG, "[cropImageExtendedWaterMark] fail: can't decode image success.");
            result.putInt("export_code", -1);
            return result;
        }
        outBitmap = cropBitmap(inBitmap, wmOperator, rotate, ratio);
        result = saveImageWithGainmap(outBitmap, outputFile);
        wmOperator.close();
        return result;
    }

    /**
     * A negative ratio, or one approximately equal to the current aspect, only rotates the image.
     * Otherwise a base image is chosen from the watermark data and then trimmed toward ratio.
     */
    public static Bitmap cropBitmap(Bitmap inBitmap, WatermarkFileOperator wmOperator, float rotate, float ratio) {
        float aspect = aspectRatio(inBitmap.getWidth(), inBitmap.getHeight());
        Bitmap outBitmap = null;
        if (!(ratio < 0.0f) && !FloatUtil.approximatelyEqual(aspect, ratio)) {
            WatermarkParams params = wmOperator.getWatermarkParams();
            AiWatermarkFileExtendInfo masterParams = wmOperator.getMasterParams();
            // Decorated watermark patterns are cropped to their display rect, with rotate
            // truncated to whole degrees.
            if (params != null && BitmapUtils.isDecoratedPattern(params.getPattern())) {
                outBitmap = BitmapUtils.cropToDisplayRect(inBitmap, (int) rotate, params);
            } else if (masterParams != null && Math.abs(aspect - ratio) > 0.01f) {
                RectF rect = masterParams.getImageDisplayRect();
                outBitmap = Bitmap.createBitmap(inBitmap, (int) rect.left, (int) rect.top, (int) (rect.right - rect.left), (int) (rect.bottom - rect.top));
            } else {
                outBitmap = BitmapUtil.rotate(inBitmap, rotate);
            }
            int width = outBitmap.getWidth();
            int height = outBitmap.getHeight();
            float newAspect = aspectRatio(width, height);
            // Only an image more elongated than ratio is trimmed, and only on its long side. For
            // example, 4000x2000 with ratio 0.75 gives 2666x2000.
            if (newAspect < ratio) {
                int cropWidth = width > height ? (int) (height / ratio) : width;
                int cropHeight = width > height ? height : (int) (width / ratio);
                // Skipped when a side would truncate to 0 or nothing would change.
                if (cropWidth > 0 && cropHeight > 0 && (cropWidth != width || cropHeight != height)) {
                    // Large differences are cut from the top-left corner. Differences of 0.01 or
                    // less are rescaled instead. For example, 4000x2990 with ratio 0.75 is scaled
                    // to 3986x2990.
                    if (Math.abs(newAspect - ratio) > 0.01f) {
                        outBitmap = Bitmap.createBitmap(outBitmap, 0, 0, cropWidth, cropHeight);
                    } else {
                        outBitmap = Bitmap.createScaledBitmap(outBitmap, cropWidth, cropHeight, true);
                    }
                }
            }
        } else {
            outBitmap = BitmapUtil.rotate(inBitmap, rotate);
        }
        return outBitmap;
    }

    /**
     * Rotates, then scales (never crops) to the target ratio, stretching the long side in either
     * direction. For example, 4000x3000 with ratio 0.5625 becomes 5333x3000. A ratio of 0 or less
     * skips scaling.
     */
    public static Bundle resizeImage(Context context, Uri uri, float rotate, String outputFile, float ratio) {
        Bitmap bitmap;
        Bundle result = new Bundle();
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            SolleToLog.error(TAG, "[resizeImage] open uri exception: " + e.getMessage());
            result.putInt("export_code", -1);
            return result;
        }
        if (bitmap == null) {
            SolleToLog.error(TAG, "resizeImage fail: can't decode image success.");
            result.putInt("export_code", -1);
            return result;
        }
        Bitmap rotated = BitmapUtil.rotate(bitmap, rotate);
        int width = rotated.getWidth();
        int height = rotated.getHeight();
        float aspect = aspectRatio(width, height);
        if (ratio > 0.0f && !FloatUtil.approximatelyEqual(aspect, ratio)) {
            int swidth = width > height ? (int) (height / ratio) : width;
            int sheight = width > height ? height : (int) (width / ratio);
            // Very small inputs can truncate a side to 0, which createScaledBitmap rejects.
            if (swidth <= 0 || sheight <= 0) {
                SolleToLog.error(TAG, "[resizeImage] invalid dimension.");
                result.putInt("export_code", -1);
                return result;
            }
            rotated = Bitmap.createScaledBitmap(rotated, swidth, sheight, true);
        }
        result = saveImageWithGainmap(rotated, outputFile);
        return result;
    }

    /**
     * outputFile must contain a '.'; the gainmap name is built by cutting at the last one, so
     * "/x/img.jpg" gives "/x/img_gainmap.jpg".
     */
    public static Bundle saveImageWithGainmap(Bitmap bitmap, String outputFile) {
        Bundle result = new Bundle();
        Gainmap gainmap = null;
        Bitmap gainmapBitmap = null;
        // Gainmap APIs exist only from API 34. The gainmap is detached so the primary JPEG is
        // encoded without it. This also changes the caller's bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            gainmap = bitmap.getGainmap();
            if (gainmap != null) {
                gainmapBitmap = gainmap.getGainmapContents();
            }
            bitmap.setGainmap(null);
        }
        // A primary save failure returns -6 before any gainmap file is written.
        if (!BitmapUtil.saveBitmap(bitmap, outputFile, Bitmap.CompressFormat.JPEG, 100)) {
            SolleToLog.error(TAG, "save primary image fail.");
            result.putInt("export_code", -6);
            return result;
        }
        String gainmapOut = null;
        if (gainmapBitmap != null) {
            gainmapOut = outputFile.substring(0, outputFile.lastIndexOf(".")) + "_gainmap.jpg";
            // A failed gainmap save is not fatal: export_code stays 1 and "export_gainmap" is left
            // out.
            if (!BitmapUtil.saveBitmap(gainmapBitmap, gainmapOut, Bitmap.CompressFormat.JPEG, 100)) {
                SolleToLog.error(TAG, "save gainmap image fail.");
                gainmapOut = null;
            }
        }
        result.putInt("export_code", 1);
        result.putString("export_image", outputFile);
        if (gainmapOut != null) {
            result.putString("export_gainmap", gainmapOut);
        }
        return result;
    }
}
