// Stand-in for MPAndroidChart's IDataSet: what a chart data object reads from each data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    boolean addEntry(T e);

    float getYMin();

    float getYMax();

    int getColor();

    List<Integer> getColors();

    void setValueTextColor(int color);

    int getValueTextColor();

    void setValueFormatter(IValueFormatter formatter);

    YAxis.AxisDependency getAxisDependency();
}
