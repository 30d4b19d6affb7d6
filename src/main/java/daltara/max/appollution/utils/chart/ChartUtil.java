/*
 * Builds and styles MPAndroidChart charts that plot a pollutant monitor's values over time.
 * setMyData is the main path: it clears the chart when there are no values, adds a second monitor
 * for some pollutant ids, turns the values into line or bar data sets, then sets limit lines, x
 * axis, y axes, legend and data in that order, and finally adjusts each y axis. Each value becomes
 * an entry at its list index, and an invalid value gets color 0 (transparent), so gaps stay
 * aligned with the x-axis date labels. The y-axis updater later reads those per-entry colors back
 * to color its labels, and picks axis ranges per pollutant id. Strings and colors come from the
 * application context held by ApplicationMy.
 */
package daltara.max.appollution.utils.chart;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.LimitZone;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.PollutantLineInfo;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.bao.MonitorRange;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.testing.PollutantName;
import daltara.max.appollution.utils.testing.PollutantNameBase;
import daltara.max.appollution.views.MyViews.ChartMarkerView;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Mostly static helpers; the instance methods hold no state of their own and only build or style
 * what they are given.
 */
public class ChartUtil {

    /**
     * Calls the static and instance name lookups of PollutantNameBase and PollutantName with id
     * 15, plus getPollutantName, and keeps none of the results.
     */
    public void checkingStaticExtendsOvveride() {
        PollutantNameBase.getStaticPolNameByPolId(15);
        new PollutantNameBase().getPolNameByPolId(15);
        PollutantName.getStaticPolNameByPolId(15);

        PollutantName.getPollutantName();
    }

    /**
     * Applies the look and interaction settings shared by the line, bar and combined charts;
     * className only chooses between the list-item mode and the interactive mode, and it must not
     * be null because a switch on a null String throws NullPointerException.
     */
    public static void initLineCombinedBarChart(String className, BarLineChartBase chart) {
        // enable/disable logging
        chart.setLogEnabled(false);
        //set description
        chart.getDescription().setText("");
        //set No Data Text
        chart.setNoDataText(ApplicationMy.getAppContext().getString(R.string.No_data_found_for_chart));

        chart.setDrawGridBackground(true);
        chart.setGridBackgroundColor(Color.WHITE);

        // "BarChartMonitorItem" and "LineChartMonitorItem" get a static chart with no touch, drag
        // or zoom. Any other owner gets an interactive chart with a short X animation.
        switch (className) {
            case "BarChartMonitorItem":
            case "LineChartMonitorItem":
                //listening disable
                chart.setTouchEnabled(false);
                chart.setDragEnabled(false);
                chart.setScaleEnabled(false);
                chart.setPinchZoom(false);
                // The library draws value labels only while fewer entries than this count are
                // visible, so list items show numbers only for short series.
                chart.setMaxVisibleValueCount(15);
                break;
            default:
                //listening enable
                chart.setTouchEnabled(true);
                chart.setDragEnabled(true);
                chart.setDragDecelerationFrictionCoef(0.5f);
                chart.setScaleEnabled(true);
                chart.setPinchZoom(true);
                //animation
                chart.animateX(500);
                // The map owner allows up to 25 visible value labels, and every other interactive
                // owner allows 12.
                chart.setMaxVisibleValueCount(className.equals("FragmentMap") ? 25 : 12);
                break;
        }

        // A one-pixel border plus the white grid background set above frame the plot area the same
        // way for every owner.
        chart.setDrawBorders(true);
        chart.setBorderWidth(1f);
        // Tap and drag highlighting stay on even in list-item mode, but they only react when touch
        // is enabled.
        chart.setHighlightPerTapEnabled(true);
        chart.setHighlightPerDragEnabled(true);

        /** Set draw order.**/
        if (chart instanceof CombinedChart)
            ((CombinedChart) chart).setDrawOrder(new CombinedChart.DrawOrder[]{
                    CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
            });


        // Requests a redraw so the settings take effect, including the combined draw order, which
        // paints bars first and scatter points last, so lines appear above bars.
        chart.invalidate();
    }


    @Deprecated
    private static void setMyData(String chartOwner, CombinedChart combinedChart, @Nullable Station station, Integer pollutantId) {
        if (PollutantUtils.isIndexPollutant(pollutantId)) {
            PollutantUtils.getPollutantIdFromIndexPollId(pollutantId);
        }
    }

