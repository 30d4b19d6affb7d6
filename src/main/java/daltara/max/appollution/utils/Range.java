package daltara.max.appollution.utils;

/**
 * A range of numbers given by its two ends in either order (a gauge scale may run downwards).
 */
public class Range {
    private final float from;
    private final float to;

    private Range(float from, float to) {
        this.from = from;
        this.to = to;
    }

    public static Range create(float from, float to) {
        return new Range(from, to);
    }

    public float getRangeAbs() {
        return Math.abs(to - from);
    }

    public boolean contains(Float value) {
        return value >= Math.min(from, to) && value <= Math.max(from, to);
    }
}
