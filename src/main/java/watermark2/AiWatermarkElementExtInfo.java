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
        byte[] bArr = new byte[512];
        byteBuffer.get(bArr, 0, 512);
        // Each field is decoded in full, so padding stays in the string. Malformed UTF-8 becomes
        // replacement characters rather than an error.
        builder.setContent(new String(bArr, StandardCharsets.UTF_8));
        byte[] bArr2 = new byte[512];
        byteBuffer.get(bArr2, 0, 512);
        builder.setAiContent(new String(bArr2, StandardCharsets.UTF_8));
        byte[] bArr3 = new byte[256];
        byteBuffer.get(bArr3, 0, 256);
        builder.setLogoResName(new String(bArr3, StandardCharsets.UTF_8));
        builder.setBitmapType(byteBuffer.getShort());
        byte[] bArr4 = new byte[256];
        byteBuffer.get(bArr4, 0, 256);
        builder.setBitmap(new String(bArr4, StandardCharsets.UTF_8));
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

        public Builder setAiContent(String str) {
            this.aiContent = str;
            return this;
        }

        public Builder setBitmap(String str) {
            this.bitmap = str;
            return this;
        }

        public Builder setBitmapType(short s) {
            this.bitmapType = s;
            return this;
        }

        public Builder setContent(String str) {
            this.content = str;
            return this;
        }

        public Builder setElementId(int i) {
            this.elementId = i;
            return this;
        }

        public Builder setLogoResName(String str) {
            this.logoResName = str;
            return this;
        }

        public Builder setTextSource(short s) {
            this.textSource = s;
            return this;
        }

        public Builder setVisible(boolean z) {
            this.visible = z;
            return this;
        }
    }
}
