package daltara.max.apiadapter.utils;

public class MathUtil {

    /**
     * Rounds half up to the given number of decimals, e.g. round(2.345f, 1) is 2.3 and round(2.35f, 1) is 2.4.
     */
    public static Float round(float value, int numberOfDecimals) {
        return new java.math.BigDecimal(Float.toString(value))
                .setScale(numberOfDecimals, java.math.RoundingMode.HALF_UP).floatValue();
    }

    public static boolean isInteger(float value) {
        return value == Math.rint(value) && !Float.isInfinite(value);
    }

    /**
     * True when the two values are in ascending order (small first, big second, or equal).
     */
    public static boolean isSortedLilleBig(Float small, Float big) {
        return small <= big;
    }

    /**
     * "12" for 12.0, "12.5" for 12.5.
     */
    public static String getValueStringRepresentationWithCheckIntOrFloat(Float value) {
        if (isInteger(value)) {
            return String.valueOf(value.intValue());
        }
        return value.toString();
    }
}
