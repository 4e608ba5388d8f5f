package watermark2;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * One watermark element, read from a fixed-size record inside a bitmap entry.
 */
public class AiWatermarkElementExtInfo {

    public int elementId;

    public short textSource;

    public String content;

    public String aiContent;

    public String logoResName;

    public short bitmapType;

    public String bitmap;

    /**
     * The constructor always overwrites this from the builder, so this initializer has no effect.
     */
    public boolean visible = true;

    public AiWatermarkElementExtInfo(Builder builder) {
        this.elementId = Builder.getElementId(builder);
        this.textSource = Builder.getTextSource(builder);
        this.content = Builder.getContent(builder);
        this.aiContent = Builder.getAiContent(builder);
        this.logoResName = Builder.getLogoResName(builder);
        this.bitmapType = Builder.getBitmapType(builder);
        this.bitmap = Builder.getBitmap(builder);
        this.visible = Builder.isVisible(builder);
    }

    /**
     * Fixed layout: 4 id + 2 textSource + 512 content + 512 aiContent + 256 logoResName + 2
     * bitmapType + 256 bitmap + 1 visible = 1545 bytes. Changing any width shifts every later
     * field.
     */
    public static AiWatermarkElementExtInfo read(ByteBuffer byteBuffer) {
        Builder builder = new Builder();
        builder.setElementId(byteBuffer.getInt());
        builder.setTextSource(byteBuffer.getShort());
        byte[] contentBytes = new byte[512];
        byteBuffer.get(contentBytes, 0, 512);
        // Each field is decoded in full, so padding stays in the string. Malformed UTF-8 becomes
        // replacement characters rather than an error.
        builder.setContent(new String(contentBytes, StandardCharsets.UTF_8));
        byte[] aiContentBytes = new byte[512];
        byteBuffer.get(aiContentBytes, 0, 512);
        builder.setAiContent(new String(aiContentBytes, StandardCharsets.UTF_8));
        byte[] logoResNameBytes = new byte[256];
        byteBuffer.get(logoResNameBytes, 0, 256);
        builder.setLogoResName(new String(logoResNameBytes, StandardCharsets.UTF_8));
        builder.setBitmapType(byteBuffer.getShort());
        byte[] bitmapBytes = new byte[256];
        byteBuffer.get(bitmapBytes, 0, 256);
        builder.setBitmap(new String(bitmapBytes, StandardCharsets.UTF_8));
        // Only the byte value 1 means visible; every other value, including 0, gives false.
        builder.setVisible(byteBuffer.get() == 1);
        return builder.build();
    }

    @Override
    public String toString() {
        return "AiWatermarkElementExtInfo(elementId=" + this.elementId + ", textSource=" + ((int) this.textSource) + ", content=" + this.content + ", aiContent=" + this.aiContent + ", logoResName=" + this.logoResName + ", bitmapType=" + ((int) this.bitmapType) + ", bitmap=" + this.bitmap + ", visible=" + this.visible + ')';
    }

    /**
     * Defaults (zeros, empty strings, visible true) apply only when a builder is built without
     * read().
     */
    public static final class Builder {

        public int elementId = 0;

        public short textSource = 0;

        public String content = "";

        public String aiContent = "";

        public String logoResName = "";

        public short bitmapType = 0;

        public String bitmap = "";

        public boolean visible = true;

        public static final int getElementId(Builder builder) {
            return builder.elementId;
        }

        public static final short getTextSource(Builder builder) {
            return builder.textSource;
        }

        public static final String getContent(Builder builder) {
            return builder.content;
        }

        public static final String getAiContent(Builder builder) {
            return builder.aiContent;
        }

        public static final String getLogoResName(Builder builder) {
            return builder.logoResName;
        }

        public static final short getBitmapType(Builder builder) {
            return builder.bitmapType;
        }

        public static final String getBitmap(Builder builder) {
            return builder.bitmap;
        }

        public static final boolean isVisible(Builder builder) {
            return builder.visible;
        }

        public AiWatermarkElementExtInfo build() {
            return new AiWatermarkElementExtInfo(this);
        }

        public Builder setAiContent(String aiContent) {
            this.aiContent = aiContent;
            return this;
        }

        public Builder setBitmap(String bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setBitmapType(short bitmapType) {
            this.bitmapType = bitmapType;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setElementId(int elementId) {
            this.elementId = elementId;
            return this;
        }

        public Builder setLogoResName(String logoResName) {
            this.logoResName = logoResName;
            return this;
        }

        public Builder setTextSource(short textSource) {
            this.textSource = textSource;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }
    }
}
