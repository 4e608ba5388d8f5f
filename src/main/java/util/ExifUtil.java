package util;

import android.media.ExifInterface;
import android.util.Pair;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import app.share.SolleToLog;

/**
 * EXIF helpers for the OLive packer: the source image's tags are read once, its orientation is
 * baked into the pixels, and the tags are written back on the re-encoded file with the OLive
 * flags (olive flag in the user comment, LUT flag in the maker note).
 */
public final class ExifUtil {
    private static final String TAG = "ExifUtil";

    private ExifUtil() {
    }

    /** The tags of one image, less those that describe its encoding, which the new file has of its own. */
    public static final class ExifInfo {
        private final Map<String, String> attributes = new LinkedHashMap<>();
        private int orientation = ExifInterface.ORIENTATION_NORMAL;
        private String lutFlag;
        private String oliveFlag;

        public void setLutFlag(String lutFlag) {
            this.lutFlag = lutFlag;
        }

        public void setOliveFlag(String oliveFlag) {
            this.oliveFlag = oliveFlag;
        }
    }

    /** The tags of the image at path; null when it can't be read. */
    public static ExifInfo readExif(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            ExifInfo info = new ExifInfo();
            for (String tag : copiedTags()) {
                String value = exif.getAttribute(tag);
                if (value != null) {
                    info.attributes.put(tag, value);
                }
            }
            info.orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return info;
        } catch (IOException | RuntimeException e) {
            SolleToLog.logError(TAG, "readExif failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Writes the tags of info on the image at path, which is upright now (orientation normal);
     * false when the file can't be written.
     */
    public static boolean writeExif(String path, ExifInfo info) {
        try {
            ExifInterface exif = new ExifInterface(path);
            for (Map.Entry<String, String> entry : info.attributes.entrySet()) {
                exif.setAttribute(entry.getKey(), entry.getValue());
            }
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            if (info.oliveFlag != null) {
                exif.setAttribute(ExifInterface.TAG_USER_COMMENT, info.oliveFlag);
            }
            if (info.lutFlag != null) {
                exif.setAttribute(ExifInterface.TAG_MAKER_NOTE, info.lutFlag);
            }
            exif.saveAttributes();
            return true;
        } catch (IOException | RuntimeException e) {
            SolleToLog.logError(TAG, "writeExif failed: " + e.getMessage());
            return false;
        }
    }

    /** Clockwise degrees that turn the stored pixels upright, applied after the flip of getFlip. */
    public static float getRotationDegrees(ExifInfo info) {
        switch (info.orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 90f;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180f;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 270f;
            default:
                return 0f;
        }
    }

    /** Horizontal (first) and vertical (second) mirroring of the stored pixels, done before the turn. */
    public static Pair<Boolean, Boolean> getFlip(ExifInfo info) {
        int o = info.orientation;
        boolean horizontal = o == ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                || o == ExifInterface.ORIENTATION_TRANSPOSE || o == ExifInterface.ORIENTATION_TRANSVERSE;
        return new Pair<>(horizontal, o == ExifInterface.ORIENTATION_FLIP_VERTICAL);
    }

    private static String[] sTags;

    /** Every TAG_ name ExifInterface knows, less orientation, sizes and thumbnail offsets. */
    private static synchronized String[] copiedTags() {
        if (sTags == null) {
            java.util.List<String> tags = new java.util.ArrayList<>();
            for (Field field : ExifInterface.class.getFields()) {
                if (!field.getName().startsWith("TAG_") || !Modifier.isStatic(field.getModifiers())
                        || field.getType() != String.class) {
                    continue;
                }
                try {
                    String tag = (String) field.get(null);
                    if (!isEncodingTag(tag) && !tags.contains(tag)) {
                        tags.add(tag);
                    }
                } catch (IllegalAccessException ignored) {
                    // public fields only
                }
            }
            sTags = tags.toArray(new String[0]);
        }
        return sTags;
    }

    private static boolean isEncodingTag(String tag) {
        return tag.equals(ExifInterface.TAG_ORIENTATION) || tag.equals(ExifInterface.TAG_IMAGE_WIDTH)
                || tag.equals(ExifInterface.TAG_IMAGE_LENGTH) || tag.equals(ExifInterface.TAG_PIXEL_X_DIMENSION)
                || tag.equals(ExifInterface.TAG_PIXEL_Y_DIMENSION) || tag.startsWith("JPEGInterchangeFormat")
                || tag.startsWith("Strip") || tag.equals(ExifInterface.TAG_COMPRESSION)
                || tag.equals(ExifInterface.TAG_THUMBNAIL_IMAGE_LENGTH) || tag.equals(ExifInterface.TAG_THUMBNAIL_IMAGE_WIDTH);
    }
}
