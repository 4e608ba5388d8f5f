/*
 * read drives the export: readXmp gives the XMP, locateVideo turns it and the file size into a
 * byte range, and copyRange writes that range to a temporary file. LivePhotoUtil.fixFirstFramePts
 * rewrites that file as the final MP4, and LivePhotoUtil.cropWithWatermark writes the JPEG using
 * exifRotation and videoAspect. Each helper that reads the source calls openStream itself, so one
 * export reads the source several times. A failing stage ends the export with an export code in
 * the bundle or with an exception.
 */
package media.metadata;

import android.content.Context;
import android.media.ExifInterface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;

import com.adobe.xmp.XMPException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.util.List;

import app.livephoto.LivePhotoUtil;
import app.share.SolleToLog;
import container.path.XmpInfo;
import image.ImageException;
import metadata.tag.TagReaderImpl;
import uri.UriSource;

/**
 * Exports a motion photo (a still image with its video appended, described by the image's XMP
 * Container directory) as a JPEG and an MP4 for a Live Photo: the video is cut from the end of
 * the file and starts at time zero, the image is turned upright and trimmed to the video's aspect
 * ratio. Bundle keys: "export_code" (1 success, -1 not a motion photo or no video, else
 * LivePhotoUtil's code), "export_image", "export_video", "export_gainmap".
 */
public class JpegMetadataReader implements MetadataReader {
    private static final String TAG = "JpegMetadataReader";
    private static final String SEMANTIC_MOTION_PHOTO = "MotionPhoto";

    public static class JpegFactory implements MetadataReader.Factory {
        @Override
        public MetadataReader create() {
            return new JpegMetadataReader();
        }
    }