    /**
     * Fills a CombinedChart from one monitor. It may add a wind-direction monitor or an
     * accumulative copy, then builds the data, limit lines, axes and legend. The y axes are
     * adjusted only after setData, using the limit lines already placed so that an enabled line
     * can raise the axis maximum. A null monitorRangeInfo only means that no limit line value is
     * found.
     */
    public static void setMyData(String chartOwner, CombinedChart combinedChart, @Nullable Station station, Monitor monitor, @Nullable MonitorRangeInfo monitorRangeInfo) {
        // A missing or empty value list clears the chart, so its no-data text shows. The method
        // returns before the marker, the axes or the limit lines are touched, and those keep
        // whatever they had before.
        if (monitor == null || monitor.getMonitorValuesList() == null || monitor.getMonitorValuesList().size() == 0) {
            combinedChart.clear();
            return;
        }

        // One formatter instance is shared by the marker view and the x axis, so the tooltip and
        // the axis labels turn the same entry index into the same date text.
        XAxisDatesValueFormatter xAxisDatesValueFormatter = new XAxisDatesValueFormatter(station, monitor);
        switch (chartOwner) {
            case "FragmentMonitorChart":
                // For the monitor-chart owner, the chart's marker must already be a
                // ChartMarkerView. Any other marker type throws ClassCastException, and a null
                // marker fails on the next call.
                ChartMarkerView chartMarkerView = (ChartMarkerView) combinedChart.getMarker();
                chartMarkerView.setXAxisDatesValueFormatter(xAxisDatesValueFormatter);
                // animate calls invalidate()...
                combinedChart.animateX(1000);
                break;
        }
        // The list starts with the main monitor. Its final size decides which monitor drives the
        // right axis: with exactly two entries, the second one does.
        List<Monitor> monitorsForChart = new ArrayList<>(Collections.singletonList(monitor));
        CombinedData combinedData = new CombinedData();

        // Only id 19, and only when a station is given, looks up the station's id 20 monitor. That
        // monitor is added only if it passes the validity check under the configured show-invalid
        // flag.
        if (station != null && monitor.getPollutantId() == 19) {
            final Monitor monitorForChartPollutantId = station.getMonitorByPollutantId(20);

            if (monitorForChartPollutantId != null && monitorForChartPollutantId.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                // Derives short names for the two monitors. With "Wind Speed" and "Wind
                // Direction", removing "Wind" and "Speed" from the second leaves suffix
                // "Direction". The direction name then becomes "Wind" and the speed name "Speed".
                String monitorNameWindSpeed = monitor.getName();
                String monitorNameWindDirection = monitorForChartPollutantId.getName();
                String windDirectionSuffix = monitorNameWindDirection;
                // Words of one character are skipped, so single letters are never stripped from
                // the other name.
                for (String s : monitor.getName().split(" ")) {
                    if (s.length() > 1) {
                        windDirectionSuffix = windDirectionSuffix.replace(s, "");
                    }
                }
                // Spaces are removed from the suffix and from both names before the replacements,
                // so the matches work on the compacted strings.
                windDirectionSuffix = windDirectionSuffix.replaceAll(" ", "");
                monitorNameWindDirection = monitorNameWindDirection.replaceAll(" ", "").replace(windDirectionSuffix, "");
                monitorNameWindSpeed = monitorNameWindSpeed.replaceAll(" ", "").replace(monitorNameWindDirection, "");
                // now set wind direction monitor
                monitorsForChart.add(monitorForChartPollutantId);
            }

        } else if (monitor.getPollutantId() == 37 || monitor.getPollutantId() == -9999) {
            // add an accumulative copy of the rain monitor
            Monitor accumulativeCopyMonitor = new Monitor(monitor);
            // Id 53 makes the copy accumulative. In generateLineData, an id 53 monitor alongside
            // another goes to the right axis, and the accumulative builder only sums for 51 or 53
            // off the left axis.
            accumulativeCopyMonitor.setPollutantId(53);
            // The " ACC" suffix becomes the legend label of the copy, which tells it apart from
            // the raw series that has the same base name.
            accumulativeCopyMonitor.setName(accumulativeCopyMonitor.getName() + " ACC");
            monitorsForChart.add(accumulativeCopyMonitor);
        }
        // The array is sized to the list, so toArray fills it in place and the varargs builders
        // receive every monitor.
        Monitor[] monitorsArray = new Monitor[monitorsForChart.size()];

        // The main monitor's id chooses the data types. Ids 19 and 37 plot every collected monitor
        // as lines, id 51 plots bars plus lines of one monitor, and all other ids plot only the
        // main monitor as lines. An id -9999 monitor therefore falls to the default and plots
        // alone.
        switch (monitor.getPollutantId()) {
            case 19: //Wind speed
                // For id 19 with a wind-direction monitor, this yields the speed line on the left
                // axis and the id 20 line on the right axis.
                combinedData.setData(generateLineData(monitorsForChart.toArray(monitorsArray)));
                monitorsForChart.size();
                break;
            case 37: //Rain
                // For id 37 with its id 53 copy, this yields the raw line on the left and the
                // daily running sum on the right.
                combinedData.setData(generateLineData(monitorsForChart.toArray(monitorsArray)));
                break;
            case 51: //Rain
                // Id 51 gets daily-total bars on the right axis. generateLineData then adds a raw
                // line on the left and a running daily sum on the right, so the chart holds three
                // data sets.
                combinedData.setData(generateBarData(monitor));
                combinedData.setData(generateLineData(monitor));
                break;
            default:
                // Logs the values through LogUtil before the default line data is built.
                LogUtil.d("ChartData:" + monitor.getMonitorValuesList());

                if (Const.Pollutants.isMeteorologyPollId(monitor.getPollutantId()))
                    combinedData.setData(generateLineData(monitor));
                else
                    combinedData.setData(generateLineData(monitor));

                break;
        }

        //apply value formatting
        combinedData.setValueFormatter(new NumberValueFormatter(2));


        // Both axes receive the same limit line from the first range line info, and each call
        // replaces whatever limit lines that axis had.
        setLimitLines(chartOwner, monitor, combinedChart, YAxis.AxisDependency.LEFT, monitorRangeInfo);
        setLimitLines(chartOwner, monitor, combinedChart, YAxis.AxisDependency.RIGHT, monitorRangeInfo);

        // Label count on the default path follows the entry count of the first data set, so each
        // index can receive a date label.
        initXAxis(chartOwner, combinedChart, xAxisDatesValueFormatter, combinedData);

        // Passing null for the label count gives the default of 10 labels on each y axis.
        initYAxises(chartOwner,  combinedChart, combinedData, null);

        // setData has not run yet, so this call still sees the chart's previous data (or none).
        // The second call after setData is the one that reflects the new data sets.
        initLegend(combinedChart);


        // If the combined data holds no entries at all, it is cleared again right away so the
        // no-data text shows. The y-axis updates below read combinedData directly and still run.
        combinedChart.setData(combinedData);
        if(combinedData.getEntryCount() == 0) combinedChart.clear();
        // must be done after data initialization
        YAxis yAxis = updateYAxis(chartOwner, monitor, combinedChart, combinedData, YAxis.AxisDependency.LEFT);
        // The left axis follows the main monitor, and its returned axis receives any limit zones.
        // The right axis follows the second monitor when there are two (0 to 360 for id 20, or an
        // inverted axis from zero for id 53). Otherwise it follows the main monitor. The right
        // axis is always updated with the monitor-chart owner, which only matters for id 18.
        if (monitorsForChart.size() == 2)
            updateYAxis("FragmentMonitorChart", monitorsForChart.get(1), combinedChart, combinedData, YAxis.AxisDependency.RIGHT);  // right y-axis
        else
            updateYAxis("FragmentMonitorChart", monitor, combinedChart, combinedData, YAxis.AxisDependency.RIGHT);  // right y-axis

        // Limit zones go on the left axis only.
        setLimitZones(monitor, yAxis);

        // Legend
        initLegend(combinedChart);

        // Tells the chart its data changed after the axis ranges were set, so the new bounds and
        // legend are used when it redraws.
        combinedChart.notifyDataSetChanged();

        // invalidate graph
        combinedChart.invalidate();
    }

    /**
     * Returns a color resource as a string, which callers pass to Color.parseColor, so each
     * resource's string form must parse. A null id throws NullPointerException when it is unboxed
     * for the switch.
     */
    public static String getColorForDatasetChart(Integer pollutantId) {
        switch (pollutantId) {
            case 37:
            case 51:
                return ApplicationMy.getAppContext().getResources().getString(R.color.DeepSkyBlue);
            // Id 20 alone gets orange, which separates the right-axis direction line from the
            // green default series next to it.
            case 20:
                return ApplicationMy.getAppContext().getResources().getString(R.color.Orange);
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
                return ApplicationMy.getAppContext().getResources().getString(R.color.DeepSkyBlue);

            // Id 53 gets blue. The accumulative builders also force this color for every summed
            // series, including sums made from id 51 and 37 values.
            case 53:
                return ApplicationMy.getAppContext().getResources().getString(R.color.Blue);

            case 73:
            case 74:
            case 75:
            case 76:
                return ApplicationMy.getAppContext().getResources().getString(R.color.DeepSkyBlue);

            // Every id not listed falls back to green, the same color initYAxis uses for a lone
            // data set.
            default:
                return ApplicationMy.getAppContext().getResources().getString(R.color.Green);
        }
    }

