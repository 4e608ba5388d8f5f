package watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Size;

import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer;
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javolution.io.Struct;
import app.share.SolleToLog;
import watermark2.AiWatermarkFileExtendInfo;

/**
 * Reads watermark settings stored as extension data next to an image, along with the decoded image
 * itself. Call close when done to recycle the bitmap and close the container.
 */
public class WatermarkFileOperator {
    private static final String AI_WATERMARK_MASTER_PARAMS_KEY = "watermark.master.params";
    public FileExtendedContainer fileExtendedContainer;
    public Bitmap bitmap = null;

    /**
     * Both fields are set to null after release, so a second call does nothing.
     */
    public void close() throws IOException {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        if (fileExtendedContainer != null) {
            fileExtendedContainer.close();
            fileExtendedContainer = null;
        }
    }

    /**
     * Returns null when no container is open or the file has no entry under the master key. The
     * entry's bytes are read as little-endian.
     */
    public AiWatermarkFileExtendInfo getMasterParams() {
        AiWatermarkFileExtendInfo readFrom;
        if (fileExtendedContainer == null) {
            SolleToLog.error("WatermarkFileOperator", "[getAiMasterWatermarkExtInfo] fileExtendedContainer null");
            return null;
        }
        byte[] extData = fileExtendedContainer.getExtensionData(AI_WATERMARK_MASTER_PARAMS_KEY);
        if (extData != null) {
            readFrom = AiWatermarkFileExtendInfo.read(ByteBuffer.wrap(extData).order(ByteOrder.LITTLE_ENDIAN));
        } else {
            readFrom = null;
        }
        return readFrom;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Uses the decoded bitmap's size first. Otherwise it decodes only the bounds of the
     * container's original data, so no pixel memory is allocated. Returns null when neither source
     * is available.
     */
    public final Size getPhotoSize() {
        if (this.bitmap != null) {
            return new Size(this.bitmap.getWidth(), this.bitmap.getHeight());
        }
        FileExtendedContainer fileExtendedContainer = this.fileExtendedContainer;
        if (fileExtendedContainer == null) {
            SolleToLog.error("WatermarkFileOperator", "[getPhotoSize] fileExtendedContainer null");
            return null;
        }
        byte[] originData = fileExtendedContainer.getOriginalData();
        if (originData != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With bounds-only decoding, BitmapFactory fills outWidth and outHeight and returns no
            // bitmap. If the bytes cannot be decoded, the size comes back as -1 by -1 rather than
            // null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(originData, 0, originData.length, options);
            return new Size(options.outWidth, options.outHeight);
        }
        SolleToLog.error("WatermarkFileOperator", "[getPhotoSize] originData null");
        return null;
    }

    public WatermarkParams getWatermarkParams() {
        FileExtendedContainer fileExtendedContainer = this.fileExtendedContainer;
        if (fileExtendedContainer == null) {
            SolleToLog.error("WatermarkFileOperator", "[getWatermarkParams] fileExtendedContainer null");
            return null;
        }
        byte[] extData = fileExtendedContainer.getExtensionData("watermark.params");
        if (extData == null) {
            return null;
        }
        // The photo size is needed to flip the stored rect's y axis. A null size is handled inside
        // computeDisplayRect.
        Size photoSize = getPhotoSize();
        ParamsReader paramsReader = new ParamsReader();
        // This buffer is little-endian, matching the byte order the reader reports from byteOrder.
        paramsReader.setByteBuffer(ByteBuffer.wrap(extData).order(ByteOrder.LITTLE_ENDIAN), 0);
        return paramsReader.toWatermarkParams(photoSize);
    }

    /**
     * A failed bitmap decode is only logged, and the container is still opened afterwards. So
     * bitmap can be null while the extension data is still readable.
     */
    public void open(Context context, Uri uri) {
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            this.bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception exception) {
            SolleToLog.error("WatermarkFileOperator", "[open] exception: " + exception.getMessage());
        }
        this.fileExtendedContainer = new FileExtendedContainer();
        this.fileExtendedContainer.setDataSource(context, uri, OpenFileMode.MODE_READ);
    }

    /**
     * Turns the stored numeric indices into enums. An unknown index falls back to a default
     * instead of failing.
     */
    public static final class ParamsReader extends Struct {
        public final Float32 version = new Float32();
        public final Signed32 patternIndex = new Signed32();
        public final Bool showDeviceFlag = new Bool();
        public final Bool showLocationFlag = new Bool();
        public final Bool showTimeFlag = new Bool();
        public final Signed32 textSizeIndex = new Signed32();
        public final Signed32 positionIndex = new Signed32();
        public final Float32[] rectValues = array(new Float32[4]);
        public final Signed32 rotation = new Signed32();
        public final Float64 latitude = new Float64();
        public final Float64 longitude = new Float64();

