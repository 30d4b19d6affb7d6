/*
 * Pairs a station and a monitor with bar data. The shared getChartView draws them in the bar-chart
 * row layout, and item type 0 makes the list recycle only bar rows into this view.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.BarData;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;

/**
 * A chart-list row drawing one monitor's values as a small static bar chart under its name.
 */
public class BarChartMonitorItem extends ChartMonitorItem {

    public BarChartMonitorItem(Station station, Monitor monitor, BarData data, Context context) {
        super(data);
        // The base constructor takes only the data, so the station and monitor are set here;
        // getChartView reads both.
        this.mStation = station;
        this.mMonitor = monitor;
    }

    @Override
    public View getView(int position, View convertView, Context c) {
        return getChartView(R.layout.list_item_barchart_monitor, "BarChartMonitorItem", convertView, c);
    }

    @Override
    public int getItemType() {
        // Must differ from the other row types and stay below ChartMonitorsAdapter's view-type
        // count of 4.
        return 0;
    }
}
