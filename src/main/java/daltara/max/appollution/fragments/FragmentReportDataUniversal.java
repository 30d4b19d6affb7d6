/*
 * Fills a report list from the regions the map has loaded. When the activity is created, it takes
 * the shown stations from the map fragment. A background thread then computes one text value per
 * station through getReportValue and posts the finished rows to the list adapter on the UI thread.
 * newInstance sets the report and pollutant as arguments, with the report given as an ordinal of
 * Reports.
 */
package daltara.max.appollution.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.MathUtil;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.utils.ConstAppollution.Reports;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One report: a row per station with the value the report names, computed from the server's data: the latest
 * hourly values, the hourly index, an 8-hour or 24-hour average, or the highest hourly value of today.
 */
public class FragmentReportDataUniversal extends Fragment {
    public static final String TAG = "FragmentReportDataUniversal";
    /**
     * Keys of the arguments that newInstance writes and both lifecycle methods read back.
     */
    private static final String ARG_REPORT_ID = "reportId";
    private static final String ARG_POLLUTANT_ID = "pollutantId";

    private ArrayAdapter<String> rowsAdapter;

    /**
     * reportId must be an ordinal of Reports, because it is read back with Reports.values()[...];
     * an id outside that range throws when the view is created.
     */
    public static FragmentReportDataUniversal newInstance(int reportId, int pollutantId) {
        FragmentReportDataUniversal fragment = new FragmentReportDataUniversal();
        Bundle args = new Bundle();
        args.putInt(ARG_REPORT_ID, reportId);
        args.putInt(ARG_POLLUTANT_ID, pollutantId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_data, container, false);
        Reports report = Reports.values()[getArguments().getInt(ARG_REPORT_ID)];
        ((TextView) view.findViewById(R.id.tvReportTitle)).setText(Reports.getAllReports().get(report.reportId()).getMadadName());
        // The list starts empty and stays blank until the worker thread posts its rows.
        rowsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) view.findViewById(R.id.lvReportRows)).setAdapter(rowsAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Reports report = Reports.values()[getArguments().getInt(ARG_REPORT_ID)];
        final int pollutantId = getArguments().getInt(ARG_POLLUTANT_ID);
        // Precondition: the map fragment must be in the same fragment manager under
        // MapBaseFragment.TAG, or mapFragment is null; its regionListGlobal supplies the stations.
        MapBaseFragment mapFragment = (MapBaseFragment) getFragmentManager().findFragmentByTag(MapBaseFragment.TAG);
        final List<Station> stations = new ArrayList<>();
        for (Station station : Station.getStationsFromRegions(mapFragment.regionListGlobal)) {
            // Only stations passing isStationGoodToShow are kept. The report then works on new
            // Station objects built from the map's stations and run through
            // clearMonitorsValuesList.
            if (station.isStationGoodToShow()) stations.add(Station.clearMonitorsValuesList(new Station(station)));
        }
        // the averages and today's values are asked from the server, off the main thread
        new Thread(() -> {
            // Rows collect in a local list and are handed over in one step, so the adapter is
            // touched only on the UI thread.
            final List<String> rows = new ArrayList<>();
            for (Station station : stations) {
                String value = getReportValue(report, pollutantId, station);
                if (value != null) rows.add(station.getName() + ": " + value);
            }
            // A null activity means the fragment is detached; the computed rows are then dropped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    rowsAdapter.clear();
                    rowsAdapter.addAll(rows);
                });
            }
        }).start();
    }

    /**
     * The station's value for the report, or null when the station has none.
     */
    private String getReportValue(Reports report, int pollutantId, Station station) {
        switch (report) {
            case reports_monitoring_data_1h:
                StringBuilder values = new StringBuilder();
                for (Monitor monitor : station.getMonitors()) {
                    // Each monitor passing isMonitorGoodToShow(false) adds its name, latest value
                    // and units, joined by ", "; with no such monitor the station gets no row.
                    if (monitor.isMonitorGoodToShow(false)) {
                        values.append(values.length() == 0 ? "" : ", ").append(monitor.getName()).append(" ")
                                .append(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, false))
                                .append(monitor.getUnitsWithBrackets());
                    }
                }
                return values.length() == 0 ? null : values.toString();
            case reports_aqi_avg_1h:
                // An index value of -9999F marks a missing index and yields null.
                return station.getIndexLatest() == null || station.getIndexLatest().getWorstIndex().getIndexValue() == -9999F
                        ? null : station.getIndexLatest().getWorstIndex().getIndexValue("Kent").toString();
            case reports_aqi_highest:
                Float highestIndex = null;
                Station daily = station.index.getDaily(station, new Date());
                if (daily != null && daily.getIndexDataSet() != null) {
                    for (IndexDateEntry entry : daily.getIndexDataSet().getIndexDateEntryList()) {
                        float index = entry.getWorstIndex().getIndexValue();
                        // Skips -9999F entries; for example, entries 42, -9999 and 57.6 leave
                        // 57.6, which Math.round shows as 58.
                        if (index != -9999F && (highestIndex == null || index > highestIndex)) highestIndex = index;
                    }
                }
                return highestIndex == null ? null : String.valueOf(Math.round(highestIndex));
            default:
                Monitor monitor = station.getMonitorByPollutantId(pollutantId);
                if (monitor == null) return null;
                Float value = null;
                // For these two reports, with 8 hours for ozone, the request gets 8 × 60 = 480
                // minutes and -8. The last valid value in the monitor's list is the one shown.
                if (report == Reports.reports_ozone_avg_8h || report == Reports.reports_pm25_avg_24h) {
                    int hours = report == Reports.reports_ozone_avg_8h ? 8 : 24;
                    station.data.getDataAverageFromDate_RangeHoursByChannelId(monitor, hours * 60, new Date(), -hours);
                    for (MonitorValue monitorValue : monitor.getMonitorValuesList()) {
                        if (monitorValue.isValid()) value = monitorValue.getValue();
                    }
                } else {
                    // Any other report fills the monitor's list with today's data and keeps the
                    // highest valid value.
                    station.data.getDataDailyAverageByChannelId(monitor, new Date(), 60);
                    for (MonitorValue monitorValue : monitor.getMonitorValuesList()) {
                        if (monitorValue.isValid() && (value == null || monitorValue.getValue() > value)) value = monitorValue.getValue();
                    }
                }
                // Rounds half up to one decimal, so 12.35 becomes 12.4, and then appends the units
                // in brackets.
                return value == null ? null : MathUtil.round(value, 1) + monitor.getUnitsWithBrackets();
        }
    }
}
