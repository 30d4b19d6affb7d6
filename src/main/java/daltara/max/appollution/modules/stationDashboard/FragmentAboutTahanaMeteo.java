/*
 * Shows one station's dashboard: an air-quality index gauge, temperature, wind and rain (or Srad)
 * readings, and monitor lists and grid. onCreateView only binds views. onActivityCreated first
 * draws from any station already held, then fetches a fresh station whose latest index, latest
 * data and daily data callbacks each redraw parts of the screen on the UI thread. sortMadads fills
 * the shared listMez, listMet, temp and tempMon, which buildMeteorologyViews and the list adapters
 * read, so sortMadads must run before buildMeteorologyViews for the same station.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Index;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.utils.LanguageUtils;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.RangeGraph;
import daltara.max.appollution.views.MyViews.SpeedometerGauge;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Acts as the grid's item click listener, so tapping a monitor tile in gvMonitors opens that
 * monitor's chart through onItemClick.
 */
public class FragmentAboutTahanaMeteo extends StationDashboardBaseFragment implements AdapterView.OnItemClickListener{

    /**
     * Position in station.getMonitors() of the last pollutant-15 monitor seen by sortMadads;
     * buildMeteorologyViews uses it to look up the temperature units, so it is only meaningful for
     * the station most recently sorted.
     */
    int tempMon;

    GridView gvMonitors;
    LinearLayout linearLayoutTemp, linearLayoutWind, linearLayoutRain_Srad;
    TextView tvWind, tvTemp, tvIndex, tvIndText, tvRain, tvWindTitle,
            tvRainTitle, tvTempTitle, tvAirQualityTitle;
    Button btIndImg;

    ListView lvMet, lvMez;
    AdapterGridMonitors adapterGridMonitors;
    /**
     * Cleared and refilled in place by sortMadads, never reassigned, because adapterMez wraps this
     * exact list object.
     */
    List<Monitor> listMez = new ArrayList<>();
    AdapterMonitor adapterMez, adapterMet;
    /**
     * Same in-place rule as listMez; adapterMet wraps this list, and buildMeteorologyViews scans
     * it for wind, rain and Srad monitors.
     */
    List<Monitor> listMet = new ArrayList<>();
    /**
     * -9999 is treated as "no valid reading" and shows "---"; the boxed Float is unboxed when
     * compared with the float -9999, so the check is by value.
     */
    Float temp = (float) -9999;
    RangeGraph rangeGraph;

    SpeedometerGauge speedometer;

    /**
     * Holds the layout's original rain title, so the label can be restored after it has been
     * switched to "Srad".
     */
    private CharSequence rainTitle;

    /**
     * Delegates to the base factory with raw ids and casts its result back to this type.
     */
    private static FragmentAboutTahanaMeteo newInstance(int stId_ARG, @Nullable Integer poId_ARG, @Nullable PollutantModeDrawMap pollutantModeDrawMap) {
        FragmentAboutTahanaMeteo fragment = new FragmentAboutTahanaMeteo();
        return (FragmentAboutTahanaMeteo) StationDashboardBaseFragment.newInstance(fragment, stId_ARG, poId_ARG, pollutantModeDrawMap);
    }

    /**
     * Passes station.getRegionId() in the base factory's poId_ARG position.
     */
    public static FragmentAboutTahanaMeteo newInstance(Station station, @Nullable PollutantModeDrawMap pollutantModeDrawMap) {
        FragmentAboutTahanaMeteo fragment = new FragmentAboutTahanaMeteo();
        return (FragmentAboutTahanaMeteo) StationDashboardBaseFragment.newInstance(fragment, station.getStationId(), station.getRegionId(), pollutantModeDrawMap);
    }