        /**
         * Any index not listed here, including 4 to 7, gives PATTERN_NORMAL. PATTERN_NO_WATERMARK
         * is never returned.
         */
        public final WatermarkPattern getPattern() {
            switch (this.patternIndex.get()) {
                case 0:
                    return WatermarkPattern.PATTERN_NORMAL;
                case 1:
                    return WatermarkPattern.PATTERN_FRAME;
                case 2:
                    return WatermarkPattern.PATTERN_STREET;
                case 3:
                    return WatermarkPattern.PATTERN_LONELY_PLANET;
                case 8:
                    return WatermarkPattern.PATTERN_COLOR;
                case 101:
                    return WatermarkPattern.PATTERN_PRIVACY;
                case 102:
                    return WatermarkPattern.PATTERN_SPRING_FESTIVAL;
                default:
                    return WatermarkPattern.PATTERN_NORMAL;
            }
        }

        /**
         * An unknown index gives LEFT_BOTTOM, unlike the BOTTOM default of a fresh
         * WatermarkParams.
         */
        public final WatermarkPosition getPosition() {
            switch (this.positionIndex.get()) {
                case 0:
                    return WatermarkPosition.LEFT_TOP;
                case 1:
                    return WatermarkPosition.LEFT_BOTTOM;
                case 2:
                    return WatermarkPosition.CENTER;
                case 3:
                    return WatermarkPosition.BOTTOM;
                case 4:
                    return WatermarkPosition.RIGHT_TOP;
                case 5:
                    return WatermarkPosition.RIGHT_BOTTOM;
                default:
                    return WatermarkPosition.LEFT_BOTTOM;
            }
        }

        /**
         * An unknown index gives MEDIUM, while a fresh WatermarkParams defaults to SMALL.
         */
        public final WatermarkTextSize getTextSize() {
            switch (this.textSizeIndex.get()) {
                case 0:
                    return WatermarkTextSize.SMALL;
                case 1:
                    return WatermarkTextSize.MEDIUM;
                case 2:
                    return WatermarkTextSize.LARGE;
                default:
                    return WatermarkTextSize.MEDIUM;
            }
        }

        /**
         * The stored values are left, top, width and height. With fewer than four entries the
         * result is an empty rect, which cropToDisplayRect treats as no crop.
         */
        public final RectF computeDisplayRect(Float32[] rectValues, Size photoSize) {
            if (rectValues.length >= 4) {
                float left = rectValues[0].get();
                float top = rectValues[1].get();
                float width = rectValues[2].get();
                float height = rectValues[3].get();
                // Stored y is measured from the bottom edge; flip it against the photo height
                float photoHeight = photoSize != null ? photoSize.getHeight() : top + height;
                // Example: photo height 1000, stored top 50 and height 100 give bottom 950, so the
                // rect is (left, 850, left + width, 950). Without a photo size the height is top +
                // height, so the rect starts at y 0.
                float bottom = photoHeight - top;
                return new RectF(left, bottom - height, width + left, bottom);
            }
            return new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        }

        @Override
        public ByteOrder byteOrder() {
            return ByteOrder.LITTLE_ENDIAN;
        }

        /**
         * Fields are only read when the stored version is high enough. Rotation needs version 1.1
         * or later, and latitude and longitude need 1.2 or later. Older data gets rotation 0 and
         * coordinates 0.0.
         */
        public WatermarkParams toWatermarkParams(Size photoSize) {
            double realLatitude;
            double realLongitude = 0.0;
            int realRotation = 0;
            if (this.version.get() >= 1.1f) {
                realRotation = this.rotation.get();
            }
            if (this.version.get() >= 1.2f) {
                realLatitude = this.latitude.get();
            } else {
                realLatitude = 0.0;
            }
            if (this.version.get() >= 1.2f) {
                realLongitude = this.longitude.get();
            }
            WatermarkPattern pattern = getPattern();
            WatermarkTextSize textSize = getTextSize();
            WatermarkPosition position = getPosition();
            WatermarkParams watermarkParams = new WatermarkParams();
            watermarkParams.setPattern(pattern);
            watermarkParams.setShowDevice(this.showDeviceFlag.get());
            watermarkParams.setShowLocation(this.showLocationFlag.get());
            watermarkParams.setShowTime(this.showTimeFlag.get());
            watermarkParams.setTextSize(textSize);
            watermarkParams.setPosition(position);
            watermarkParams.setDisplayRect(computeDisplayRect(this.rectValues, photoSize));
            watermarkParams.setRotation(realRotation);
            watermarkParams.setLatitude(realLatitude);
            watermarkParams.setLongitude(realLongitude);
            return watermarkParams;
        }
    }
}
