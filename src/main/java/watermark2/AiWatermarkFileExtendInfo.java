package watermark2;

import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Top-level extended info for a watermarked file: version, style, background, bitmap entries and
 * display rectangles.
 */
public final class AiWatermarkFileExtendInfo {

    public float version;

    public String styleId = "";

    public AiWatermarkBackgroundInfo background;

    public short bitmapNum;

    public ArrayList bitmaps;

    public RectF imageDisplayRect;

    public RectF videoDisplayRect;

    public AiWatermarkFileExtendInfo(Builder builder) {
        this.version = Builder.getVersion(builder);
        this.styleId = Builder.getStyleId(builder);
        this.background = Builder.getBackground(builder);
        this.bitmapNum = Builder.getBitmapNum(builder);
        this.bitmaps = Builder.getBitmaps(builder);
        this.imageDisplayRect = Builder.getImageDisplayRect(builder);
        this.videoDisplayRect = Builder.getVideoDisplayRect(builder);
    }

    /**
     * Layout: float version, 64-byte styleId, 146-byte background, short bitmap count, that many
     * bitmap entries, image rect, then an optional video rect.
     */
    public static AiWatermarkFileExtendInfo read(ByteBuffer byteBuffer) {
        short i;
        Builder builder = new Builder();
        builder.setVersion(byteBuffer.getFloat());
        byte[] styleIdBytes = new byte[64];
        byteBuffer.get(styleIdBytes, 0, 64);
        builder.setStyleId(new String(styleIdBytes, StandardCharsets.UTF_8));
        builder.setBackground(AiWatermarkBackgroundInfo.read(byteBuffer));
        short bitmapNum = byteBuffer.getShort();
        builder.setBitmapNum(bitmapNum);
        // A count of zero or less leaves bitmaps null. The counter is a short but stops at bitmapNum,
        // which is at most 32767, so it cannot wrap.
        if (bitmapNum > 0) {
            ArrayList bitmapInfos = new ArrayList();
            for (i = 0; i < bitmapNum; i = (short) (i + 1)) {
                bitmapInfos.add(AiWatermarkBitmapExtInfo.read(byteBuffer));
            }
            builder.setBitmaps(bitmapInfos);
        }
        // Unlike the video rect, this is required, and an underflow here propagates to the caller.
        builder.setImageDisplayRect(new RectF(byteBuffer.getFloat(), byteBuffer.getFloat(), byteBuffer.getFloat(), byteBuffer.getFloat()));
        // The video display rect is optional; it stays null when the buffer cannot supply it.
        RectF videoDisplayRect = null;
        // If fewer than 16 bytes remain, any floats already read stay consumed and the buffer
        // position does not move back. Any exception is swallowed, not just underflow.
        try {
            videoDisplayRect = new RectF(byteBuffer.getFloat(), byteBuffer.getFloat(), byteBuffer.getFloat(), byteBuffer.getFloat());
        } catch (Exception unused) {
        }
        builder.setVideoDisplayRect(videoDisplayRect);
        return builder.build();
    }

    public final RectF getImageDisplayRect() {
        return this.imageDisplayRect;
    }

    @Override
    public String toString() {
        return "AiWatermarkFileExtendInfo(version=" + this.version + ", styleId=" + this.styleId + ", background=" + this.background + ", bitmapNum=" + ((int) this.bitmapNum) + ", bitmaps=" + this.bitmaps + ", imageDisplayRect=" + this.imageDisplayRect + ", videoDisplayRect=" + this.videoDisplayRect + ')';
    }

    /**
     * imageDisplayRect defaults to an empty RectF and videoDisplayRect to null, matching what
     * read() leaves when the video rect is absent.
     */
    public static final class Builder {

        public float version = 0.0f;

        public String styleId = "";

        public AiWatermarkBackgroundInfo background = new AiWatermarkBackgroundInfo();

        public short bitmapNum = 0;

        public ArrayList bitmaps = null;

        public RectF imageDisplayRect = new RectF();

        public RectF videoDisplayRect = null;

        public static final float getVersion(Builder builder) {
            return builder.version;
        }

        public static final String getStyleId(Builder builder) {
            return builder.styleId;
        }

        public static final AiWatermarkBackgroundInfo getBackground(Builder builder) {
            return builder.background;
        }

        public static final short getBitmapNum(Builder builder) {
            return builder.bitmapNum;
        }

        public static final ArrayList getBitmaps(Builder builder) {
            return builder.bitmaps;
        }

        public static final RectF getImageDisplayRect(Builder builder) {
            return builder.imageDisplayRect;
        }

        public static final RectF getVideoDisplayRect(Builder builder) {
            return builder.videoDisplayRect;
        }

        public AiWatermarkFileExtendInfo build() {
            return new AiWatermarkFileExtendInfo(this);
        }

        public Builder setBackground(AiWatermarkBackgroundInfo aiWatermarkBackgroundInfo) {
            this.background = aiWatermarkBackgroundInfo;
            return this;
        }

        public Builder setBitmapNum(short bitmapNum) {
            this.bitmapNum = bitmapNum;
            return this;
        }

        public Builder setBitmaps(ArrayList bitmaps) {
            this.bitmaps = bitmaps;
            return this;
        }

        public Builder setImageDisplayRect(RectF rectF) {
            this.imageDisplayRect = rectF;
            return this;
        }

        public Builder setStyleId(String styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder setVersion(float version) {
            this.version = version;
            return this;
        }

        public Builder setVideoDisplayRect(RectF rectF) {
            this.videoDisplayRect = rectF;
            return this;
        }
    }
}