    @Override
    public Bundle read(Context context, Uri uri, String outDir, String imageName, String videoName) throws IOException, ImageException {
        Bundle result = new Bundle();
        UriSource source = new UriSource(context, uri);
        XmpInfo xmpInfo;
        try {
            // An XMPException is rethrown as ImageException carrying the uri, so read throws only
            // IOException and ImageException.
            xmpInfo = readXmp(context, uri, source);
        } catch (XMPException e) {
            throw new ImageException("bad xmp in " + uri, e);
        }
        // A stored size is used when there is one; a size of 0 or less is replaced by counting the
        // whole stream, which costs a full extra read.
        long fileSize = source.getSize();
        if (fileSize <= 0) {
            fileSize = countBytes(source);
        }
        // A null XmpInfo and a video that cannot be placed both end here with export_code -1,
        // before any file is written.
        long[] video = xmpInfo == null ? null : locateVideo(xmpInfo, fileSize);
        if (video == null) {
            SolleToLog.error(TAG, "read: no motion photo video in " + uri + ", xmp=" + xmpInfo);
            result.putInt("export_code", -1);
            return result;
        }
        File dir = new File(outDir);
        // mkdirs failing while the directory is still absent is the one case that throws before
        // anything is written.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + outDir);
        }
        File rawVideo = new File(dir, baseName(videoName) + ".raw.mp4");
        File videoFile = new File(dir, baseName(videoName) + ".mp4");
        // The video is copied raw first, then fixFirstFramePts writes the final file with its
        // first frame at time zero; the raw copy is deleted whatever code comes back.
        copyRange(source, video[0], video[1], rawVideo);
        int code = LivePhotoUtil.fixFirstFramePts(rawVideo.getPath(), videoFile.getPath());
        rawVideo.delete();
        // Any code other than 1 from the timestamp step is passed on as export_code, and no image
        // is produced.
        if (code != 1) {
            result.putInt("export_code", code);
            return result;
        }
        String imageFile = new File(dir, baseName(imageName) + ".jpg").getPath();
        // From here the bundle is the one cropWithWatermark returns, so nothing set earlier
        // carries over; the video path is added only when the image step also reports 1.
        result = LivePhotoUtil.cropWithWatermark(context, uri, exifRotation(source), imageFile, videoAspect(videoFile));
        if (result.getInt("export_code", 0) == 1) {
            result.putString("export_video", videoFile.getPath());
        }
        return result;
    }

    /** The XMP of the still image; null when it has none. */
    protected XmpInfo readXmp(Context context, Uri uri, UriSource source) throws XMPException, ImageException {
        return new TagReaderImpl(source).getTagInfo();
    }

    /**
     * Start and length of the video: the directory's MotionPhoto (or first video) item, counted
     * back from the end of the file over the items that follow it; without a directory, the
     * OpCamera video length at the end of the file. Null when neither fits in the file.
     */
    static long[] locateVideo(XmpInfo xmpInfo, long fileSize) {
        long start = -1;
        long length = 0;
        List<XmpInfo.ContainerItem> items = xmpInfo.getDirectory();
        int index = -1;
        if (items != null) {
            // Item 0 is skipped because it is the primary image. A MotionPhoto semantic wins and
            // ends the search; the first video/ item is kept as a fallback while the search goes
            // on.
            for (int i = 1; i < items.size(); i++) {
                XmpInfo.ContainerItem item = items.get(i);
                if (SEMANTIC_MOTION_PHOTO.equals(item.getSemantic()) || (index < 0 && item.getMime().startsWith("video/"))) {
                    index = i;
                    if (SEMANTIC_MOTION_PHOTO.equals(item.getSemantic())) {
                        break;
                    }
                }
            }
        }
        // Items sit back to back at the end of the file, so the chosen item starts at fileSize
        // minus its own length and the lengths of all later items. Example: fileSize 5,000,000 and
        // items of 1,200,000 (MotionPhoto) then 300,000 give tail 1,500,000, start 3,500,000 and
        // length 1,200,000.
        if (index > 0) {
            long tail = 0;
            for (int i = index; i < items.size(); i++) {
                tail += items.get(i).getLength();
            }
            length = items.get(index).getLength();
            start = fileSize - tail;
        } else if (xmpInfo.getVideoLength() > 0) {
            length = xmpInfo.getVideoLength();
            start = fileSize - length;
        }
        // A start of 0 or less would put the video where the still must begin, and an end past
        // fileSize means the lengths overrun the file; both are rejected.
        if (start <= 0 || length <= 0 || start + length > fileSize) {
            return null;
        }
        return new long[]{start, length};
    }

    private static void copyRange(UriSource source, long start, long length, File target) throws IOException {
        try (InputStream in = source.openStream(); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("cannot open source");
            }
            long skipped = 0;
            while (skipped < start) {
                long n = in.skip(start - skipped);
                // skip can return 0 before the end of the stream, so one read tells a true end (an
                // error) apart from a stream that would not skip, which then moves on by that one
                // byte.
                if (n <= 0) {
                    if (in.read() == -1) {
                        throw new IOException("source ends before the video");
                    }
                    n = 1;
                }
                skipped += n;
            }
            byte[] buffer = new byte[64 * 1024];
            long left = length;
            while (left > 0) {
                // The cast is bounded by the 64 KiB buffer, so a large remaining count cannot
                // overflow int.
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                // Running out before length bytes are copied is an error rather than a shorter
                // video.
                if (n == -1) {
                    throw new IOException("source ends inside the video");
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    private static long countBytes(UriSource source) throws IOException {
        try (InputStream in = source.openStream()) {
            if (in == null) {
                // -1 when the stream cannot be opened; locateVideo then gets a negative size.
                return -1;
            }
            long total = 0;
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                total += n;
            }
            return total;
        }
    }

    /** The image's EXIF orientation as clockwise degrees. */
    private static float exifRotation(UriSource source) {
        try (InputStream in = source.openStream()) {
            if (in == null) {
                return 0f;
            }
            // Only the three plain rotations map to degrees; normal, mirrored, transposed and
            // unknown orientations all give 0.
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90f;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180f;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270f;
                default:
                    return 0f;
            }
        } catch (IOException e) {
            // An unreadable EXIF falls back to 0 instead of failing the export.
            return 0f;
        }
    }

    /** Short side over long side of the video track; -1 (no trimming) when it has none. */
    private static float videoAspect(File video) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(video.getPath());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // The first video track that has both dimensions decides; audio and other tracks
                // are skipped.
                if (mime != null && mime.startsWith("video/")
                    && format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT)) {
                    float ratio = LivePhotoUtil.aspectRatio(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
                    // A ratio of 0 or less from aspectRatio is also reported as -1.
                    return ratio > 0f ? ratio : -1f;
                }
            }
        } catch (IOException e) {
            SolleToLog.error(TAG, "videoAspect: " + e.getMessage());
        } finally {
            extractor.release();
        }
        return -1f;
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot whole: clip.mov gives clip, a.b.jpg
        // gives a.b, and .hidden stays .hidden.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
