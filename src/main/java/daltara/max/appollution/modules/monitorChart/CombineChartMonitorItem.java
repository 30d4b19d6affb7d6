/*
 * A list row that draws one station monitor as a combined line/bar chart. getView inflates a new
 * row and picks the time base, where the range info wins when it is non-zero. It titles the chart
 * by the parent tag, colours both unit labels by pollutant, and hands the chart to ChartUtil for
 * setup and data.
 */
package daltara.max.appollution.modules.monitorChart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.stationDashboard.ChartMonitorItem;
import daltara.max.appollution.utils.LanguageUtils;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.views.MyViews.ChartMarkerView;

import org.jetbrains.annotations.Nullable;

public class CombineChartMonitorItem extends ChartMonitorItem {
   public static final String TAG = "CombineChartMonitorItem";
   MonitorRangeInfo monitorRangeInfo;
   /**
    * Stays empty unless a non-empty tag is given. Only MonitorChartsFragment changes the title
    * format.
    */
   String parentClassTag = "";
   private Typeface mTypeface;

   /**
    * Sets only the monitor. It does not set mStation, the range info or the tag.
    */
   private CombineChartMonitorItem(Monitor monitor, CombinedData data, Context context) {
      super(data);
      this.mMonitor = monitor;
   }

   public CombineChartMonitorItem(String parentClassTag, Station station, Monitor monitor, @Nullable MonitorRangeInfo monitorRangeInfo, CombinedData data, Context context) {
      super(data);
      // A null or empty tag keeps the empty default, so getView never switches on null.
      if(parentClassTag != null && !parentClassTag.equals("")) {
         this.parentClassTag = parentClassTag;
      }

      this.mStation = station;
      this.mMonitor = monitor;
      this.monitorRangeInfo = monitorRangeInfo;
   }

   /**
    * Styles the chart through ChartUtil and attaches a marker view bound to it. getView calls this
    * before the data is set.
    */
   private void initChart(CombineChartMonitorItem.CombineChartMonitorItemViewHolder holder, Context context) {
      ChartUtil.initLineCombinedBarChart("FragmentMonitorChart", holder.combinedChart);
      ChartMarkerView markerView = new ChartMarkerView(context);
      markerView.setChartView(holder.combinedChart);
      holder.combinedChart.setMarker(markerView);
   }

   @Override
   public View getView(int position, View convertView, Context context) {
      CombineChartMonitorItem.CombineChartMonitorItemViewHolder holder = new CombineChartMonitorItem.CombineChartMonitorItemViewHolder();
      byte monitorChartsIndex = 0;
      // A new row is inflated on every call and replaces the convertView passed in.
      convertView = LayoutInflater.from(context).inflate(R.layout.list_item_combinechart, null);
      holder.combinedChart = (CombinedChart)convertView.findViewById(R.id.chart);
      holder.tvChartName = (TextView)convertView.findViewById(R.id.tvChartName);
      holder.tvChartMonUnitsLeft = (TextView)convertView.findViewById(R.id.tvChartMonUnitsLeft);
      holder.tvChartMonUnitsRight = (TextView)convertView.findViewById(R.id.tvChartMonUnitsRight);
      convertView.setTag(holder);
      Integer timeBase = this.mStation.getTimeBase(false);
      // A non-zero timebase from the range info overrides the station's one
      if(this.monitorRangeInfo != null && this.monitorRangeInfo.getTimebase() != 0) {
         timeBase = this.monitorRangeInfo.getTimebase();
      }

      String tag = this.parentClassTag;
      byte tagMatch = -1;
      // The hash only narrows the check and equals confirms the tag. Every path then falls through
      // to default, which does the rest.
      switch(tag.hashCode()) {
      case -1089029729:
         if(tag.equals("MonitorChartsFragment")) {
            tagMatch = monitorChartsIndex;
         }
      default:
         switch(tagMatch) {
         case 0:
            // For MonitorChartsFragment the title is the timebase label plus the friendly text.
            // Other tags get the text padded with spaces.
            holder.tvChartName.setText(context.getString(R.string.timebase) + LanguageUtils.timeBaseFriendlyString(timeBase));
            break;
         default:
            holder.tvChartName.setText(" " + LanguageUtils.timeBaseFriendlyString(timeBase) + " ");
         }

         holder.tvChartMonUnitsLeft.setText(this.mMonitor.getUnitsWithOutBrackets());
         // Both labels show the same units in the same pollutant colour. Color.parseColor throws
         // IllegalArgumentException on a string it cannot read.
         holder.tvChartMonUnitsLeft.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(this.mMonitor.getPollutantId())));
         holder.tvChartMonUnitsRight.setText(this.mMonitor.getUnitsWithOutBrackets());
         holder.tvChartMonUnitsRight.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(this.mMonitor.getPollutantId())));
         this.initChart(holder, context);
         // Data is loaded after initChart, with the range info possibly null.
         ChartUtil.setMyData("FragmentMonitorChart", holder.combinedChart, this.mStation, this.mMonitor, this.monitorRangeInfo);
         return convertView;
      }
   }

   @Override
   public int getItemType() {
      return 3;
   }

   private static class CombineChartMonitorItemViewHolder {
      CombinedChart combinedChart;
      TextView tvChartMonUnitsLeft;
      TextView tvChartMonUnitsRight;
      TextView tvChartName;
   }
}
