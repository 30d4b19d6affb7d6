// Stand-in for MPAndroidChart's CombinedData: a line part and a bar part drawn in one chart. Its
// data sets are the line part's sets followed by the bar part's, rebuilt whenever a part is set or
// notifyDataChanged() is called.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    private LineData lineData;
    private BarData barData;

    public void setData(LineData data) {
        lineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        barData = data;
        notifyDataChanged();
    }

    @Override
    public void notifyDataChanged() {
        dataSets.clear();
        if (lineData != null) {
            dataSets.addAll(lineData.getDataSets());
        }
        if (barData != null) {
            dataSets.addAll(barData.getDataSets());
        }
    }
}
