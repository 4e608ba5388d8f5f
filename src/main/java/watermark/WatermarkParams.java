package watermark;

import android.graphics.RectF;

/**
 * Holder for decoded watermark settings. A field that is never set keeps its default: normal
 * pattern, small text, bottom position, an empty rect, no rotation and 0.0 coordinates.
 */
public class WatermarkParams {
    public WatermarkPattern pattern = WatermarkPattern.PATTERN_NORMAL;
    public boolean showDevice = false;
    public boolean showLocation = false;
    public boolean showTime = false;
    public boolean isGrayImage = false;
    public WatermarkTextSize textSize = WatermarkTextSize.SMALL;
    public WatermarkPosition position = WatermarkPosition.BOTTOM;
    /**
     * While this rect is empty, cropToDisplayRect returns the bitmap unchanged.
     */
    public RectF displayRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    public int rotation = 0;
    public double latitude = 0.0;
    public double longitude = 0.0;

    public RectF getDisplayRect() {
        return this.displayRect;
    }

    public WatermarkPattern getPattern() {
        return this.pattern;
    }

    public void setDisplayRect(RectF displayRect) {
        this.displayRect = displayRect;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPattern(WatermarkPattern pattern) {
        this.pattern = pattern;
    }

    public void setPosition(WatermarkPosition position) {
        this.position = position;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Takes a boxed Boolean and unboxes it, so a null argument throws NullPointerException.
     */
    public void setShowDevice(Boolean showDevice) {
        this.showDevice = showDevice.booleanValue();
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setTextSize(WatermarkTextSize textSize) {
        this.textSize = textSize;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WatermarkParams(pattern=").append(this.pattern);
        sb.append(", showDevice=").append(this.showDevice);
        sb.append(", showLocation=").append(this.showLocation);
        sb.append(", showTime=").append(this.showTime);
        sb.append(", isGrayImage=").append(this.isGrayImage);
        sb.append(", textSize=").append(this.textSize);
        sb.append(", position=").append(this.position);
        sb.append(", displayRect=").append(this.displayRect);
        sb.append(", rotation=").append(this.rotation);
        sb.append(", latitude=").append(this.latitude);
        sb.append(", longitude=").append(this.longitude);
        sb.append(")");
        return sb.toString();
    }
}