    /**
     * Configures the shared x axis, where each entry sits at an integer index whose label text
     * comes from the date formatter. The label count depends on the owner, and the library keeps
     * any requested count within its own range of 2 to 25.
     */
    public static void initXAxis(String className, Chart chartOrigin, XAxisDatesValueFormatter xAxisDatesValueFormatter, ChartData chartData) {

        XAxis xAxis = chartOrigin.getXAxis();
        xAxis.setDrawAxisLine(true);
        // vertical grid lines : MARKS
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // vertical lables rotation : MARKS
        xAxis.setLabelRotationAngle(80);
        xAxis.setDrawLabels(true);
        // Half an index of padding on each side keeps the first and last points, and full-width
        // bars, from touching the border.
        xAxis.setSpaceMin(0.5f);
        xAxis.setSpaceMax(0.5f);
        // Granularity 1 stops zooming from producing fractional indices, which have no date label.
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setGranularityEnabled(true);



        // The formatter maps an entry index to its date text, so the number of dates must cover
        // every index that is plotted.
        xAxis.setValueFormatter(xAxisDatesValueFormatter);

        xAxis.setTextSize(12f);

        xAxis.setTextColor(Color.BLACK);
        xAxis.setGridColor(Color.GRAY);

        switch (className) {
            case "FragmentMap":
                // Integer division: 48 dates give 12 labels, and 3 dates give 0, which the library
                // then raises to its minimum.
                xAxis.setLabelCount(xAxisDatesValueFormatter.getXAxisDateTimeList().size() / 4, false);
                break;
            case "BarChartMonitorItem":
            case "LineChartMonitorItem":
                int labelCount = xAxis.getLabelCount();
                // List items show at most 6 labels at a 30-degree angle. For example, 4 dates give
                // 4 labels and 30 dates give 6.
                labelCount = xAxisDatesValueFormatter.getXAxisDateTimeList().size() > 6 ? 6 : xAxisDatesValueFormatter.getXAxisDateTimeList().size();
                xAxis.setLabelRotationAngle(30f);
                xAxis.setLabelCount(labelCount, false);
                break;
            default:
                labelCount = xAxisDatesValueFormatter.getXAxisDateTimeList().size() > 24 ? 24 : xAxisDatesValueFormatter.getXAxisDateTimeList().size();
                // When data exists, the first data set's entry count replaces the cap of 24. For
                // example, 30 dates and 30 entries request 30 labels, which the library then
                // limits.
                if (chartData.getDataSetCount() > 0) {
                    labelCount = chartData.getDataSetByIndex(0).getEntryCount();
                }
                chartData.getEntryCount();

                xAxis.setLabelCount(labelCount, false);
                break;

        }
    }

    /**
     * Applies the same base settings to both y axes before the pollutant-specific ranges are set
     * by updateYAxis.
     */
    public static void initYAxises(String className, BarLineChartBase chart, ChartData chartData, @Nullable Integer labelCount) {
        if (labelCount == null) {
            labelCount = 10;
        }
        // The left axis is set up first and the right one second. Both receive the same label
        // count, and only the left axis draws grid and zero lines.
        initYAxis(className, chart.getAxisLeft(), chartData, labelCount);
        initYAxis(className, chart.getAxisRight(), chartData, labelCount);
    }

    private static YAxis initYAxis(String className, YAxis axis, ChartData chartData, @NotNull Integer labelCount) {
        axis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // grid and zero lines only for the left axis
        boolean isLeftAxis = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        // Grid and zero lines come from the left axis only, so a second axis does not add a second
        // set of horizontal lines.
        axis.setDrawGridLines(isLeftAxis);
        axis.setDrawZeroLine(isLeftAxis);
        axis.setGridColor(Color.GRAY);
        // With two or more data sets the label count is forced exactly, so both axes show the same
        // number of evenly spaced labels and their grid rows line up.
        axis.setLabelCount(labelCount, chartData.getDataSetCount() >= 2);
        // A lone data set gets green labels here. updateYAxis later sets the label color from the
        // data set's own colors.
        if (chartData.getDataSetCount() == 1) {
            axis.setTextColor(ApplicationMy.getAppContext().getResources().getColor(R.color.Green));
        }
        axis.setTextSize(12f);
        // Granularity 1 keeps the steps between labels at 1 or more, so a range of 0 to 3 never
        // shows labels like 0.5.
        axis.setGranularity(1f);
        return axis;
    }

    /**
     * Left-axis form of initYAxis: grid and zero lines are always on, with otherwise the same
     * label count, color and granularity rules.
     */
    private static YAxis initYLeftAxis(String className, YAxis axis, ChartData chartData, @NotNull Integer labelCount) {
        axis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axis.setDrawGridLines(true);
        axis.setDrawZeroLine(true);
        axis.setGridColor(Color.GRAY);
        axis.setLabelCount(labelCount, chartData.getDataSetCount() >= 2);
        if (chartData.getDataSetCount() == 1) {
            axis.setTextColor(ApplicationMy.getAppContext().getResources().getColor(R.color.Green));
        }
        axis.setTextSize(12f);
        axis.setGranularity(1f);
        return axis;
    }

    /**
     * Right-axis form of initYAxis: no grid, no zero line and no granularity limit, with the same
     * label count and color rules.
     */
    private static YAxis initYRightAxis(String className, YAxis axis, ChartData chartData, @NotNull Integer labelCount) {
        axis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axis.setDrawGridLines(false);
        axis.setDrawZeroLine(false);
        axis.setGridColor(Color.GRAY);
        axis.setLabelCount(labelCount, chartData.getDataSetCount() >= 2);
        if (chartData.getDataSetCount() == 1) {
            axis.setTextColor(ApplicationMy.getAppContext().getResources().getColor(R.color.Green));
        }
        axis.setTextSize(12f);
        return axis;
    }

    /**
     * For a LineChart that has two or more data sets, the left axis is left as it is. Every other
     * axis is updated with the monitor-chart owner.
     */
    private static void updateYAxis(Monitor monitor, LineChart chart, ChartData allData, YAxis.AxisDependency axisDependency) {
        if (!(allData.getDataSetCount() >= 2 && axisDependency == YAxis.AxisDependency.LEFT))
            updateYAxis("FragmentMonitorChart", monitor, allData, chart.getAxis(axisDependency));
    }

