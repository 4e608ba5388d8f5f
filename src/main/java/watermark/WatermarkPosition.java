package watermark;

/**
 * Ordinals match the stored position indices 0 to 5 read by ParamsReader.getPosition.
 */
public enum WatermarkPosition {
    LEFT_TOP,
    LEFT_BOTTOM,
    CENTER,
    BOTTOM,
    RIGHT_TOP,
    RIGHT_BOTTOM
}
