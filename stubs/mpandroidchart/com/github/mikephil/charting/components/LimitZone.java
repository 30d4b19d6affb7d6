// Stand-in for the app's LimitZone addition to MPAndroidChart (in no upstream release): a coloured
// y band between a lower and an upper value.
package com.github.mikephil.charting.components;

public class LimitZone {

    private final float upper;
    private final float lower;
    private final int color;

    public LimitZone(float upper, float lower, int color) {
        this.upper = upper;
        this.lower = lower;
        this.color = color;
    }

    public float getUpper() {
        return upper;
    }

    public float getLower() {
        return lower;
    }

    public int getColor() {
        return color;
    }
}
