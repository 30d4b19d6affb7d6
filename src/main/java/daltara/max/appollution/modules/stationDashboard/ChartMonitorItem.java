package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.ChartData;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.XAxisDatesValueFormatter;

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

    /**
     * A row of the layout: the monitor's name over a small static chart (ChartUtil's owner) of the data.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected View getChartView(int layoutResId, String owner, View convertView, Context c) {
        if (convertView == null) {
            convertView = LayoutInflater.from(c).inflate(layoutResId, null);
        }
        ((TextView) convertView.findViewById(R.id.tvChartName)).setText(mMonitor.getName());
        BarLineChartBase chart = convertView.findViewById(R.id.chart);
        ChartUtil.initLineCombinedBarChart(owner, chart);
        ChartUtil.initXAxis(owner, chart, new XAxisDatesValueFormatter(mStation, mMonitor), mChartData);
        ChartUtil.initYAxises(owner, chart, mChartData, null);
        chart.setData(mChartData);
        ChartUtil.initLegend(chart);
        chart.invalidate();
        return convertView;
    }
}