    /**
     * Always updates the chosen axis of the combined chart, then returns the same chart so calls
     * can be chained.
     */
    private static CombinedChart updateYAxis(Monitor monitor, CombinedChart chart, ChartData allData, YAxis.AxisDependency axisDependency) {
        updateYAxis("FragmentMonitorChart", monitor, allData, chart.getAxis(axisDependency));
        return chart;
    }

    /**
     *
     * Update the y axis attribute according the monitor passed to the function.
     * Update the chart param as well.
     * @param owner The component that call the function.
     * @param monitor The monitor that the chart show.
     * @param chart The chart to update.
     * @param allData allData that has to show in the chart.
     * @param axisDependency axis dependency (LEFT or RIGHT...)
     *
     *
     */
    public static YAxis updateYAxis(String owner, Monitor monitor, BarLineChartBase chart, ChartData allData, YAxis.AxisDependency axisDependency) {
        // Sets the range by pollutant id, then raises the top to the highest enabled limit line.
        // It then colors the labels like the data set plotted against this axis: the first set for
        // either side, and the second set for the right side when there are two or more.
        YAxis axis = updateYAxis(owner, monitor, allData, chart.getAxis(axisDependency));

        // If several enabled limit lines exist, the highest one decides the maximum. The axis top is
        // raised to keep that line visible; for example, data max 40 and line 50 give a maximum of
        // 50.
        for (LimitLine limitLine : axis.getLimitLines()){ // For each limit line
            if(limitLine.isEnabled())
                axis.setAxisMaximum(Math.max(axis.getAxisMaximum(), limitLine.getLimit())); // Set y max value as the max between the max val of the
                                                        // chart's axis and the enabled limit line (if there are enabled limit lines to show).
        }

        // A data set's first color is 0 when its first value was invalid. In that case the first
        // non-transparent entry color is used. For example, colors 0, blue, blue give blue.
        int daColor;
        try {

            daColor = allData.getDataSetByIndex(0).getColor();

            if (daColor == 0) {
                daColor = getColorFromColors(monitor,allData.getDataSetByIndex(0).getColors(),daColor);
            }
        } catch (IndexOutOfBoundsException e){
            e.printStackTrace();
            // If looking up the data set throws IndexOutOfBoundsException, the label color falls
            // back to the fixed color for the monitor's pollutant id.
            daColor = Color.parseColor(getColorForDatasetChart(monitor.getPollutantId()));
        }

        axis.setTextColor(daColor);


        // On the right axis of a chart with two or more sets, the second data set's color replaces
        // the one just set. That set is the right-axis series that generateLineData adds after the
        // first.
        if (allData.getDataSetCount() >= 2 && axisDependency == YAxis.AxisDependency.RIGHT) {
            try {

                daColor = allData.getDataSetByIndex(1).getColor();

                if (daColor == 0) {
                    daColor = getColorFromColors(monitor,allData.getDataSetByIndex(1).getColors(),daColor);
                }
            } catch (IndexOutOfBoundsException e){
                e.printStackTrace();
                daColor = Color.parseColor(getColorForDatasetChart(monitor.getPollutantId()));
            }
            axis.setTextColor(daColor);

        }
        return axis;
    }

    /**
     * Update the y axis attribute according the monitor passed to the function.
     *
     * @param owner The component that call the function.
     * @param monitor The monitor that the chart show.
     * @param allData The allData that has to show in the chart.
     * @param axis The axis that has to update.
     * @return The axis updated.
     *
     *
     */
    public static YAxis updateYAxis(String owner, Monitor monitor, ChartData allData, YAxis axis) {
        // Picks the y range and padding by pollutant id. Fixed bounds become custom axis bounds,
        // while cases that set no bound leave the library to derive it from the data. Spaces are
        // percentages of the axis range.
        switch (monitor.getPollutantId()) {
            // These ids get a rain-style axis that starts at zero and is drawn inverted, so values
            // grow downward from the top edge.
            case -9999:
            case 37:
            case 53:
                // rain: inverted axis starting from zero
                axis.setAxisMinimum(0f);
                if (allData.getDataSetCount() >= 2) {
                    // With two or more sets the top is the largest value across all sets and both
                    // axes, or 1 when that is 0, so an all-zero series still has a non-empty
                    // range.
                    axis.setAxisMaximum((allData.getYMax() != 0) ? allData.getYMax() : 1);
                }
                axis.setInverted(true);

                setYAxisSpaceTopBottom(axis, 10f, 0);
                break;
            // Ids 15 and 70 only add a zero line and keep the range derived from the data, so
            // negative values stay visible against zero.
            case 15:
            case 70:
                axis.setDrawZeroLine(true);
                break;
            // Id 48 leaves the axis exactly as initYAxis set it.
            case 48:
                break;
            // Ids 51, 63 and 64 span the minimum to the maximum of all data. A maximum of 0
            // becomes 1, so values 0 to 0 give a range of 0 to 1.
            case 51:
            case 63:
            case 64:
                axis.setAxisMaximum((allData.getYMax() != 0)?allData.getYMax():1);
                axis.setAxisMinimum(allData.getYMin());

                setYAxisSpaceTopBottom(axis, 10, 0);
                break;
            // Id 58 starts at zero with a 1 percent top margin, and the top comes from the data.
            case 58:
                axis.setAxisMinimum(0f);
                setYAxisSpaceTopBottom(axis, 1, 0);
                break;
            // Fixed 0 to 5 with exactly 6 forced labels gives one label at each whole number, 0,
            // 1, 2, 3, 4 and 5.
            case 65:
            case 73:
            case 76:
                axis.setAxisMaximum(5f);
                axis.setAxisMinimum(0f);
                setYAxisSpaceTopBottom(axis, 0, 0);
                axis.setLabelCount(6,true);
                break;
            // Id 321 and the index pollutants in the default branch use a top of 100. The bottom
            // is 0 unless some value in any set is at or below 0; then the axis's own minimum is
            // used. For example, an overall minimum of 12 gives 0, and -5 gives this axis's
            // minimum.
            case 321:
                axis.setAxisMaximum(100);
                axis.setAxisMinimum(allData.getYMin() <= 0 ? allData.getYMin(axis.getAxisDependency()) : 0);
                setYAxisSpaceTopBottom(axis, 0, 10);
                break;
            // Id 36 is fixed to 900 to 1100 whatever the data, so values outside that band fall
            // off the plot.
            case 36:
                axis.setAxisMaximum(1100);
                axis.setAxisMinimum(900);
                setYAxisSpaceTopBottom(axis, 0, 0);
                break;
            // Id 18 is 0 to 100 for every owner except "FragmentMap", which keeps the range
            // derived from the data.
            case 18:
                if (!owner.equals("FragmentMap")) {
                    axis.setAxisMaximum(100);
                    axis.setAxisMinimum(0);
                    setYAxisSpaceTopBottom(axis, 0, 0);
                }
                break;
            // Id 19 starts at zero with a 1 percent top margin above the largest value.
            case 19:
                axis.setAxisMinimum(0f);
                setYAxisSpaceTopBottom(axis, 1, 0);
                break;
            // Id 20 is fixed to 0 to 360.
            case 20:// wind direction

                axis.setAxisMaximum(360);
                axis.setAxisMinimum(0);
                setYAxisSpaceTopBottom(axis, 0, 0);

                break;
            default:
                // Index pollutants get the same top-100 rule as id 321. Any other id spans only
                // the data plotted against this axis, with 10 percent extra space at the top.
                if (PollutantUtils.isIndexPollutant(monitor.getPollutantId())) {
                    axis.setAxisMaximum(100);
                    axis.setAxisMinimum(allData.getYMin() <= 0 ? allData.getYMin(axis.getAxisDependency()) : 0);
                    setYAxisSpaceTopBottom(axis, 0, 10);
                } else {
                    axis.setAxisMaximum(allData.getYMax(axis.getAxisDependency()));
                    axis.setAxisMinimum(allData.getYMin(axis.getAxisDependency()));

                    setYAxisSpaceTopBottom(axis, 10, 0);
                }
        }
        return axis;
    }

