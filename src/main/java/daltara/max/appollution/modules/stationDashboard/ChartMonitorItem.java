package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;

/**
 * One row of a chart list (ChartMonitorsAdapter): the chart data of a monitor of a station, and
 * the view that draws it.
 */
public abstract class ChartMonitorItem {

    protected ChartData<?> mChartData;
    protected Monitor mMonitor;
    protected Station mStation;

    public ChartMonitorItem(ChartData<?> chartData) {
        this.mChartData = chartData;
    }

    /** The row's view, built into convertView when it is given (a view of the same item type). */
    public abstract View getView(int position, View convertView, Context c);

    /** The adapter's view type of this row: 0 bar chart, 1 line chart, 3 combined chart. */
    public abstract int getItemType();
}
