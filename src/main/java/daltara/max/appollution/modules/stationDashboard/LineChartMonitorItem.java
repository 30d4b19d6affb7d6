/*
 * Pairs a station and a monitor with line data. The shared getChartView draws them in the
 * line-chart row layout, and item type 1 makes the list recycle only line rows into this view.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.LineData;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;

/**
 * A chart-list row drawing one monitor's values as a small static line chart under its name.
 */
public class LineChartMonitorItem extends ChartMonitorItem {

    public LineChartMonitorItem(Station station, Monitor monitor, LineData data, Context context) {
        super(data);
        // The base constructor takes only the data, so the station and monitor are set here;
        // getChartView reads both, for the name and the date axis.
        this.mStation = station;
        this.mMonitor = monitor;
    }

    @Override
    public View getView(int position, View convertView, Context c) {
        return getChartView(R.layout.list_item_linechart_monitor, "LineChartMonitorItem", convertView, c);
    }

    @Override
    public int getItemType() {
        // Must differ from the other row types and stay below ChartMonitorsAdapter's view-type
        // count of 4.
        return 1;
    }
}