    /**
     * Both spaces are percentages of the axis range, passed through to the library setters.
     */
    private static void setYAxisSpaceTopBottom(YAxis axis, float spaceTop, float spaceBottom) {
        axis.setSpaceTop(spaceTop);
        axis.setSpaceBottom(spaceBottom);
    }

    /**
     * Replaces the limit lines of one axis with a single line built from the first line info of
     * the given range. It only does so when new detailed charts are enabled; otherwise it returns
     * and the axis keeps its existing lines.
     */
    public static void setLimitLines(String owner, Monitor monitor, CombinedChart combinedChart, YAxis.AxisDependency axisDependency, MonitorRangeInfo monitorRangeInfo) {

        if (!AppConfig.Companion.isUseNewDetailedCharts())
            return;
        // The defaults give a transparent line at 0, which is also disabled below, so a missing
        // info or range adds a line that neither shows nor affects the axis maximum.
        float value = 0;
        String color = "#00FFFFFF";
        // A line is read only when the pollutant-info registry knows this id and range info was
        // passed in.
        if (PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().getPollutantInfoByPolId(monitor.getPollutantId()) != null && monitorRangeInfo != null) {
            // use the first line info only
            for (PollutantLineInfo pollutantLineInfo : monitorRangeInfo.getPollutantLineInfos().values()) {
                // The loop stops after the first entry of the map's values, so only one line info
                // is ever used.
                value = pollutantLineInfo.getValue();
                color = pollutantLineInfo.getColor();
                break;
            }
        }

        // Set value
        LimitLine ll = new LimitLine(value);
        // Set is enabled
        ll.setEnabled(value != 0);
        // Set line size
        ll.setLineWidth(4f);
        // Set label position
        ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        // Set line color
        int colori = Color.parseColor(color);
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse, and
        // that stops the rest of setMyData.
        ll.setLineColor(colori);
        // Old lines are removed first, so repeated calls never stack lines on the same axis.
        combinedChart.getAxis(axisDependency).removeAllLimitLines();
        combinedChart.getAxis(axisDependency).addLimitLine(ll);
    }
    /**
     * Adds colored horizontal zones to the axis, one for each range of the monitor's pollutant.
     * The ranges come from the shared Pickers.monitorsRangesInfo and are looked up by pollutant
     * id.
     */
    public static void setLimitZones(Monitor monitor, YAxis yAxis) {
        boolean displayPoll = false;


        if (displayPoll) {
            // add limit zones
            List<LimitZone> limitZones = new ArrayList<>();
            // When the shared ranges or this id's entry are missing, the method only logs and adds
            // no zones.
            if (Pickers.monitorsRangesInfo != null) {
                MonitorRangeInfo monitorRangeInfo = (Pickers.monitorsRangesInfo.getMonitorRangeInfoByPolId(monitor.getPollutantId()));
                if (monitorRangeInfo != null) {
                    List<MonitorRange> monitorRangesList = monitorRangeInfo.getMonitorRangeList();

                    LogUtil.e(monitorRangeInfo.toString());

                    for (MonitorRange monitorRange : monitorRangesList) {
                        // Each zone spans the range's lower to upper value in that range's parsed
                        // color. A range with a null bound fails on the floatValue call.
                        LimitZone zone = new LimitZone(monitorRange.getValueUpper().floatValue(), monitorRange.getValueLower().floatValue(), Color.parseColor(monitorRange.getColor()));
                        limitZones.add(zone);
                    }
                    for (LimitZone limitZone : limitZones)
                        yAxis.addLimitZone(limitZone);
                } else
                    LogUtil.e("Pickers.monitorsRangesInfo = " + Pickers.monitorsRangesInfo + " monitorRangeInfoByPolId = " + monitorRangeInfo);
            } else
                LogUtil.e("Pickers.monitorsRangesInfo = " + Pickers.monitorsRangesInfo);


        }

    }

    /**
     * Shows a custom legend only when the chart's current data holds two or more sets. With no
     * data or a single set the legend is disabled and nothing else is changed.
     */
    public static void initLegend(BarLineChartBase chart) {
        Legend legend = chart.getLegend();
        if (chart.getData() == null || chart.getData().getDataSetCount() < 2) {
            legend.setEnabled(false);
            return;
        }

        // redraw legend
        legend.setEnabled(true);
        // Horizontal legend below the plot, centered and outside it, with circle forms of size 16.
        legend.setFormSize(16f);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setDrawInside(false);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        List<LegendEntry> legends = new ArrayList<>();
        // One entry per data set, in data order, labeled with the set's name and colored with its
        // value text color.
        for (Object dataSet : chart.getData().getDataSets()) {
            IDataSet ds = (IDataSet) dataSet;
            LegendEntry entry = new LegendEntry();
            entry.label = ds.getLabel();
            entry.formColor = ds.getValueTextColor();
            legends.add(entry);
        }
        // setCustom replaces the entries the library would compute, so the legend must be rebuilt
        // each time the data sets change.
        legend.setCustom(legends);
    }

