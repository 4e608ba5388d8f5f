package watermark2;

import java.nio.ByteBuffer;

public class AiWatermarkCompositeExtInfo {

    public short textSize = -1;

    public short position = -1;

    /**
     * A stored -1 means unset. It is replaced by textSize 1 and position 3, so -1 only survives on
     * instances created with new.
     */
    public static AiWatermarkCompositeExtInfo read(ByteBuffer byteBuffer) {
        AiWatermarkCompositeExtInfo aiWatermarkCompositeExtInfo = new AiWatermarkCompositeExtInfo();
        short textSize = byteBuffer.getShort();
        if (textSize == -1) {
            aiWatermarkCompositeExtInfo.textSize = (short) 1;
        } else {
            aiWatermarkCompositeExtInfo.textSize = textSize;
        }
        short position = byteBuffer.getShort();
        if (position == -1) {
            aiWatermarkCompositeExtInfo.position = (short) 3;
        } else {
            aiWatermarkCompositeExtInfo.position = position;
        }
        return aiWatermarkCompositeExtInfo;
    }

    @Override
    public String toString() {
        return "AiWatermarkCompositeExtInfo(textSize=" + ((int) this.textSize) + ", position=" + ((int) this.position) + ')';
    }
}
