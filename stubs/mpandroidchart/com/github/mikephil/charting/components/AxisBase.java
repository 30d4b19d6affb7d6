// Stand-in for MPAndroidChart's AxisBase: keeps an axis' label count, limit lines and maximum as the app
// sets them or the chart's data gives them; nothing is drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    private int labelCount = 6;
    private final List<LimitLine> limitLines = new ArrayList<>();
    private float axisMaximum;
    private boolean customAxisMaximum;

    public void setAxisMinimum(float min) {
    }

    public void setAxisMaximum(float max) {
        customAxisMaximum = true;
        axisMaximum = max;
    }

    /** The maximum set by the app, else the largest value of the data on this axis. */
    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** Called by the chart when its data is set or changes. */
    public void calculate(float dataMin, float dataMax) {
        if (!customAxisMaximum) {
            axisMaximum = dataMax;
        }
    }

    public void setSpaceMin(float space) {
    }

    public void setSpaceMax(float space) {
    }

    public void setGranularity(float granularity) {
    }

    public void setGranularityEnabled(boolean enabled) {
    }

    /** The chart draws between 2 and 25 labels; a count outside that is brought to the nearest. */
    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setDrawLimitLinesBehindData(boolean behind) {
    }

    public void setDrawAxisLine(boolean draw) {
    }

    public void setDrawGridLines(boolean draw) {
    }

    public void setDrawLabels(boolean draw) {
    }

    public void setGridColor(int color) {
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }
}
