/*
 * Tests two floats for equality within an absolute, inclusive tolerance of 1e-5.
 */
package util;

/** Float comparison for aspect ratios. */
public final class FloatUtil {
    private static final float EPSILON = 1e-5f;

    private FloatUtil() {
    }

    public static boolean approximatelyEqual(float a, float b) {
        return Math.abs(a - b) <= EPSILON;
    }
}
