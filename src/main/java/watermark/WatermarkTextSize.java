package watermark;

/**
 * Ordinals match the stored text-size indices 0 to 2.
 */
public enum WatermarkTextSize {
    SMALL,
    MEDIUM,
    LARGE
}
