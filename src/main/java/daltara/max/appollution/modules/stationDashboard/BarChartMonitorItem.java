package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.XAxisDatesValueFormatter;

/**
 * A chart-list row drawing one monitor's values as a small static bar chart under its name.
 */
public class BarChartMonitorItem extends ChartMonitorItem {

    private static final String OWNER = "BarChartMonitorItem";

    public BarChartMonitorItem(Station station, Monitor monitor, BarData data, Context context) {
        super(data);
        this.mStation = station;
        this.mMonitor = monitor;
    }

    @Override
    public View getView(int position, View convertView, Context c) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(c).inflate(R.layout.list_item_barchart_monitor, null);
            holder = new ViewHolder();
            holder.tvChartName = convertView.findViewById(R.id.tvChartName);
            holder.chart = convertView.findViewById(R.id.chart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvChartName.setText(mMonitor.getName());

        ChartUtil.initLineCombinedBarChart(OWNER, holder.chart);
        ChartUtil.initXAxis(OWNER, holder.chart, new XAxisDatesValueFormatter(mStation, mMonitor), mChartData);
        ChartUtil.initYAxises(OWNER, holder.chart, mChartData, null);
        holder.chart.setData((BarData) mChartData);
        ChartUtil.initLegend(holder.chart);
        holder.chart.invalidate();
        return convertView;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    private static class ViewHolder {
        TextView tvChartName;
        BarChart chart;
    }
}
