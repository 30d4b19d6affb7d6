// Stand-in for MPAndroidChart's ChartData: the data sets of one chart. Counts and min/max are
// computed from the data sets whenever read.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<T> dataSets;

    public ChartData() {
        this(null);
    }

    /** The list is kept, not copied; null gives no data sets. */
    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /** The data set at the index, or null when the index is out of range. */
    public T getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    public void addDataSet(T dataSet) {
        if (dataSet != null) {
            dataSets.add(dataSet);
        }
    }

    public boolean removeDataSet(T dataSet) {
        return dataSet != null && dataSets.remove(dataSet);
    }

    /** Appends the entry to the data set at the index; does nothing when there is no such set. */
    @SuppressWarnings("unchecked")
    public void addEntry(Entry e, int dataSetIndex) {
        T set = getDataSetByIndex(dataSetIndex);
        if (set != null) {
            ((IDataSet<Entry>) set).addEntry(e);
        }
    }

    /** Total number of entries over all data sets. */
    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** Nothing is cached here, so there is nothing to recompute. */
    public void notifyDataChanged() {
    }

    public float getYMin() {
        return bound(null, false);
    }

    public float getYMax() {
        return bound(null, true);
    }

    /** Over the data sets on that axis; over all data sets when none is on that axis. */
    public float getYMin(YAxis.AxisDependency axis) {
        return bound(axis, false);
    }

    /** Over the data sets on that axis; over all data sets when none is on that axis. */
    public float getYMax(YAxis.AxisDependency axis) {
        return bound(axis, true);
    }

    /** Smallest or largest y over the non-empty data sets (of one axis if given); 0 if none. */
    private float bound(YAxis.AxisDependency axis, boolean max) {
        Float result = null;
        for (T set : dataSets) {
            if (set.getEntryCount() == 0 || (axis != null && set.getAxisDependency() != axis)) {
                continue;
            }
            float v = max ? set.getYMax() : set.getYMin();
            if (result == null || (max ? v > result : v < result)) {
                result = v;
            }
        }
        if (result == null) {
            return axis == null ? 0f : bound(null, max);
        }
        return result;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        for (T set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }

    public void setValueTextColor(int color) {
        for (T set : dataSets) {
            set.setValueTextColor(color);
        }
    }
}
