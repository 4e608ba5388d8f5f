package watermark;

import android.graphics.Bitmap;
import android.graphics.RectF;

public abstract class BitmapUtils {
    /**
     * Cuts off a band whose thickness is one bitmap side scaled by displayHeight / displayWidth.
     * The edge depends on rotation: bottom for 0, left for 90, top for 180, right for 270.
     * Example: width 4000 and a 4000x400 display give a band of 400, so a 4000x3000 bitmap becomes
     * 4000x2600. A band at least as large as the side leaves no pixels, and createBitmap then
     * throws. Any other rotation returns the input.
     */
    public static Bitmap cropRotated(Bitmap bitmap, int rotation, float displayWidth, float displayHeight, int bitmapWidth, int bitmapHeight) {
        switch (rotation) {
            case 0:
                int newHeight = bitmapHeight - ((int) Math.ceil((double) ((((float) bitmapWidth) * displayHeight) / displayWidth)));
                return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, newHeight, null, false);
                
            case 90:
                int cropWidth90 = (int) Math.ceil((double) ((((float) bitmapHeight) * displayHeight) / displayWidth));
                return Bitmap.createBitmap(bitmap, cropWidth90, 0, bitmapWidth - cropWidth90, bitmapHeight, null, false);
                
            case 180:
                int cropHeight180 = (int) Math.ceil((double) ((((float) bitmapWidth) * displayHeight) / displayWidth));
                return Bitmap.createBitmap(bitmap, 0, cropHeight180, bitmapWidth, bitmapHeight - cropHeight180, null, false);
                
            case 270:
                int newWidth270 = bitmapWidth - ((int) Math.ceil((double) ((((float) bitmapHeight) * displayHeight) / displayWidth)));
                return Bitmap.createBitmap(bitmap, 0, 0, newWidth270, bitmapHeight, null, false);
                
            default:
                return bitmap;
        }
    }

    /**
     * True for frame, street, lonely planet, color and spring festival. Normal, privacy and
     * no-watermark give false.
     */
    public static boolean isDecoratedPattern(WatermarkPattern pattern) {
        switch (pattern) {
            case PATTERN_FRAME:
            case PATTERN_STREET:
            case PATTERN_LONELY_PLANET:
            case PATTERN_COLOR:
            case PATTERN_SPRING_FESTIVAL:
                return true;
        }
        return false;
    }

    /**
     * An empty rect (zero or negative width or height) returns the same bitmap object, uncropped.
     */
    public static Bitmap cropToDisplayRect(Bitmap bitmap, int rotation, WatermarkParams watermarkParams) {
        RectF displayRect = watermarkParams.getDisplayRect();
        if (displayRect.isEmpty()) {
            return bitmap;
        }
        return cropRotated(bitmap, rotation, displayRect.width(), displayRect.height(), bitmap.getWidth(), bitmap.getHeight());
    }
}
