// Stand-in for MPAndroidChart's BarDataSet: a data set drawn as bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    private float barBorderWidth;
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setBarBorderWidth(float width) {
        barBorderWidth = width;
    }

    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }
}
