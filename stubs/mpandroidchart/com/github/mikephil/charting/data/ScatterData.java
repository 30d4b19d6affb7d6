// Stand-in for MPAndroidChart's ScatterData: the scatter data sets of a chart.
package com.github.mikephil.charting.data;

public class ScatterData extends ChartData<ScatterDataSet> {
}