    /**
     * Builds one line set per monitor, in the order given. Id 51 adds a raw line on the left and
     * its running daily sum on the right. Other ids go on the left, except id 20, and id 53 when
     * more than one monitor is passed; those go on the right.
     */
    public static LineData generateLineData(@NonNull Monitor... monitors) {

        LineData lineData = new LineData();
        // Set only for an id 51 monitor and cleared after it is added, so the sum line always sits
        // directly after its own raw line.
        LineDataSet rainAccSet = null;
        for (Monitor monitor : monitors) {
            LineDataSet lineSet;

            // For id 51 both sets are built from the same values: the plain builder for the left
            // line and the accumulative builder, with RIGHT, for the sum.
            if (monitor.getPollutantId() == 51) {
                lineSet = buildLineDataSet(monitor, getColorForDatasetChart(monitor.getPollutantId()), YAxis.AxisDependency.LEFT);
                // accumulative rain on the right axis
                rainAccSet = buildLineDataSetAccumulative(monitor, getColorForDatasetChart(monitor.getPollutantId()), YAxis.AxisDependency.RIGHT);

            } else {
                YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

                // An id 53 monitor passed alone stays on the left, and the accumulative builder
                // then plots its raw values, because it only sums off the left axis.
                if (monitor.getPollutantId() == 20 || (monitor.getPollutantId() == 53 && monitors.length >= 2))
                    axisDependency = YAxis.AxisDependency.RIGHT;

                lineSet = buildLineDataSetAccumulative(monitor, getColorForDatasetChart(monitor.getPollutantId()), axisDependency);
            }

            // Two-decimal formatting applies to each set. setMyData then sets the same formatter
            // on the whole combined data.
            lineSet.setValueFormatter(new NumberValueFormatter(2));

            lineData.addDataSet(lineSet);
            if (rainAccSet != null) {
                lineData.addDataSet(rainAccSet);
                rainAccSet = null;
            }

        }
        return lineData;
    }

    /**
     * One entry per value at its list index, with no summing. An invalid value repeats the
     * previous entry's x and y, or (0, 0) at index 0, in color 0. For example, values 5, invalid,
     * 7 give entries (0,5), (0,5), (2,7) with colors c, 0, c.
     */
    public static LineDataSet buildLineDataSet(Monitor monitor, String color, YAxis.AxisDependency axisDependency) {

        //Add values
        List<Entry> values = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        //Add name to legend
        String monitorName = monitor.getName();

        List<MonitorValue> mListOfValues = monitor.getMonitorValuesList();
        // Entries and colors stay in step, one pair per value, so the transparent colors line up
        // with the invalid points.
        for (int i = 0; i < mListOfValues.size(); i++) {
            MonitorValue monitorValue = mListOfValues.get(i);

            if (i == 0 && monitorName.equals("")) {
                monitorName = monitor.getName();
            }
            if (monitorValue.isValid()) {
                values.add(new Entry(i, monitorValue.getValue().floatValue()));
                colors.add(Color.parseColor(color));
            } else {
                values.add(i == 0 ? new Entry(i, 0) : new Entry(i - 1, values.get(i - 1).getY()));
                colors.add(0);
            }
        }
        // Removes "Wind", the localized Wind string and one fixed literal from the label, so the
        // speed and direction lines are not both labeled with the same leading word.
        monitorName = monitorName.replace("Wind", "");
        monitorName = monitorName.replace(ApplicationMy.getAppContext().getString(R.string.Wind), "");
        monitorName = monitorName.replace("רוח", "");
        LineDataSet lineDataSet = new LineDataSet(values, monitorName);

        int daColor = Color.parseColor(color);
        // The per-entry colors drive the line segments, circles and value text, so an invalid
        // point shows no circle and no number.
        lineDataSet.setColors(colors);
        lineDataSet.setCircleColors(colors);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setLineWidth(3);
        lineDataSet.setValueTextSize(10);
        lineDataSet.setFillAlpha(165);
        lineDataSet.setValueTextColors(colors);

        lineDataSet.setDrawFilled(false);

        // Value labels are drawn only when the set has entries.
        lineDataSet.setDrawValues(lineDataSet.getEntryCount() > 0);


        // The highlight uses the first visible color, or the base color when every value was
        // invalid.
        lineDataSet.setHighLightColor(getColorFromColors(monitor, colors, daColor));
        lineDataSet.setHighlightLineWidth(3f);
        lineDataSet.enableDashedHighlightLine(10 * 2f, 5 * 2f, 0f);

        // A null dependency keeps the library default axis.
        if(axisDependency!=null){
            lineDataSet.setAxisDependency(axisDependency);
        }
        return lineDataSet;
    }


    /**
     * Same entry layout as buildLineDataSet. For ids 51 and 53 not on the left axis (null counts
     * too), it plots a running sum that restarts each day, drawn in the id 53 color without
     * circles. Otherwise it plots the raw values in the given color.
     */
    public static LineDataSet buildLineDataSetAccumulative(Monitor monitor, String color, YAxis.AxisDependency axisDependency) {

        boolean isAcc = (monitor.getPollutantId() == 51 || monitor.getPollutantId() == 53) && axisDependency != YAxis.AxisDependency.LEFT;

        // Summed series always use the id 53 color, whatever color the caller passed.
        color = isAcc ? getColorForDatasetChart(53) : color;

        List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();

        Map<Integer, List<MonitorValue>> monitorValuesMapByDay = new HashMap<>();
        Calendar calendar = Calendar.getInstance();

        for (MonitorValue monitorValue : monitorValuesList) {
            calendar.setTime(monitorValue.getDate());
            Integer daysFromEpoch = DateUtils.getDaysFromEpoch(calendar);
            if (monitorValuesMapByDay.get(daysFromEpoch) == null) {
                monitorValuesMapByDay.put(daysFromEpoch,new ArrayList<>());
            }
            List<MonitorValue> monitorValuesListtemp = monitorValuesMapByDay.get(daysFromEpoch);
            monitorValuesListtemp.add(monitorValue);

        }


        //Add values
        List<Entry> values = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        //Add name to legend
        String monitorName = monitor.getName();

        // The day starts at 0, so the first valid value opens a new sum unless its own day number
        // is also 0.
        Integer daysFromEpoch = 0;
        float accumulativeValue = 0;
        for (int i = 0; i < monitorValuesList.size(); i++) {

            MonitorValue monitorValue = monitorValuesList.get(i);

            // Invalid values neither add to the sum nor change the day, so a sum on either side of
            // a gap continues on the same day.
            if (monitorValue.isValid()) {

                if (isAcc) {
                    // Accumulation restarts when a value falls on a different day than the
                    // previous valid one, from that value. For example, 2, 3, 4 on one day plot
                    // as 2, 5, 9.
                    calendar.setTime(monitorValue.getDate());

                    // restart accumulation on a new day
                    Integer daysFromEpochNext = DateUtils.getDaysFromEpoch(calendar);
                    // A valid value on a new day starts the sum at that value. For example, 2 and
                    // 3 on day A, then 4 on day B, plot as 2, 5 and then 4.
                    if (!daysFromEpochNext.equals(daysFromEpoch)) {
                        daysFromEpoch = daysFromEpochNext;
                        accumulativeValue = monitorValue.getValue();
                    } else {
                        accumulativeValue = (float) (accumulativeValue + monitorValue.getValue());
                    }
                }

                if (isAcc) {
                    values.add(new Entry(i, (float) accumulativeValue));
                    colors.add(Color.parseColor(color));
                } else {
                    values.add(new Entry(i, monitorValue.getValue().floatValue()));
                    colors.add(Color.parseColor(color));
                }
            } else {
                // As in buildLineDataSet, a gap repeats the previous point, including a summed
                // one, in the transparent color 0.
                values.add(i == 0 ? new Entry(i, 0) : new Entry(i - 1, values.get(i - 1).getY()));
                colors.add(0);
            }

        }

        LineDataSet lineDataSet = new LineDataSet(values, monitorName);

        int daColor = Color.parseColor(color);
        lineDataSet.setColors(colors);
        lineDataSet.setCircleColors(colors);
        // Summed lines hide their circles. Other lines keep circles of radius 3.
        if (isAcc){
            lineDataSet.setDrawCircles(false);
        }else
        lineDataSet.setCircleRadius(3f);

        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setLineWidth(3);
        lineDataSet.setValueTextSize(10);
        lineDataSet.setFillAlpha(165);
        lineDataSet.setValueTextColors(colors);

        lineDataSet.setDrawFilled(false);

        // As in the plain builder, value labels appear only when the set has entries.
        lineDataSet.setDrawValues(lineDataSet.getEntryCount() > 0);


        lineDataSet.setHighLightColor(getColorFromColors(monitor, colors, daColor));
        lineDataSet.setHighlightLineWidth(3f);
        lineDataSet.enableDashedHighlightLine(10 * 2f, 5 * 2f, 0f);

        if(axisDependency!=null){
            lineDataSet.setAxisDependency(axisDependency);
        }
        return lineDataSet;
    }

