package watermark;

/**
 * Constant order does not match the stored indices used by ParamsReader.getPattern, so do not rely
 * on ordinal().
 */
public enum WatermarkPattern {
    PATTERN_NORMAL,
    PATTERN_FRAME,
    PATTERN_STREET,
    PATTERN_LONELY_PLANET,
    PATTERN_PRIVACY,
    PATTERN_NO_WATERMARK,
    PATTERN_COLOR,
    PATTERN_SPRING_FESTIVAL
}