    /**
     * Stores only "stId_ARG" in the arguments bundle; no pollutant id or draw mode is set by this
     * overload.
     */
    public static FragmentAboutTahanaMeteo newInstance(int stId_ARG) {
        FragmentAboutTahanaMeteo fragment = new FragmentAboutTahanaMeteo();
        Bundle args = new Bundle();
        args.putInt("stId_ARG", stId_ARG);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId(), overridden below, supplies fragment_about_tahana_meteo.
        View v = inflater.inflate(getLayoutId(), container, false);
        speedometer = (SpeedometerGauge) v.findViewById(R.id.speedometer);
        rangeGraph = (RangeGraph) v.findViewById(R.id.rangeGraph);
        ((Button) v.findViewById(R.id.btAboutTahanaReports)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        lvMet = (ListView) v.findViewById(R.id.lvMet);
        lvMez = (ListView) v.findViewById(R.id.lvMez);
        gvMonitors = (GridView) v.findViewById(R.id.gvMonitors);
        linearLayoutTemp = (LinearLayout) v.findViewById(R.id.linearLayoutTemp);
        tvTemp = (TextView) v.findViewById(R.id.tvTemp);
        tvTempTitle = (TextView) v.findViewById(R.id.tvTempTitle);
        tvWind = (TextView) v.findViewById(R.id.tvWind);
        tvWindTitle = (TextView) v.findViewById(R.id.tvWindTitle);
        linearLayoutRain_Srad = (LinearLayout) v.findViewById(R.id.linearLayoutRain_Srad);
        tvRain = (TextView) v.findViewById(R.id.tvRain);
        tvRainTitle = (TextView) v.findViewById(R.id.tvRainTitle);
        // Read right after binding, before any code changes it, so it captures the text the layout
        // defines.
        rainTitle = tvRainTitle.getText();
        tvIndex = (TextView) v.findViewById(R.id.tvIndex);
        tvIndText = (TextView) v.findViewById(R.id.tvIndText);
        btIndImg = (Button) v.findViewById(R.id.btIndImg);
        tvAirQualityTitle = (TextView) v.findViewById(R.id.tvAirQualityTitle);
        // These station header fields are not declared in this class and come from the base
        // fragment.
        tvTahName = (TextView) v.findViewById(R.id.tvTahanaName);
        tvStationOwner = (TextView) v.findViewById(R.id.tvStationOwner);
        tvStationRegion = (TextView) v.findViewById(R.id.tvStationRegion);
        tvDateTime = (TextView) v.findViewById(R.id.tvDateTime);
        btTahInfo = (Button) v.findViewById(R.id.btNameTahInf);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setRetainInstance(true) keeps this instance, with its lists and temp, across
        // configuration changes.
        setHasOptionsMenu(true);
        setRetainInstance(true);

        // A station already held is drawn at once from cached data; sortMadads runs first because
        // the meteorology views read what it fills.
        if (station != null) {
            LogUtil.e("station= " + station);
            sortMadads(station);
            buildIndexViews(station);
            buildDateTimeViews(station);
            buildMeteorologyViews(station);

            adapterGridMonitors = new AdapterGridMonitors(getActivity(), station);
            gvMonitors.setAdapter(adapterGridMonitors);
            gvMonitors.setOnItemClickListener(this);
        }


        /* Read from the latest station's data. */
        Station.getStation(stId, new Station.StationReceivedListener() {
            @Override
            public void onStationReceivedListener(final Station stationResponse) {

                // The callback can arrive after the fragment has detached, when getActivity() is
                // null; it then returns without replacing station.
                if (getActivity() == null || stationResponse == null) {
                    return;
                }

                // View updates go through runOnUiThread, which runs the Runnable on the UI thread
                // or runs it at once if already there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTahName.setText(stationResponse.getName());
                    }
                });

                // Later callbacks and the info dialog read this field, so they see the fetched
                // station.
                station = stationResponse;

                btTahInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each line is a localized label followed by its value and a newline:
                        // owner, time base, latitude, longitude. The message is built at click
                        // time.
                        StringBuilder stringBuilder = new StringBuilder()
                                .append(getActivity().getResources().getString(R.string.station_owner)).append(stationResponse.getOwner()).append("\n")
                                .append(getActivity().getResources().getString(R.string.timebase)).append(LanguageUtils.timeBaseFriendlyString(station.getTimeBase(true))).append("\n")
                                .append(getActivity().getResources().getString(R.string.Latitude)).append(stationResponse.getLocation().getLatitude()).append("\n")
                                .append(getActivity().getResources().getString(R.string.Longitude)).append(stationResponse.getLocation().getLongitude()).append("\n");
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle(stationResponse.getName());
                        alertDialogBuilder.setMessage(stringBuilder);
                        alertDialogBuilder.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        alertDialogBuilder.create().show();
                    }
                });

                // The received entry itself is not passed on; buildIndexViews reads
                // getIndexLatest() from the station, and a null entry leaves the index views as
                // they are.
                stationResponse.index.getLatest(new Index.IndexLatestReceivedListener() {
                    @Override
                    public void onIndexLatestReceivedListener(IndexDateEntry indexDateEntry) {

                        if (indexDateEntry == null || getActivity() == null) {
                            return;
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildIndexViews(stationResponse);
                            }
                        });
                    }
                });

                // monitorList is not used; the rebuild reads monitors from the station. sortMadads
                // runs before buildMeteorologyViews so temp, tempMon and listMet match
                // stationResponse.
                stationResponse.data.getLatest(new Data.DataLatestReceivedListener() {
                    @Override
                    public void onDataLatestReceivedListener(List<Monitor> monitorList) {

                        if (getActivity() == null) {
                            return;
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildDateTimeViews(stationResponse);
                                sortMadads(stationResponse);
                                buildMeteorologyViews(stationResponse);

                                sortMadads(station);
                                // A new grid adapter is created on each refresh, and the click
                                // listener is rebound after the adapter is set, so onItemClick
                                // always has an adapter to read.
                                adapterGridMonitors = new AdapterGridMonitors(getActivity(), station);
                                gvMonitors.setAdapter(adapterGridMonitors);
                                gvMonitors.setOnItemClickListener(FragmentAboutTahanaMeteo.this);
                            }
                        });
                    }
                });

                // Requests daily data for the current date and time from Calendar.getInstance();
                // on arrival the grid is rebuilt as in the latest-data callback.
                stationResponse.data.getDaily(Calendar.getInstance().getTime(), new Data.DataDailyReceivedListener() {
                    @Override
                    public void onDataDailyReceivedListener(List<Monitor> monitorList) {

                        if (getActivity() == null)
                            return;

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sortMadads(station);
                                adapterGridMonitors = new AdapterGridMonitors(getActivity(), station);
                                gvMonitors.setAdapter(adapterGridMonitors);
                                gvMonitors.setOnItemClickListener(FragmentAboutTahanaMeteo.this);
                                buildChartsViews(stationResponse);
                            }
                        });
                    }
                });
            }
        });

        // These adapters are bound after the asynchronous fetch has started. They wrap the same
        // list objects that sortMadads appends to, so later additions appear once sortMadads
        // notifies them.
        adapterMez = new AdapterMonitor(getActivity(), listMez);
        // Set up after the fetch is started, but before any of its UI Runnables can run, since
        // those are posted to this same UI thread.
        adapterMez.setNotifyOnChange(true);

        adapterMet = new AdapterMonitor(getActivity(), listMet);
        adapterMet.setNotifyOnChange(true);

        adapterMez.setMonitorList(listMez);
        lvMez.setAdapter(adapterMez);
        adapterMet.setMonitorList(listMet);
        lvMet.setAdapter(adapterMet);

    }

    /**
     * Maps the worst index value onto the 0-100 gauge. With a sample ranges array running from 100
     * down to -400, the interval is 500 and a value of 50 gives (50 - (-400)) / 500 * 100 = 90.
     */
    public void buildIndexViews(Station station) {
        // labels are drawn as whole numbers
        speedometer.setLabelConverter(new SpeedometerGauge.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                // Progress is rounded to the nearest whole number, so 39.6 is labelled "40".
                return String.valueOf((int) Math.round(progress));
            }
        });
