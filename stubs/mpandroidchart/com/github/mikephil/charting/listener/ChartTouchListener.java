// Stand-in for MPAndroidChart's ChartTouchListener: only the gesture kinds reported to an
// OnChartGestureListener; the stand-in charts handle no touches themselves.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        SINGLE_TAP
    }
}
