// Stand-in for MPAndroidChart's PieData: the data of a pie chart (the app only creates it empty).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class PieData extends ChartData<IDataSet<Entry>> {
}
