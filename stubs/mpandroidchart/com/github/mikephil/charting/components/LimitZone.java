// Stand-in for the app's LimitZone addition to MPAndroidChart (in no upstream release): a coloured
// y band between a lower and an upper value; nothing is drawn, so nothing is kept.
package com.github.mikephil.charting.components;

public class LimitZone {

    public LimitZone(float upper, float lower, int color) {
    }
}
