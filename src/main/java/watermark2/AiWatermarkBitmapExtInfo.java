package watermark2;

import android.graphics.RectF;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One overlay bitmap entry: its element list, display rectangle, two raw byte payloads and
 * composite settings, read in that order from one buffer.
 */
public class AiWatermarkBitmapExtInfo {

    public final int elementNum;

    public final ArrayList elementInfos;

    public final RectF overlayDisplayRectF;

    public final int overlayBitmapLength;

    public final byte[] overlayBitmap;

    public final int overlayCaptureBitmapLength;

    public final byte[] overlayCaptureBitmap;

    public final AiWatermarkCompositeExtInfo aiWatermarkCompositeExtInfo;

    /**
     * Stores the builder's list, arrays and RectF by reference, so later changes through the
     * builder show up here.
     */
    public AiWatermarkBitmapExtInfo(Builder builder) {
        this.elementNum = Builder.getElementNum(builder);
        this.elementInfos = Builder.getElementInfos(builder);
        this.overlayDisplayRectF = Builder.getOverlayDisplayRectF(builder);
        this.overlayBitmapLength = Builder.getOverlayBitmapLength(builder);
        this.overlayBitmap = Builder.getOverlayBitmap(builder);
        this.overlayCaptureBitmapLength = Builder.getOverlayCaptureBitmapLength(builder);
        this.overlayCaptureBitmap = Builder.getOverlayCaptureBitmap(builder);
        this.aiWatermarkCompositeExtInfo = Builder.getAiWatermarkCompositeExtInfo(builder);
    }

