// Stand-in for MPAndroidChart's BarLineChartBase: a chart with a left and a right y axis. Draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(T data) {
        super.setData(data);
        notifyDataSetChanged();
    }

    /** The y axes take their range from the data on each. */
    @Override
    public void notifyDataSetChanged() {
        // Unlike MPAndroidChart, this stub sets no x axis range from the data.
        if (getData() != null) {
            axisLeft.calculate(getData().getYMin(YAxis.AxisDependency.LEFT), getData().getYMax(YAxis.AxisDependency.LEFT));
            axisRight.calculate(getData().getYMin(YAxis.AxisDependency.RIGHT), getData().getYMax(YAxis.AxisDependency.RIGHT));
        }
        super.notifyDataSetChanged();
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    /**
     * From here down, each setter ignores its argument, unlike MPAndroidChart, where these
     * settings change what is drawn and how touches are handled.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setGridBackgroundColor(int color) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setBorderWidth(float width) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
    }
}
