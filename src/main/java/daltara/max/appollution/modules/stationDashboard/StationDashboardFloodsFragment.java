/*
 * Shows one station's dashboard: header texts with an info dialog, a grid of monitors and a list
 * of per-monitor charts. onCreateView binds the views. onActivityCreated draws at once from any
 * station already held, then fetches the station by stId, stores it in the station field and
 * requests its latest data, after which getDataBig requests daily data. Each network callback
 * checks that an activity is still attached and posts view work to the UI thread. addCharts turns
 * each showable monitor into a bar or line chart item, and taps on the grid or chart list open
 * that monitor's chart.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.R;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.utils.LanguageUtils;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.NumberValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class StationDashboardFloodsFragment extends StationDashboardBaseFragment {

    /**
     * Chart list, refilled by addCharts; taps on it reach onItemClick and are recognised by the
     * parent id R.id.lvCharts.
     */
    ListView lvCharts;
    /**
     * Replaced on every buildMeteorologyViews call together with the grid's click listener, so it
     * is set whenever a grid tap reaches onItemClick.
     */
    AdapterGridMonitors adapterGridMonitors;
    GridView gvMonitors;
    LinearLayout llCharts;

    /**
     * Kept public and without arguments because the framework recreates fragments through this
     * constructor; data travels in the arguments Bundle instead.
     */
    public StationDashboardFloodsFragment() {

    }


    /**
     * Hands a fresh fragment plus the station's id, region id and the optional pm to the base
     * factory, then casts the returned fragment back to this type.
     */
    public static StationDashboardFloodsFragment newInstance(Station station, @Nullable PollutantModeDrawMap pm) {
        StationDashboardFloodsFragment fragment = (StationDashboardFloodsFragment) newInstance(new StationDashboardFloodsFragment(), station.getStationId(), station.getRegionId(), pm);

        return fragment;
    }


    /**
     * Stores only the station id, under the key "stId_ARG"; no region id or pm is set on this
     * path.
     */
    public static StationDashboardFloodsFragment newInstance(int stId) {
        StationDashboardFloodsFragment fragment = new StationDashboardFloodsFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("stId_ARG", stId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Read by onCreateView to choose which layout to inflate.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_station_dashboard_floods;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        // Passing false leaves attaching to the framework, which adds the returned view to
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        tvTahName = (TextView) rootView.findViewById(R.id.tvTahanaName);
        tvStationOwner = (TextView) rootView.findViewById(R.id.tvStationOwner);
        tvStationRegion = (TextView) rootView.findViewById(R.id.tvStationRegion);
        btTahInfo = (Button) rootView.findViewById(R.id.btNameTahInf);
        llTarih = (LinearLayout) rootView.findViewById(R.id.linearLayoutTarih);

        tvDateTime = (TextView) rootView.findViewById(R.id.tvDateTime);
        tvTire = (TextView) rootView.findViewById(R.id.tvTire);
        tvToDateTime = (TextView) rootView.findViewById(R.id.tvToDateTime);

        gvMonitors = (GridView) rootView.findViewById(R.id.gvMonitors);

        lvCharts = (ListView) rootView.findViewById(R.id.lvCharts);

        // The station field is read when the button is tapped, so the dialog shows whichever
        // station the fragment holds at that moment.
        btTahInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds four label-and-value lines (owner, time base via LanguageUtils, latitude,
                // longitude), each label taken from string resources and each line ending in a
                // newline.
                StringBuilder messageBuilder = new StringBuilder();
                messageBuilder
                        .append(getActivity().getResources().getString(R.string.station_owner))
                        .append(station.getOwner())
                        .append("\n")
                        .append(getActivity().getResources().getString(R.string.timebase))
                        .append(LanguageUtils.timeBaseFriendlyString(station.getTimeBase(true)))
                        .append("\n")
                        .append(getActivity().getResources().getString(R.string.Latitude))
                        .append(station.getLocation().getLatitude())
                        .append("\n")
                        .append(getActivity().getResources().getString(R.string.Longitude))
                        .append(station.getLocation().getLongitude())
                        .append("\n");

                AlertDialog.Builder aB = new AlertDialog.Builder(getActivity());
                aB.setTitle(station.getName());
                aB.setMessage(messageBuilder);
                // The single button only closes the dialog.
                aB.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                aB.create().show();
            }
        });
        return rootView;

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        LogUtil.i("");
        super.onSaveInstanceState(bundle);
    }


    /**
     * Draws in two passes: at once from any station already held, then again once the fetched
     * station and its latest data arrive.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);


        // With a station already present, the date and grid appear without waiting for the
        // network; with none, both wait for the callbacks below.
        if (station != null) {
            LogUtil.e("station= " + station);
            buildDateTimeViews(station);
            buildMeteorologyViews(station);
        }


        // Every view change in this callback is posted with runOnUiThread, and a missing activity
        // or a null station ends it early.
        Station.getStation(stId, new Station.StationReceivedListener() {
            @Override
            public void onStationReceivedListener(Station stationResponse) {
                // A null activity means the fragment is detached, so no view work is done.
                if (getActivity() == null) return;
                if (stationResponse == null) return;


                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTahName.setText(stationResponse.getName());
                    }
                });


                // The field is replaced before the latest-data request, because getDataBig and its
                // chart runnable read station rather than stationResponse.
                station = stationResponse;
                stationResponse.data.getLatest(new Data.DataLatestReceivedListener() {
                    @Override
                    public void onDataLatestReceivedListener(List<Monitor> monitorsList) {
                        if (getActivity() == null) return;

                        // The daily request is started before the redraw below is posted; its own
                        // callback later rebuilds the chart list.
                        getDataBig();

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the captured stationResponse, the same object just stored
                                // in station.
                                buildDateTimeViews(stationResponse);
                                buildMeteorologyViews(stationResponse);


                            }
                        });
                    }
                });
            }
        });


    }


    /**
     * These lifecycle overrides only log and then defer to the superclass.
     */
    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("");
        super.onStop();
    }


    @Override
    public void onDetach() {
        LogUtil.i("");
        super.onDetach();
    }


    /**
     * Builds a new adapter on each call, so the grid is refilled rather than updated, and the
     * fragment itself handles grid taps. Must run on the UI thread after onCreateView has bound
     * gvMonitors.
     */
    public void buildMeteorologyViews(Station station) {
        adapterGridMonitors = new AdapterGridMonitors(getActivity(), station);
        gvMonitors.setAdapter(adapterGridMonitors);
        gvMonitors.setOnItemClickListener(this);
    }

    /**
     * Creates one chart item per monitor that passes isMonitorGoodToShow(false), keeping the order
     * of station.getMonitors(); monitors that fail are left out of the list entirely.
     */
    protected void addCharts(Station station) {
        List<ChartMonitorItem> chartMonitorItems = new ArrayList<ChartMonitorItem>();

        for (Monitor monitor : station.getMonitors()) {
            if (monitor.isMonitorGoodToShow(false)) {


                // these pollutants are drawn as bar charts, all others as line charts
                switch (monitor.getPollutantId()) {
                    case 37:
                    case 65:
                    case 73:
                    case 76:
                    // The BarData holds exactly one data set, since generateBarData receives only
                    // this monitor.
                    chartMonitorItems.add(new BarChartMonitorItem(station, monitor, generateBarData(monitor), getActivity()));
                    break;

                    default:
                        // The line data holds one set for this monitor; generateLineData decides
                        // between raw values and daily totals by pollutant id.
                        chartMonitorItems.add(new LineChartMonitorItem(station, monitor, generateLineData(monitor), getActivity()));
                        break;
                }
            }


        }

        // A new adapter replaces the whole list, so each daily-data callback rebuilds every chart
        // instead of adding to earlier ones.
        ChartMonitorsAdapter adapter = new ChartMonitorsAdapter(getActivity(),
                chartMonitorItems);


        lvCharts.setAdapter(adapter);
        lvCharts.setOnItemClickListener(this);
    }


    /**
     * Template for a set filled by appending entries one at a time. It starts with no entries, so
     * the draw-values check below is false at creation and value labels begin switched off.
     */
    private LineDataSet createSet() {
        LineDataSet set = new LineDataSet(null, "Dynamic Data");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(ColorTemplate.getHoloBlue());
        set.setCircleColor(Color.WHITE);
        set.setLineWidth(2f);
        set.setCircleRadius(4f);
        set.setFillAlpha(65);
        set.setFillColor(ColorTemplate.getHoloBlue());
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setValueTextColor(Color.WHITE);
        set.setValueTextSize(9f);
        set.setDrawValues(set.getEntryCount() > 0);
        return set;
    }


    /**
     * Appends one value to data set 0 of a chart that already has data; with no chart data nothing
     * happens. The new x is the set's current entry count, so points are spaced one apart in
     * arrival order: the fourth value appended gets x = 3. The value is cut to an int first, so
     * 7.8 plots as 7.
     */
    private void addEntry(LineChart mChart, MonitorValue monitorValue) {

        LineData data = mChart.getData();
        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            // Set 0 is created on first use when the chart data has no set yet.
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            data.addEntry(new Entry(set.getEntryCount(), monitorValue.getValue().intValue()), 0);
            // The data recomputes its bounds first, so the chart's own refresh below works from
            // the new values.
            data.notifyDataChanged();

            // let the chart know its data has changed
            mChart.notifyDataSetChanged();

            // limit the number of visible entries
            mChart.setVisibleXRangeMaximum(120);
        }
    }


    /**
     * Builds one data set per monitor passed in, each colored by ChartUtil from its pollutant id;
     * addCharts passes a single monitor, so its charts hold one set.
     */
    private LineData generateLineData(@NonNull Monitor... monitors) {

        LineData lineData = new LineData();
        for (Monitor monitor : monitors) {
            LineDataSet ds = null;

            // pollutant 51 is drawn with daily accumulated values
            switch (monitor.getPollutantId()) {

                case 51:
                    ds = buildLineDataSetAccumulative(monitor, ChartUtil.getColorForDatasetChart(monitor.getPollutantId()), null);
                    break;

                default:
                    ds = buildLineDataSet(monitor, ChartUtil.getColorForDatasetChart(monitor.getPollutantId()), null);
                    break;


            }

            lineData.addDataSet(ds);
        }

        return lineData;
    }

    /**
     * Plots each valid value at x equal to its index in the full value list, so invalid values
     * leave gaps instead of shifting later points: for values [valid, invalid, valid] the entries
     * get x = 0 and x = 2. The color string must be one Color.parseColor accepts, or it throws
     * IllegalArgumentException.
     */
    public LineDataSet buildLineDataSet(Monitor monitor, String color, YAxis.AxisDependency axis) {

        ArrayList<Entry> valuesLineDataset = new ArrayList();
        List<MonitorValue> monitorValues = monitor.getMonitorValuesList();

        // Stays empty when no value is valid, giving an unnamed, empty set.
        String dsName = "";
        Entry entry;

        for (int i = 0, size = monitorValues.size(); i < size; i++) {
            MonitorValue monitorValue = monitorValues.get(i);

            if (monitorValue.isValid()) {
                // The name is set from the first valid value.
                if (dsName.equals("")) {
                    dsName = monitor.getName();
                }
                entry = new Entry(i, monitorValue.getValue().floatValue());
                valuesLineDataset.add(entry);
            }

        }

        LineDataSet dsLineDataset = new LineDataSet(valuesLineDataset, dsName);
        int lineColor = Color.parseColor(color);
        dsLineDataset.setColor(lineColor);
        dsLineDataset.setCircleColor(lineColor);
        dsLineDataset.setCircleRadius(3f);
        dsLineDataset.setDrawCircleHole(false);
        dsLineDataset.setLineWidth(3f);
        dsLineDataset.setValueTextSize(10f);
        dsLineDataset.setFillAlpha(165);
        dsLineDataset.setValueTextColor(lineColor);
        dsLineDataset.setDrawFilled(false);
        // Value labels are drawn only when at least one valid value was found.
        dsLineDataset.setDrawValues(dsLineDataset.getEntryCount() > 0);

        return dsLineDataset;
    }

    /**
     * For pollutant 51 or 37 this switches to bar mode with a fixed orange color; otherwise it
     * plots raw valid values at their list index. In bar mode each valid value is plotted as the
     * total of its whole day, so all points of one day share one y value.
     */
    public LineDataSet buildLineDataSetAccumulative(Monitor monitor, String color, YAxis.AxisDependency axis) {


        LineDataSet dsLineDataset;
        boolean isBar = false;
        String colorWhole;

        if (monitor.getPollutantId() == 51 || monitor.getPollutantId() == 37) {
            colorWhole = getString(R.color.Orange);
            isBar = true;
        } else {
            colorWhole = color;
        }

        List<MonitorValue> monitorValues = monitor.getMonitorValuesList();


        // values grouped by day
        Map<Integer, List<MonitorValue>> dailyCollection = new HashMap<>();

        Calendar cal = Calendar.getInstance();

        // Each value's date goes through this one Calendar into DateUtils.getDaysFromEpoch, whose
        // result is the day key. All values are grouped, valid or not; what counts toward a total
        // is left to ChartUtil.getAccumulativeValue.
        for (MonitorValue v : monitorValues) {
            cal.setTime(v.getDate());
            Integer epoch = DateUtils.getDaysFromEpoch(cal);
            if (dailyCollection.get(epoch) == null) {
                dailyCollection.put(epoch, new ArrayList<MonitorValue>());
            }
            dailyCollection.get(epoch).add(v);
        }


        ArrayList<Entry> valuesLineDataset = new ArrayList();


        String dsName = "";
        BarEntry entry;

        for (int i = 0, size = monitorValues.size(); i < size; i++) {
            MonitorValue monitorValue = monitorValues.get(i);

            if (monitorValue.isValid()) {
                if (dsName.equals("")) {
                    dsName = monitor.getName();
                }
                if (isBar) {
                    cal.setTime(monitorValue.getDate());
                    int index = DateUtils.getDaysFromEpoch(cal);
                    // The y value is the total of the day this value falls in, looked up by the
                    // same day key used while grouping, so that key is always present in the map.
                    BarEntry entryBar = new BarEntry(i, ChartUtil.getAccumulativeValue(dailyCollection.get(index)).floatValue());
                    // For pollutant 51 the total is scaled by three: a day total of 2.5 plots as
                    // 7.5.
                    if (monitor.getPollutantId() == 51) {
                        entryBar.setX(i);
                        entryBar.setY(entryBar.getY() * 3f);
                    }
                    valuesLineDataset.add(entryBar);

                } else {
                    // Outside bar mode the raw value is stored; a BarEntry is still an Entry, so
                    // the line set accepts it.
                    entry = new BarEntry(i, monitorValue.getValue().floatValue());
                    valuesLineDataset.add(entry);
                }
            }

        }
        ArrayList<Entry> dataEntries = new ArrayList<>();

        int i = 0;

        if (monitor.getPollutantId() == 51) {
            for (Integer key : dailyCollection.keySet()) {
                entry = new BarEntry(i, ChartUtil.getAccumulativeValue(dailyCollection.get(key)).floatValue());
                dataEntries.add(entry);
                i++;
            }
        }


        // Bar-mode entries are still drawn by a LineDataSet, as a line through the daily totals.
        dsLineDataset = new LineDataSet(valuesLineDataset, dsName);
        int lineColor = Color.parseColor(colorWhole);
        dsLineDataset.setColor(lineColor);
        dsLineDataset.setCircleColor(lineColor);


        // Bar mode hides the point circles; the other mode keeps small circles of radius 2.
        if (isBar) {
            dsLineDataset.setDrawCircles(false);
            dsLineDataset.setCircleColor(lineColor);
        } else {
            dsLineDataset.setCircleRadius(2f);
        }

        dsLineDataset.setDrawCircleHole(false);
        dsLineDataset.setLineWidth(3f);
        dsLineDataset.setValueTextSize(10f);
        dsLineDataset.setFillAlpha(165);
        dsLineDataset.setValueTextColor(lineColor);
        dsLineDataset.setDrawFilled(false);
        dsLineDataset.setDrawValues(dsLineDataset.getEntryCount() > 0);
        dsLineDataset.setValueFormatter(new NumberValueFormatter(1));

        return dsLineDataset;
    }


    public void buildChartsViews(Station station) {

    }

    private void addEntryBackUp() {

    }


    private LineData generateDataLine(Monitor monitor) {

        ArrayList<Entry> e1 = new ArrayList<Entry>();
        ArrayList<String> labels = new ArrayList<String>();

        for (int i = 0; i < 12; i++) {
            e1.add(new Entry(i, (int) (Math.random() * 65) + 40));
            labels.add("" + i);
        }

        LineDataSet d1 = new LineDataSet(e1, monitor.getName());
        d1.setLineWidth(2.5f);
        d1.setCircleRadius(4.5f);
        d1.setHighLightColor(Color.GREEN);
        d1.setDrawValues(d1.getEntryCount() > 0);

        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(d1);

        LineData cd = new LineData(sets);

        cd.setValueTextColor(Color.BLUE);

        return cd;
    }


    private LineData generateLineDataEmpty(Monitor monitor) {

        ArrayList<Entry> e1 = new ArrayList<Entry>();

        for (int i = 0; i < 7; i++) {
            e1.add(new Entry(i, (int) (Math.random() * 65) + 40));
        }

        LineDataSet d1 = new LineDataSet(e1, monitor.getName());
        d1.setLineWidth(2.5f);
        d1.setCircleRadius(4.5f);
        d1.setHighLightColor(Color.rgb(244, 117, 117));
        d1.setDrawValues(d1.getEntryCount() > 0);

        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(d1);

        LineData cd = new LineData();
        cd.setValueTextColor(Color.BLUE);

        return cd;
    }


    /**
     * Builds one BarDataSet per monitor passed in. A bar width of 1 makes each bar fill its full x
     * step, so bars at neighbouring indexes touch.
     */
    private BarData generateBarData(@NonNull Monitor... monitors) {

        BarData barData = new BarData();
        BarDataSet ds;

        for (Monitor monitor : monitors) {
            ds = buildBarDataSet(monitor, ChartUtil.getColorForDatasetChart(monitor.getPollutantId()), null);
            barData.addDataSet(ds);
        }
        barData.setBarWidth(1f);

        return barData;
    }


    /**
     * Each valid value becomes a bar at x equal to its index in the full value list, holding the
     * raw value; invalid values leave empty slots, and the set stays unnamed when none is valid.
     */
    public BarDataSet buildBarDataSet(Monitor monitor, String color, YAxis.AxisDependency axis) {

        List<MonitorValue> monitorValues = monitor.getMonitorValuesList();


        Map<Integer, List<MonitorValue>> dailyCollection = new HashMap<>();

        Calendar cal = Calendar.getInstance();

        for (MonitorValue v : monitorValues) {
            cal.setTime(v.getDate());
            Integer epoch = DateUtils.getDaysFromEpoch(cal);
            if (dailyCollection.get(epoch) == null) {
                dailyCollection.put(epoch, new ArrayList<MonitorValue>());
            }
            dailyCollection.get(epoch).add(v);
        }

        ArrayList<BarEntry> entries = new ArrayList<>();
        BarEntry entry;

        String dsName = "";

        for (int i = 0, size = monitorValues.size(); i < size; i++) {
            MonitorValue monitorValue = monitorValues.get(i);
            if (monitorValue.isValid()) {
                if (dsName.equals("")) {
                    dsName = monitor.getName();
                }
                entry = new BarEntry(i, monitorValue.getValue().floatValue());
                entries.add(entry);
            }
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot read, which
        // stops the set from being built.
        int colorInt = Color.parseColor(color);
        BarDataSet dsBarDataset = new BarDataSet(entries, dsName);
        dsBarDataset.setColor(colorInt);
        dsBarDataset.setValueTextColor(colorInt);
        dsBarDataset.setValueTextSize(10f);
        dsBarDataset.setDrawValues(dsBarDataset.getEntryCount() > 0);
        dsBarDataset.setBarBorderWidth(0);

        return dsBarDataset;
    }


    private BarData generateDataBar(int index) {

        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < 12; i++) {
            entries.add(new BarEntry(i, (int) (Math.random() * 70) + 30));
        }

        BarDataSet d = new BarDataSet(entries, "New DataSet " + index);
        d.setColors(ColorTemplate.VORDIPLOM_COLORS);
        d.setHighLightAlpha(255);

        BarData cd = new BarData();

        return cd;
    }


    private PieData generateDataPie(int index) {

        PieData cd = new PieData();

        return cd;
    }


    /**
     * Requests daily data for the current moment and, if an activity is still attached, rebuilds
     * the charts on the UI thread. It reads the station field, so it must run after that field is
     * set; the charts come from station, not from the monitor list given to the callback.
     */
    private void getDataBig() {
        final Calendar cal = Calendar.getInstance();

        station.data.getDaily(cal.getTime(), new Data.DataDailyReceivedListener() {

            @Override
            public void onDataDailyReceivedListener(List<Monitor> monitors) {
                if (getActivity() == null) return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buildChartsViews(station);
                        addCharts(station);
                    }
                });


            }
        });

    }


    /**
     * Handles taps on both the grid and the chart list, telling them apart by the parent view's
     * id. Any other parent leaves monitorItem null and nothing opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Monitor monitorItem = null;
        switch (parent.getId()) {
            case R.id.gvMonitors:
                LogUtil.i("gvMonitors Clicked");
                monitorItem = adapterGridMonitors.getItem(position);
                break;

            case R.id.lvCharts:
                LogUtil.i("lvCharts Clicked");
                // Chart list items are ChartMonitorItem objects; the tapped item's mMonitor is the
                // one opened.
                monitorItem = ((ChartMonitorItem) lvCharts.getAdapter().getItem(position)).mMonitor;
                break;
            default:
                break;
        }


        if (monitorItem != null) {
            openMonitorChartFragment(monitorItem);
        }

    }

}