    /**
     * Builds one bar set per monitor. Ids 37 and 51 go on the right axis and set the bar width to
     * 1 index, so bars of neighboring entries touch. Other ids stay on the left with the default
     * width.
     */
    public static BarData generateBarData(@NonNull Monitor... monitors) {
        BarData barData = new BarData();

        for (Monitor monitor : monitors) {
            YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
            if (monitor.getPollutantId() == 37 || monitor.getPollutantId() == 51) {
                axisDependency = YAxis.AxisDependency.RIGHT;
                barData.setBarWidth(1f);
            }
            // Each monitor gets the color for its own id, but rain ids have it replaced by the id
            // 53 color inside buildBarDataSet.
            BarDataSet barDataSet = buildBarDataSet(monitor, getColorForDatasetChart(monitor.getPollutantId()), axisDependency);
            barData.addDataSet(barDataSet);
        }

        // The two-decimal formatter is applied to every bar set at once.
        barData.setValueFormatter(new NumberValueFormatter(2));
        return barData;
    }

    /**
     * One bar per value at its list index. For ids 51 and 37 each valid value's bar shows the
     * total of all values on its day. An invalid value gives a transparent zero bar. The label is
     * taken from the first valid value and stays empty when there is none.
     */
    public static BarDataSet buildBarDataSet(Monitor monitor, String color, YAxis.AxisDependency axisDependency) {

        // Unlike the line builder, bars are summed regardless of axis.
        boolean isAcc = monitor.getPollutantId() == 51 || monitor.getPollutantId() == 37;

        color = isAcc ? getColorForDatasetChart(53) : color;

        List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();

        Map<Integer, List<MonitorValue>> monitorValuesMapByDay = new HashMap<>();
        Calendar calendar = Calendar.getInstance();

        // Groups the values by day number, so each bar can look up the full total of its own day.
        for (MonitorValue monitorValue : monitorValuesList) {
            calendar.setTime(monitorValue.getDate());
            Integer daysFromEpoch = DateUtils.getDaysFromEpoch(calendar);
            if (monitorValuesMapByDay.get(daysFromEpoch) == null) {
                monitorValuesMapByDay.put(daysFromEpoch,new ArrayList<>());
            }
            List<MonitorValue> monitorValuesListtemp = monitorValuesMapByDay.get(daysFromEpoch);
            monitorValuesListtemp.add(monitorValue);

        }

        //Add values
        List<BarEntry> values = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        //Add name to legend
        String monitorName = "";


        // For example, values 2, 3 and 4 on one day make three bars of height 9 each.
        for (int i = 0; i < monitorValuesList.size(); i++) {
            MonitorValue monitorValue = monitorValuesList.get(i);

            if (monitorValue.isValid()) {

                if (monitorName.equals("")) {
                    monitorName = monitor.getName();
                    // For id 51 the label has one fixed literal replaced by another.
                    if (isAcc && monitor.getPollutantId() == 51) {
                        monitorName = monitorName.replace("פנמן", "יומי");
                    }
                }

                if (isAcc) {
                    calendar.setTime(monitorValue.getDate());
                    Integer daysFromEpoch = DateUtils.getDaysFromEpoch(calendar);

                    // daily total of the value's day
                    BarEntry accValue = new BarEntry(i, getAccumulativeValue(monitorValuesMapByDay.get(daysFromEpoch)).floatValue());
                    if (monitor.getPollutantId() == 51) {
                        accValue.setX(i);
                        accValue.setY(accValue.getY());
                    }
                    values.add(accValue);
                    colors.add(Color.parseColor(color));
                } else {
                    values.add(new BarEntry(i, monitorValue.getValue().floatValue()));
                    colors.add(Color.parseColor(color));
                }

            } else {
                // An invalid value still takes its index slot, as a zero-height bar in color 0, so
                // the bars stay aligned with the date labels.
                values.add(new BarEntry(i, 0));
                colors.add(0);
            }

        }


        // The label is whatever the loop set: the monitor name, or an empty string when no value
        // was valid.
        BarDataSet barDataSet = new BarDataSet(values, monitorName);

        int daColor = Color.parseColor(color);
        barDataSet.setColors(colors);


        barDataSet.setValueTextColors(colors);
        // values on the chart
        barDataSet.setValueTextSize(10);
        // values on the chart visibility
        barDataSet.setDrawValues(barDataSet.getEntryCount() > 0);


        // A null dependency keeps the library default axis.
        if (axisDependency != null) {
            barDataSet.setAxisDependency(axisDependency);
        }

        // No border, so adjacent width-1 bars form a continuous block.
        barDataSet.setBarBorderWidth(0);
        return barDataSet;
    }

