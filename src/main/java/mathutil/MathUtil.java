package mathutil;

/**
 * Float trigonometry for Quaternion, in radians.
 */
public final class MathUtil {
    public static float atan2(float y, float x) {
        return (float) Math.atan2(y, x);
    }

    public static float asin(float x) {
        return (float) Math.asin(x);
    }
}