    /**
     * The field order must match the writer exactly, since nothing in the stream marks field
     * boundaries. A short buffer throws BufferUnderflowException partway through.
     */
    public static AiWatermarkBitmapExtInfo read(ByteBuffer byteBuffer) {
        byte[] overlayBitmap;
        Builder builder = new Builder();
        int elementNum = byteBuffer.getInt();
        builder.setElementNum(elementNum);
        // A count of zero or less reads no elements and leaves elementInfos null rather than an
        // empty list.
        if (elementNum > 0) {
            ArrayList elements = new ArrayList();
            for (int i = 0; i < elementNum; i++) {
                elements.add(AiWatermarkElementExtInfo.read(byteBuffer));
            }
            builder.setElementInfos(elements);
        }
        // Java evaluates arguments left to right, so the four floats become left, top, right,
        // bottom in stream order.
        builder.setOverlayDisplayRectF(new RectF(byteBuffer.getFloat(), byteBuffer.getFloat(), byteBuffer.getFloat(), byteBuffer.getFloat()));
        int overlayBitmapLength = byteBuffer.getInt();
        // Checked before allocating, so a length larger than the bytes left throws instead of
        // allocating a huge array. A negative length passes this check.
        if (overlayBitmapLength > byteBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
        builder.setOverlayBitmapLength(overlayBitmapLength);
        // A zero or negative length leaves overlayBitmap null, while overlayBitmapLength still
        // records the raw value read.
        if (overlayBitmapLength > 0) {
            overlayBitmap = new byte[overlayBitmapLength];
        } else {
            overlayBitmap = null;
        }
        if (overlayBitmap != null) {
            byteBuffer.get(overlayBitmap, 0, overlayBitmapLength);
            builder.setOverlayBitmap(overlayBitmap);
        }
        int overlayCaptureBitmapLength = byteBuffer.getInt();
        // Same guard as the overlay bitmap, applied to the capture payload.
        if (overlayCaptureBitmapLength > byteBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
        builder.setOverlayCaptureBitmapLength(overlayCaptureBitmapLength);
        byte[] overlayCaptureBitmap = overlayCaptureBitmapLength > 0 ? new byte[overlayCaptureBitmapLength] : null;
        if (overlayCaptureBitmap != null) {
            byteBuffer.get(overlayCaptureBitmap, 0, overlayCaptureBitmapLength);
            builder.setOverlayCaptureBitmap(overlayCaptureBitmap);
        }
        // Always read last, even when both payloads were empty.
        builder.setAiWatermarkCompositeExtInfo(AiWatermarkCompositeExtInfo.read(byteBuffer));
        return builder.build();
    }

    @Override
    public String toString() {
        // Prints every byte of both payloads, so the output grows with their length.
        return "AiWatermarkBitmapExtInfo(elementNum=" + this.elementNum + ", elementInfos=" + this.elementInfos + ", overlayDisplayRectF=" + this.overlayDisplayRectF + ", overlayBitmapLength=" + this.overlayBitmapLength + ", overlayBitmap=" + Arrays.toString(this.overlayBitmap) + ", overlayCaptureBitmapLength=" + this.overlayCaptureBitmapLength + ", overlayCaptureBitmap=" + Arrays.toString(this.overlayCaptureBitmap) + ", aiWatermarkCompositeExtInfo=" + this.aiWatermarkCompositeExtInfo + ')';
    }

    /**
     * Defaults apply only to fields read() never sets: null lists and arrays, zero lengths, an
     * empty RectF, and composite info left at -1 rather than the 1 and 3 that read() substitutes.
     */
    public static final class Builder {

        public int elementNum = 0;

        public ArrayList elementInfos = null;

        public RectF overlayDisplayRectF = new RectF();

        public int overlayBitmapLength = 0;

        public byte[] overlayBitmap = null;

        public int overlayCaptureBitmapLength = 0;

        public byte[] overlayCaptureBitmap = null;

        public AiWatermarkCompositeExtInfo aiWatermarkCompositeExtInfo = new AiWatermarkCompositeExtInfo();

        public static final int getElementNum(Builder builder) {
            return builder.elementNum;
        }

        public static final ArrayList getElementInfos(Builder builder) {
            return builder.elementInfos;
        }

        public static final RectF getOverlayDisplayRectF(Builder builder) {
            return builder.overlayDisplayRectF;
        }

        public static final int getOverlayBitmapLength(Builder builder) {
            return builder.overlayBitmapLength;
        }

        public static final byte[] getOverlayBitmap(Builder builder) {
            return builder.overlayBitmap;
        }

        public static final int getOverlayCaptureBitmapLength(Builder builder) {
            return builder.overlayCaptureBitmapLength;
        }

        public static final byte[] getOverlayCaptureBitmap(Builder builder) {
            return builder.overlayCaptureBitmap;
        }

        public static final AiWatermarkCompositeExtInfo getAiWatermarkCompositeExtInfo(Builder builder) {
            return builder.aiWatermarkCompositeExtInfo;
        }

        public AiWatermarkBitmapExtInfo build() {
            return new AiWatermarkBitmapExtInfo(this);
        }

        public Builder setAiWatermarkCompositeExtInfo(AiWatermarkCompositeExtInfo aiWatermarkCompositeExtInfo) {
            this.aiWatermarkCompositeExtInfo = aiWatermarkCompositeExtInfo;
            return this;
        }

        public Builder setElementInfos(ArrayList elementInfos) {
            this.elementInfos = elementInfos;
            return this;
        }

        public Builder setElementNum(int elementNum) {
            this.elementNum = elementNum;
            return this;
        }

        public Builder setOverlayBitmap(byte[] overlayBitmap) {
            this.overlayBitmap = overlayBitmap;
            return this;
        }

        public Builder setOverlayBitmapLength(int overlayBitmapLength) {
            this.overlayBitmapLength = overlayBitmapLength;
            return this;
        }

        public Builder setOverlayCaptureBitmap(byte[] overlayCaptureBitmap) {
            this.overlayCaptureBitmap = overlayCaptureBitmap;
            return this;
        }

        public Builder setOverlayCaptureBitmapLength(int overlayCaptureBitmapLength) {
            this.overlayCaptureBitmapLength = overlayCaptureBitmapLength;
            return this;
        }

        public Builder setOverlayDisplayRectF(RectF rectF) {
            this.overlayDisplayRectF = rectF;
            return this;
        }
    }
}
