// Stand-in for MPAndroidChart's DataSet: a labelled list of entries with its colours, value-text
// colours and y axis. The y min and max are computed from the entries whenever read.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    private final List<T> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private List<Integer> valueColors = new ArrayList<>();
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    /** The list is kept, not copied; null gives an empty data set. */
    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
        colors.add(ColorTemplate.getHoloBlue());
        valueColors.add(Color.BLACK);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    /** Appends the entry. */
    @Override
    public boolean addEntry(T e) {
        return e != null && entries.add(e);
    }

    @Override
    public float getYMin() {
        return bound(false);
    }

    @Override
    public float getYMax() {
        return bound(true);
    }

    /** Smallest or largest y of the entries; 0 when there are none. */
    private float bound(boolean max) {
        float result = 0f;
        for (int i = 0; i < entries.size(); i++) {
            float v = entries.get(i).getY();
            if (i == 0 || (max ? v > result : v < result)) {
                result = v;
            }
        }
        return result;
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    /** The list is kept, not copied. */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColors(int... colors) {
        this.colors = new ArrayList<>();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    /** The first colour; throws IndexOutOfBoundsException when an empty list was set. */
    @Override
    public int getColor() {
        return colors.get(0);
    }

    @Override
    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public void setValueTextColor(int color) {
        valueColors = new ArrayList<>();
        valueColors.add(color);
    }

    public void setValueTextColors(List<Integer> colors) {
        valueColors = colors;
    }

    /** The first value-text colour. */
    @Override
    public int getValueTextColor() {
        return valueColors.get(0);
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawValues(boolean enabled) {
    }

    @Override
    public void setValueFormatter(IValueFormatter formatter) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }
}