    /**
     * Sums the values of a list as a float. An empty list gives 0, and a null list throws
     * NullPointerException in the loop.
     */
    public static Float getAccumulativeValue(List<MonitorValue> monitorValuesListtemp) {
        float accumulativeValue = 0;
        for(MonitorValue monitorVal : monitorValuesListtemp)
            accumulativeValue+=monitorVal.getValue();
        return  accumulativeValue;
    }


    /**
     * Fills 24 indices with random values from 15 up to just below 35, all in green.
     */
    protected ScatterData generateScatterData() {
        ScatterData scatterData = new ScatterData();

        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            values.add(new Entry(i, getRandom(20, 15)));
        }

        ScatterDataSet set = new ScatterDataSet(values, "Scatter DataSet");
        set.setColor(Color.GREEN);
        set.setScatterShapeSize(7.5f);
        set.setDrawValues(set.getEntryCount() > 0);
        set.setValueTextSize(10);

        scatterData.addDataSet(set);

        return scatterData;
    }

    /**
     * Fills 24 indices with the same candle: high 20, low 10, open 13, close 17.
     */
    protected CandleData generateCandleData() {
        CandleData candleData = new CandleData();

        ArrayList<CandleEntry> values = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            values.add(new CandleEntry(i, 20, 10, 13, 17));
        }

        CandleDataSet set = new CandleDataSet(values, "Candle DataSet");
        set.setColor(Color.rgb(80, 80, 80));
        set.setValueTextSize(10);
        set.setDrawValues(set.getEntryCount() > 0);

        candleData.addDataSet(set);

        return candleData;
    }

    /**
     * Fills 24 indices with bubbles whose value and size are the same random number, from 30 up to
     * just below 50.
     */
    protected BubbleData generateBubbleData() {

        BubbleData bubbleData = new BubbleData();

        ArrayList<BubbleEntry> values = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            float val = getRandom(20, 30);

            values.add(new BubbleEntry(i, val, val));
        }

        BubbleDataSet set = new BubbleDataSet(values, "Bubble DataSet");
        set.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set.setValueTextSize(10);
        set.setValueTextColor(Color.WHITE);
        set.setHighlightCircleWidth(1.5f);
        set.setDrawValues(set.getEntryCount() > 0);
        bubbleData.addDataSet(set);

        return bubbleData;
    }

    private float getRandom(float range, float startsfrom) {
        // Math.random lies in [0, 1), so the result lies in [startsfrom, startsfrom + range). For
        // example, range 20 and start 15 give 15 to just under 35.
        return (float) (Math.random() * range) + startsfrom;
    }

    /**
     * Returns the first non-transparent color of the list, or the given color if there is none.
     */
    @ColorInt
    private static int getColorFromColors(Monitor monitor, List<Integer> allColors, @NonNull Integer daColor) {
        // For example, colors 0, 0, blue give blue, and a list of only zeros, or an empty list,
        // returns daColor unchanged.
        for (Integer color : allColors) {
            if (color != 0) {
                daColor = color;
                break;
            }
        }
        return daColor;
    }

    /**
     * Instance form of the interactive combined-chart setup, with a higher drag friction of 0.9,
     * 25 visible value labels and the same draw order. It returns the same chart for chaining.
     */
    public CombinedChart initCombinedChart(CombinedChart chart) {
        chart.setLogEnabled(false);
        chart.getDescription().setText("");
        chart.setNoDataText("You need to provide data for the chart.");
        chart.setMaxVisibleValueCount(25);
        chart.setDrawBorders(true);
        chart.setBorderWidth(1f);
        chart.setDrawGridBackground(true);
        chart.setHighlightPerDragEnabled(true);
        chart.setTouchEnabled(true);
        chart.setDragDecelerationFrictionCoef(0.9f);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);
        // An animation of zero length on both axes, so the chart shows without any sweep.
        chart.animateXY(0, 0);
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });
        return chart;
    }

    /**
     * Sets up the x axis from a plain list of date strings. Its formatter is built from the
     * strings, so entry index i gets the label of the date at position i.
     */
    private void initXAxis(CombinedChart chart, List<String> xAxisDates) {
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setLabelRotationAngle(80);
        xAxis.setDrawLabels(true);
        // The branch depends on the axis's label count before this call, so the result changes
        // with what was set earlier. When it runs, 48 dates give 8 unrotated labels.
        if (xAxis.getLabelCount() > 3) {
            xAxis.setTextSize(10f);
            xAxis.setLabelCount(xAxisDates.size() / 6, false);
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);
            xAxis.setLabelRotationAngle(0);
        }
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setValueFormatter(new XAxisDatesValueFormatter(xAxisDates));
    }

    /**
     * Styles the legend, circles of size 13 centered below the chart, but leaves it disabled.
     */
    private void initLegendBad(CombinedChart chart) {
        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        legend.setFormSize(13f);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setTextSize(13f);
        legend.setXEntrySpace(0.5f);
        legend.setYEntrySpace(0.5f);
    }

    /**
     * Static interactive setup for a LineChart. It installs a new ChartMarkerView bound to the
     * chart, the marker type that setMyData expects for the monitor-chart owner.
     */
    public static LineChart initLineChart(LineChart chart) {
        chart.getDescription().setText("");
        chart.setNoDataText("You need to provide data for the chart.");
        chart.setMaxVisibleValueCount(25);
        chart.setDrawBorders(true);
        chart.setBorderWidth(1f);
        chart.setDrawGridBackground(true);
        chart.setHighlightPerDragEnabled(true);
        chart.setTouchEnabled(true);
        chart.setDragDecelerationFrictionCoef(0.9f);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);
        ChartMarkerView chartMarkerView = new ChartMarkerView(ApplicationMy.getContext());
        chartMarkerView.setChartView(chart);
        chart.setMarker(chartMarkerView);
        return chart;
    }

    /**
     * Within this class, a call with a LineChart argument resolves to this overload rather than
     * the BarLineChartBase one, because its parameter type is more specific.
     */
    private static void initLegend(LineChart chart) {
        Legend legend = chart.getLegend();
        // Assumes the chart already has line data; a chart with none throws NullPointerException
        // here. With more than one set the legend is shown above the chart, and with one set it is
        // disabled.
        if (chart.getLineData().getDataSetCount() > 1) {
            legend.setEnabled(true);
            legend.setFormSize(13f);
            legend.setForm(Legend.LegendForm.CIRCLE);
            legend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
            legend.setTextSize(13f);
            legend.setXEntrySpace(0.5f);
            legend.setYEntrySpace(0.5f);
        } else {
            legend.setEnabled(false);
        }
    }

}
