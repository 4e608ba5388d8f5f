package util;

import android.media.ExifInterface;
import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * EXIF of a Live Photo's image: read from the source, written back onto the re-encoded JPEG
 * (whose pixels are already upright, so the orientation goes back to normal and the size tags are
 * those of the new file), with the gallery's LUT flag (MakerNote) and OLive flag (UserComment).
 */
public final class ExifUtil {
    private static final String TAG = "ExifUtil";
    private static final String LUT_FLAG_TAG = ExifInterface.TAG_MAKER_NOTE;
    private static final String OLIVE_FLAG_TAG = ExifInterface.TAG_USER_COMMENT;
    /** Tags that describe the old encoding and are not copied. */
    private static final Set<String> NOT_COPIED = new HashSet<>(Arrays.asList(
            ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_IMAGE_WIDTH, ExifInterface.TAG_IMAGE_LENGTH,
            ExifInterface.TAG_PIXEL_X_DIMENSION, ExifInterface.TAG_PIXEL_Y_DIMENSION,
            ExifInterface.TAG_JPEG_INTERCHANGE_FORMAT, ExifInterface.TAG_JPEG_INTERCHANGE_FORMAT_LENGTH,
            ExifInterface.TAG_THUMBNAIL_IMAGE_WIDTH, ExifInterface.TAG_THUMBNAIL_IMAGE_LENGTH));
    private static List<String> allTags;

    private ExifUtil() {
    }

    /** The EXIF of one image: its orientation and the attributes to carry over. */
    public static final class ExifInfo {
        private final int orientation;
        private final Map<String, String> attributes;
        private String lutFlag;
        private String oliveFlag;

        ExifInfo(int orientation, Map<String, String> attributes) {
            this.orientation = orientation;
            this.attributes = attributes;
        }

        public int getOrientation() {
            return orientation;
        }

        public Map<String, String> getAttributes() {
            return attributes;
        }

        public void setLutFlag(String lutFlag) {
            this.lutFlag = lutFlag;
        }

        public void setOliveFlag(String oliveFlag) {
            this.oliveFlag = oliveFlag;
        }
    }

    /** The image's EXIF, or null when the file can't be read. */
    public static ExifInfo readExif(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            Map<String, String> attributes = new LinkedHashMap<>();
            for (String tag : tags()) {
                String value = exif.getAttribute(tag);
                if (value != null && !NOT_COPIED.contains(tag)) {
                    attributes.put(tag, value);
                }
            }
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return new ExifInfo(orientation, attributes);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "readExif failed: " + e.getMessage());
            return null;
        }
    }

    /** Writes the attributes and the flags that are set onto the image at path; false on failure. */
    public static boolean writeExif(String path, ExifInfo exifInfo) {
        try {
            ExifInterface exif = new ExifInterface(path);
            for (Map.Entry<String, String> entry : exifInfo.attributes.entrySet()) {
                exif.setAttribute(entry.getKey(), entry.getValue());
            }
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            if (exifInfo.lutFlag != null) {
                exif.setAttribute(LUT_FLAG_TAG, exifInfo.lutFlag);
            }
            if (exifInfo.oliveFlag != null) {
                exif.setAttribute(OLIVE_FLAG_TAG, exifInfo.oliveFlag);
            }
            exif.saveAttributes();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "writeExif failed: " + e.getMessage());
            return false;
        }
    }

    /** Clockwise degrees that turn the stored pixels upright. */
    public static float getRotationDegrees(ExifInfo exifInfo) {
        switch (exifInfo.orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90f;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180f;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270f;
            default:
                return 0f;
        }
    }

    /** Whether the pixels, once rotated, are mirrored left-right (first) or upside down (second). */
    public static Pair<Boolean, Boolean> getFlip(ExifInfo exifInfo) {
        int orientation = exifInfo.orientation;
        boolean horizontal = orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
        boolean vertical = orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL;
        return new Pair<>(horizontal, vertical);
    }

    /** Every EXIF tag name that ExifInterface knows (its TAG_ constants). */
    private static synchronized List<String> tags() {
        if (allTags == null) {
            List<String> tags = new ArrayList<>();
            for (Field field : ExifInterface.class.getFields()) {
                if (field.getName().startsWith("TAG_") && field.getType() == String.class
                        && Modifier.isStatic(field.getModifiers())) {
                    try {
                        tags.add((String) field.get(null));
                    } catch (IllegalAccessException ignored) {
                        // public constants are always readable
                    }
                }
            }
            allTags = tags;
        }
        return allTags;
    }
}
