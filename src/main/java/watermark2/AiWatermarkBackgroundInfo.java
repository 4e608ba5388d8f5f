package watermark2;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class AiWatermarkBackgroundInfo {

    public short backgroundType = -1;

    public String bgColor = "";

    public String backgroundPath = "";

    /**
     * Reads one fixed 146-byte record (2-byte type, 16-byte color, 128-byte path) in the buffer's
     * byte order. Each string decodes its whole field, so any padding bytes stay in the result.
     */
    public static AiWatermarkBackgroundInfo read(ByteBuffer byteBuffer) {
        AiWatermarkBackgroundInfo aiWatermarkBackgroundInfo = new AiWatermarkBackgroundInfo();
        aiWatermarkBackgroundInfo.backgroundType = byteBuffer.getShort();
        byte[] colorBytes = new byte[16];
        byteBuffer.get(colorBytes, 0, 16);
        aiWatermarkBackgroundInfo.bgColor = new String(colorBytes, StandardCharsets.UTF_8);
        byte[] pathBytes = new byte[128];
        byteBuffer.get(pathBytes, 0, 128);
        aiWatermarkBackgroundInfo.backgroundPath = new String(pathBytes, StandardCharsets.UTF_8);
        return aiWatermarkBackgroundInfo;
    }

    @Override
    public String toString() {
        return "AiWatermarkBackgroundInfo(backgroundType=" + ((int) this.backgroundType) + ", bgColor=" + this.bgColor + ", backgroundPath=" + this.backgroundPath + ')';
    }
}