// configure value range and ticks
        speedometer.setMaxSpeed(100);
        speedometer.setMajorTickStep(20);
        int ranges[] = getResources().getIntArray(R.array.ranges_IND);
        int colors = getResources().getStringArray(R.array.colors_IND).length;
        for (int i = 0; i < ranges.length; i++) {

        }


        // Falls back to placeholders when there is no latest index, or when its worst value is
        // -9999.
        if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getValue() != -9999) {
            IndexValue indexValueWorst = station.getIndexLatest().getWorstIndex();
            int max = ranges[ranges.length - 1], min = ranges[0];
            int interval = min > max ? min - max : max - min;
            double posValue = indexValueWorst.getIndexValue() - ranges[ranges.length - 1];
            posValue /= interval;
            posValue *= 100;

            // Taking the absolute value keeps the position non-negative in either range order;
            // with a sample ascending array from 0 to 500, a value of 100 gives (100 - 500) / 500
            // * 100 = -80, which becomes 80.
            if (posValue < 0) {
                posValue = posValue * -1;
            }
            speedometer.setSpeed(posValue, true);
            speedometer.setVisibility(View.VISIBLE);
            tvAirQualityTitle.setVisibility(View.VISIBLE);
            tvIndText.setVisibility(View.VISIBLE);
            btIndImg.setVisibility(View.VISIBLE);
            btIndImg.setBackgroundResource(Pickers.smileBigByValue(indexValueWorst.getIndexValue()));
            // The same "Kent" value is shown as text and drawn on a fixed 0-50 range graph;
            // Integer.parseInt needs that text to be a whole number.
            tvIndex.setText(indexValueWorst.getIndexValue("Kent").toString());
            rangeGraph.setMin(0);
            rangeGraph.setMax(50);
            rangeGraph.setValue(Integer.parseInt(indexValueWorst.getIndexValue("Kent").toString()));

            tvIndText.setText(Pickers.getIndexDescriptionResource(indexValueWorst));
        } else {
            // Shows "---" and hides the gauge, smiley button, description and title; rangeGraph
            // keeps whatever it last showed.
            tvIndex.setVisibility(View.VISIBLE);
            tvIndex.setText("---");
            btIndImg.setVisibility(View.GONE);
            tvIndText.setVisibility(View.GONE);
            tvAirQualityTitle.setVisibility(View.GONE);
            speedometer.setVisibility(View.GONE);
        }

    }

    /**
     * Normalizes an index value to 0-100 across the full range, whichever end of ranges is larger.
     * With a sample range from 0 to 500, a value of 100 gives (100 - 0) / 500 * 100 = 20.
     */
    public double convertToNolSto(int indexValue) {
        int ranges[] = getResources().getIntArray(R.array.ranges_IND);
        double min = 0;
        double max = 0;
        if (ranges[0] > ranges[ranges.length - 1]) {
            max = ranges[0];
            min = ranges[ranges.length - 1];
        } else {
            min = ranges[0];
            max = ranges[ranges.length - 1];
        }


        return (((indexValue - min) / (float) (max - min)) * 100);

    }

    /**
     * Maps a 0-100 position back to an index value: 0 gives the last range entry and 100 gives the
     * first. With a sample first entry 0 and last entry 500, a position of 20 gives 20 * (0 - 500)
     * / 100 + 500 = 400.
     */
    public double convertToValue(int posValue) {
        int ranges[] = getResources().getIntArray(R.array.ranges_IND);
        double min = ranges[0];
        double max = ranges[ranges.length - 1];

        return (((float) posValue * (float) (min - max) / (float) 100 + max));

    }

    public void buildChartsViews(Station station) {

    }

    /**
     * Reads temp, tempMon and listMet as sortMadads left them, so the caller must pass the same
     * station most recently given to sortMadads, or tempMon may index a different monitor list.
     */
    public void buildMeteorologyViews(Station station) {

        if (temp == (float) -9999) {
            tvTemp.setText("---");
        } else {
            // The value is rendered in white together with the units of the monitor at tempMon.
            tvTemp.setText(HelperMyViews.designValUnits(temp.toString(), station.getMonitors().get(tempMon).getUnits(), "#FFFFFF", null));

        }

        // Only pollutant ids 19 (wind) and 37 (rain) draw anything here; ids 20 and 38 are read
        // only as helpers for those two.
        for (Monitor monitor : listMet) {

            switch (monitor.getPollutantId()) {
                case 19: {    //wind
                    // A missing, -9999 or invalid wind value removes the arrow background and
                    // shows "---".
                    if (monitor.getMonitorLatestValue() == null || monitor.getMonitorLatestValue().getValue() == (float) -9999 || !monitor.getMonitorLatestValue().isValid()) {
                        tvWind.setBackground(null);
                        tvWind.setText("---");
                    } else {
                        tvWind.setText("");
                        // 400 stays as the direction when no valid pollutant-20 monitor exists,
                        // and it is passed to drawArrowText unchanged.
                        Float windDir = (float) 400;
                        for (int i = 0; i < listMet.size(); i++) {
                            // The first valid pollutant-20 monitor wins, and its value is rounded
                            // to a whole number. Monitors without a latest value are skipped.
                            if (listMet.get(i).getPollutantId() == 20 && listMet.get(i).getMonitorLatestValue() != null && listMet.get(i).getMonitorLatestValue().isValid()) {
                                windDir = (float) Math.round(listMet.get(i).getMonitorLatestValue().getValue());
                                break;
                            }
                        }
                        // Draws a 43 by 43 bitmap holding the wind value text in white, using
                        // windDir for direction, and sets it as tvWind's background.
                        tvWind.setBackground(new BitmapDrawable(this.getResources(), HelperMyViews.drawArrowText(getActivity(), 43, 43, monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true), getActivity().getResources().getColor(R.color.white), windDir)));
                    }

                }
                break;

                case 37: {    //rain
                    // A rain value under 0.5 is handled like a missing one, so 0.3 takes this
                    // branch; the first valid pollutant-38 monitor then replaces the text, with
                    // the title switched to "Srad". If none is found, the text stays "---" and the
                    // title keeps whatever it last showed.
                    if (monitor.getMonitorLatestValue() == null || monitor.getMonitorLatestValue().getValue() == -9999 || monitor.getMonitorLatestValue().getValue() < 0.5 || !monitor.getMonitorLatestValue().isValid()) {
                        tvRain.setText("---");
                        for (int i = 0; i < listMet.size(); i++) {
                            if (listMet.get(i).getPollutantId() == 38 && listMet.get(i).getMonitorLatestValue() != null && listMet.get(i).getMonitorLatestValue().isValid()) {
                                ((TextView) getView().findViewById(R.id.tvRainTitle)).setText("Srad");
                                tvRain.setText(listMet.get(i).getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(listMet.get(i), true));
                                break;
                            }
                        }
                    } else {
                        // Restores the saved title, since an earlier call may have switched it to
                        // "Srad".
                        tvRainTitle.setText(rainTitle);
                        tvRain.setVisibility(View.VISIBLE);
                        tvRain.setText(HelperMyViews.designValUnits(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true), monitor.getUnits(), "#FFFFFF", null));

                    }
                }
            }
        }

    }

    /**
     * This splits the station's monitors into listMez and listMet by pollutant id, after the
     * station reorders its monitors for the current meteo mode. Each monitor goes into at most one
     * list, and the mez ids are checked first. Monitors matching neither list are skipped. The
     * lists are refilled on each call, as this method runs on each data callback.
     */
    public void sortMadads(Station station) {
        // Cleared rather than replaced, so the adapters keep seeing the same list objects.
        listMez.clear();
        listMet.clear();

        (station).sortMonitorsByPollIdsList(null, Madad.getPollIdList(AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap)));

        // The order inside these arrays does not set list order; each list follows the station's
        // monitor order after the sort above.
        int met[] = {15, 18, 20, 19, 36, 38, 37};
        int mez[] = {9, 8, 1, 3, 2, 4, 22, 21, 24};
        List<Monitor> mons = station.getMonitors();

        // Example: monitors with ids 1, 15 and 50 put id 1 into listMez, put id 15 into listMet
        // with tempMon set to 1 and temp taken from its value, and skip 50.
        for(int i= 0; i<mons.size(); i++){
            boolean found = false;
            for(int j = 0; !found && j<mez.length; j++){
                if(mons.get(i).getPollutantId().equals(mez[j])) {
                    listMez.add(mons.get(i));
                    found = true;
                }
            }
            for(int j = 0; !found && j<met.length; j++){
                if(mons.get(i).getPollutantId().equals(met[j])) {
                    listMet.add(mons.get(i));
                    // With several pollutant-15 monitors, the last one in the list wins, as each
                    // match overwrites tempMon and temp.
                    if(met[j] == 15) {
                        tempMon = i;
                        if (mons.get(i).getMonitorLatestValue() == null || !mons.get(i).getMonitorLatestValue().isValid())
                            temp = -9999f;
                        else
                            temp = mons.get(i).getMonitorLatestValue().getValue();
                    }
                    found=true;
                }
            }
        }

        // The adapters are still null on the first call from onActivityCreated, which runs before
        // they are created.
        if (adapterMez != null) {
            adapterMez.notifyDataSetChanged();
        }
        if (adapterMet != null) {
            adapterMet.notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used by onCreateView to inflate this fragment's layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_tahana_meteo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Monitor monitor = adapterGridMonitors.getItem(position);
        openMonitorChartFragment(monitor);
    }
}
