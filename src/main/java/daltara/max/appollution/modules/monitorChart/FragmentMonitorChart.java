/*
 * Shows one monitor's values for a station in an MPAndroidChart combined chart. It supports paging
 * by day or month, a date picker, a forecast mode and an optional step-by-step user guide. The
 * factory methods put the station id, monitor and draw mode into the fragment arguments.
 * onActivityCreated reads them back and resolves the station from the map fragment's region list,
 * the DataManager virtual station or a download, then picks the monitor to chart. From then on
 * calendarForChartRequests is the shared cursor: the paging buttons and the date picker move it,
 * updateCalendarToRequest relabels it, and updateGraph requests data around it. Each data callback
 * hops to the UI thread, where updateDateTimeRangesForChart, initCombinedChart and setMyData run
 * in that order.
 */
package daltara.max.appollution.modules.monitorChart;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.datetimepicker.date.DatePickerDialog;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Forecast;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.PollutantInfo;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.utils.Const;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.data.DataManager;
import daltara.max.appollution.managers.SharedPreferencesManager;
import daltara.max.appollution.models.DrawMapMode;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LanguageUtils;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.ResourceUtils;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.NumberValueFormatter;
import daltara.max.appollution.views.MyViews.ChartMarkerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

import rx.subscriptions.CompositeSubscription;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.GuideViewSequence;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * Acts as its own date-picker, chart-gesture and value-selection listener, so the dialog and the
 * chart call back into this same instance and can read its fields.
 */
public class FragmentMonitorChart extends Fragment implements DatePickerDialog.OnDateSetListener, OnChartGestureListener, OnChartValueSelectedListener {
    /**
     * Used as the back stack name when the chart is opened and as the tag handed to ChartUtil.
     */
    public static final String TAG = "FragmentMonitorChart";
    /**
     * Station being charted. It is set in onActivityCreated or downloadStationInfo and read by the
     * click handler, updateGraph and the range labelling, which dereference it without null
     * checks.
     */
    public Station stationGlobal;
    /**
     * Starts as the monitor from the arguments and is then swapped for the resolved station's own
     * monitor with the same channel or pollutant id. The data callbacks match the station's
     * monitors against its channel id.
     */
    public Monitor monitorGlobal;
    /**
     * Draw mode from the arguments. Its mode decides between measured and forecast charts, and its
     * pollutant id picks the monitor when no monitor was passed.
     */
    PollutantModeDrawMap pollutantModeDrawMap;

    public FragmentMonitorChart() {
    }

    TextView tvChartStationName, tvChartTimebase, tvChartMonName, tvChartDate, tvChartTimeFrom, tvChartTimeTo;
    TextView tvChartMonUnitsLeft, tvChartMonUnitsRight;
    /**
     * Date the chart is centred on. It starts at now, then moves to the monitor's latest value
     * date, by one day or month per paging tap, or to the date picked in the dialog.
     */
    Calendar calendarForChartRequests = Calendar.getInstance();
    LinearLayout llayoutChartDateTime;
    CombinedChart combinedChart;
    Button btChartPrev, btChartNext;
    Calendar startCalendar;
    Calendar endCalendar;
    ProgressBar progressBar;
    /**
     * Only the station id is stored under these keys, never the Station object. A station whose id
     * equals the invalid marker cannot be found again by id, so it travels through DataManager
     * instead.
     */
    private static final String STATION_ID_KEY = "stationId";
    private static final String ARG_Monitor_KEY = "monitor";
    private static final String PollutantModeDrawMap_KEY = "PollutantModeDrawMap";
    private static final String STATION_KEY = "station";
    /**
     * Recreated in onCreateView and unsubscribed in onStop. In RxJava an unsubscribed
     * CompositeSubscription also unsubscribes anything added to it later, so each new view needs a
     * fresh one.
     */
    private CompositeSubscription rxSubscriptions = null;
    /**
     * One builder is reused for every guide step. generateGuideViewByViewId retargets it, and the
     * dismiss listener builds and shows the next GuideView from it.
     */
    GuideView.Builder builderGuideView;
    GuideView guideView;
    /**
     * Resource id of the view the guide currently targets. It becomes -1 once the sequence reaches
     * its end marker.
     */
    int currentTargetViewId;

    /**
     * A station with the invalid id is parked as DataManager's virtual station, and
     * onActivityCreated reads it back when the stored id is that marker. The monitor and the draw
     * mode go into the bundle as parcelables.
     */
    public static FragmentMonitorChart newInstance(Station station, Monitor monitor, PollutantModeDrawMap pollutantModeDrawMap) {
        FragmentMonitorChart fragment = new FragmentMonitorChart();
        Bundle args = new Bundle();
        args.putInt(STATION_ID_KEY, station.getStationId());
        if (station.getStationId().equals(ConstAppollution.InvalidValue.intValue())) {
            DataManager.getInstanceUsingDoubleLocking().setVirtualStation(station);
        }
        args.putParcelable(ARG_Monitor_KEY, monitor);
        args.putParcelable(PollutantModeDrawMap_KEY, pollutantModeDrawMap);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the factory above but without a monitor, so onActivityCreated chooses the monitor by
     * the draw mode's pollutant id.
     */
    public static FragmentMonitorChart newInstance(Station station, PollutantModeDrawMap pollutantModeDrawMap) {
        FragmentMonitorChart fragment = new FragmentMonitorChart();
        Bundle args = new Bundle();
        args.putInt(STATION_ID_KEY, station.getStationId());
        if (station.getStationId().equals(ConstAppollution.InvalidValue.intValue())) {
            DataManager.getInstanceUsingDoubleLocking().setVirtualStation(station);
        }
        args.putParcelable(PollutantModeDrawMap_KEY, pollutantModeDrawMap);
        fragment.setArguments(args);
        return fragment;
    }

    private static FragmentMonitorChart newInstance(Integer stationId, Integer pollId) {
        FragmentMonitorChart fragment = new FragmentMonitorChart();
        Bundle args = new Bundle();
        args.putInt(STATION_ID_KEY, stationId);
        fragment.setArguments(args);
        return fragment;
    }

    private static FragmentMonitorChart newInstance() {
        FragmentMonitorChart fragment = new FragmentMonitorChart();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the chart on top of content_frame rather than replacing it, with card-flip animations
     * for enter, exit and pop. It pushes the transaction on the back stack under TAG so Back
     * returns to the screen underneath.
     */
    public static void openFragmentMonitorChart(Station station, Monitor monitor, PollutantModeDrawMap pollutantModeDrawMap, FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out).add(R.id.content_frame, FragmentMonitorChart.newInstance(station, monitor, pollutantModeDrawMap)).addToBackStack(TAG).commit();
    }

    /**
     * Monitor-less variant of the opener above, with the same animations and back stack entry.
     */
    public static void openFragmentMonitorChart(Station station, PollutantModeDrawMap pollutantModeDrawMap, FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out).add(R.id.content_frame, FragmentMonitorChart.newInstance(station, pollutantModeDrawMap)).addToBackStack(TAG).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monitor_chart, container, false);
        // A new composite is made for each view because onStop unsubscribes the previous one.
        rxSubscriptions = new CompositeSubscription();

        // Views are bound here, before onActivityCreated writes the station and monitor labels
        // into them.
        initViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps the fields, including the request calendar, across
        // configuration changes. That is why the cursor is only reset when there is no saved
        // state.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // On a fresh start the cursor goes back to now. It then moves to the latest value's date
        // only if monitorGlobal already holds a monitor; the branches below repeat this once the
        // monitor is resolved.
        if (savedInstanceState == null) {
            calendarForChartRequests = Calendar.getInstance();
            if (monitorGlobal != null) {
                if (monitorGlobal.getMonitorLatestValue() != null && monitorGlobal.getMonitorLatestValue().getDate() != null) {
                    calendarForChartRequests.setTime(monitorGlobal.getMonitorLatestValue().getDate());
                }
            }
        }

        if (getArguments() != null) {
            // Falls back to the invalid marker when no id was stored, which routes the lookup to
            // the virtual station.
            Integer stationId = getArguments().getInt(STATION_ID_KEY, ConstAppollution.InvalidValue.intValue());
            monitorGlobal = getArguments().getParcelable(ARG_Monitor_KEY);
            pollutantModeDrawMap = getArguments().getParcelable(PollutantModeDrawMap_KEY);

            if (getActivity() != null) {
                // Precondition: the activity's fragment manager holds a MapBaseFragment under the
                // tag FragmentMap. Its region list is searched for the station by id; a missing
                // fragment throws on the field access.
                List<Region> regionListGlobal = ((MapBaseFragment) getActivity().getFragmentManager().findFragmentByTag("FragmentMap")).regionListGlobal;
                if (stationId.equals(ConstAppollution.InvalidValue.intValue())) {
                    stationGlobal = DataManager.getInstanceUsingDoubleLocking().getVirtualStation();
                } else {
                    stationGlobal = Station.getStationFromRegionsList(regionListGlobal, null, stationId);
                }
                // A non-null draw mode that is not Forecast charts measured data. A null draw mode
                // or Forecast mode takes the forecast branch below.
                if (pollutantModeDrawMap != null && pollutantModeDrawMap.getDrawMapMode() != DrawMapMode.Forecast) {
                    if (stationGlobal != null) {
                        tvChartStationName.setText(stationGlobal.getName());
                        tvChartTimebase.setText("{" + getString(R.string.timebase) + LanguageUtils.timeBaseFriendlyString(stationGlobal.getTimeBase(false)) + "}");
                        // A monitor from the arguments is swapped for the resolved station's
                        // monitor with the same channel id, so values load into the station's
                        // copy. Without one, the monitor is found by the draw mode's pollutant id.
                        monitorGlobal = monitorGlobal != null ? stationGlobal.getMonitorByChannelId(monitorGlobal.getChannelId()) : stationGlobal.getMonitorByPollutantId(pollutantModeDrawMap.getPollutantId());
                        if (monitorGlobal != null) {
                            if (monitorGlobal.getMonitorLatestValue() != null && monitorGlobal.getMonitorLatestValue().getDate() != null) {
                                calendarForChartRequests.setTime(monitorGlobal.getMonitorLatestValue().getDate());
                            }
                        }

                        // From here monitorGlobal must be non-null, because the name, units and
                        // colors are all read from it.
                        tvChartMonName.setText(monitorGlobal.getName());

                        tvChartMonUnitsRight.setText(monitorGlobal.getUnitsWithBrackets());
                        // Both unit labels start in the pollutant's dataset color, which must be a
                        // string Color.parseColor accepts. setMyData may later recolor them from
                        // the chart axes.
                        tvChartMonUnitsRight.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(monitorGlobal.getPollutantId())));

                        tvChartMonUnitsLeft.setText(monitorGlobal.getUnitsWithBrackets());
                        tvChartMonUnitsLeft.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(monitorGlobal.getPollutantId())));

                        // Listeners, header and data request run only after the station and
                        // monitor are known, because the click handler and updateGraph read both.
                        setOnDatesClickListeners();
                        updateCalendarToRequest();
                        updateGraph();
                    } else {
                        // The station is not in the region list, so it is fetched by id;
                        // downloadStationInfo repeats the setup above when it arrives.
                        downloadStationInfo(stationId);
                    }
                } else {
                    // Forecast branch; stationGlobal must be non-null here. A virtual station gets
                    // the argument monitor as its only monitor so the pollutant lookup below finds
                    // it, and it is titled just Forecast with an empty time base.
                    if (stationGlobal.getStationId().intValue() == ConstAppollution.InvalidValue.intValue()) {
                        if (monitorGlobal != null) {
                            stationGlobal.setMonitors(Collections.singletonList(monitorGlobal));
                        }
                        tvChartStationName.setText(getString(R.string.Forecast));
                        tvChartTimebase.setText("");
                    } else {
                        tvChartStationName.setText(stationGlobal.getName() + " " + getString(R.string.Forecast));
                        // Real stations show their name followed by Forecast, and the friendly
                        // formatter is given a fixed time base of 180 rather than the station's
                        // own.
                        tvChartTimebase.setText("{" + getString(R.string.timebase) + LanguageUtils.timeBaseFriendlyString(180) + "}");
                    }
                    // Here the monitor is matched by pollutant id, not channel id. The argument
                    // monitor's pollutant is preferred over the draw mode's.
                    monitorGlobal = stationGlobal.getMonitorByPollutantId(monitorGlobal != null ? monitorGlobal.getPollutantId() : pollutantModeDrawMap.getPollutantId());
                    if (monitorGlobal != null) {
                        if (monitorGlobal.getMonitorLatestValue() != null && monitorGlobal.getMonitorLatestValue().getDate() != null) {
                            calendarForChartRequests.setTime(monitorGlobal.getMonitorLatestValue().getDate());
                        }
                    }
                    tvChartMonName.setText(monitorGlobal.getName());

                    tvChartMonUnitsRight.setText(monitorGlobal.getUnitsWithBrackets());
                    tvChartMonUnitsRight.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(monitorGlobal.getPollutantId())));

                    tvChartMonUnitsLeft.setText(monitorGlobal.getUnitsWithBrackets());
                    tvChartMonUnitsLeft.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(monitorGlobal.getPollutantId())));

                    // Both the forecast target type and the monitor that receives the forecast
                    // values are chosen by the draw mode's pollutant id.
                    Const.Api.ForecastTargetTypeEnum target = Const.Api.ForecastTargetTypeEnum.getForecastTargetTypeEnumByPollId(pollutantModeDrawMap.getPollutantId());
                    final Monitor monitorRow = stationGlobal.getMonitorByPollutantId(pollutantModeDrawMap.getPollutantId());

                    // The forecast is requested by the station's location. The date click
                    // listeners are never attached on this branch, and
                    // updateDateTimeRangesForChart hides both paging buttons in forecast mode once
                    // values exist.
                    Forecast.getForecastByLatLongTarget(stationGlobal.getLocation(), target, new Forecast.ForecastReceivedListener() {
                        @Override
                        public void onForecastReceivedListener(final List<MonitorValue> monitorValuesList) {
                            // A null list leaves the chart untouched.
                            if (monitorValuesList == null) {
                                return;
                            }
                            // Forecast values replace the monitor's list and are all flagged
                            // valid. Valid-only filters such as buildLineDataSet therefore keep
                            // every point.
                            monitorRow.setMonitorValuesList(monitorValuesList);
                            for (MonitorValue mv : monitorValuesList) {
                                mv.setValid(true);
                            }

                            // The callback can arrive after the fragment has left its activity; in
                            // that case nothing is drawn.
                            if (getActivity() == null) {
                                return;
                            }
                            // Views may only be touched on the UI thread, so the drawing is posted
                            // there.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Range labels, chart setup and data run in this order.
                                    // setMyData draws into a chart that initCombinedChart has just
                                    // configured.
                                    updateDateTimeRangesForChart(monitorValuesList);
                                    initCombinedChart(combinedChart);
                                    setMyData(combinedChart, monitorRow);
                                }
                            });
                        }
                    });
                }
            } else {
                // Without an activity the map fragment cannot be searched, so the station is
                // downloaded by id.
                downloadStationInfo(stationId);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guide runs each time the fragment starts while the preference is on. Reaching the
        // guide's end marker turns the preference off.
        if (SharedPreferencesManager.Companion.getInstance().isShowUserGuide()) {
            showUserGuide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.i("");
        // Items are adjusted only while the navigation drawer is closed. The cast requires the
        // host to be a MapBaseActivity.
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            // Wind and favorite items are hidden on this screen, while the navigation items stay
            // enabled so the user can leave the chart.
            menu.findItem(R.id.menu_Wind).setVisible(false);
            menu.findItem(R.id.menu_StationFav).setVisible(false);
            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(true);
            menu.findItem(R.id.menu_Map).setEnabled(true);
            menu.findItem(R.id.menu_Reports).setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        LogUtil.e("");
        // Drops the charted monitor's loaded values. monitorGlobal must have been resolved,
        // because it is dereferenced without a null check.
        monitorGlobal.clearMonitorsValuesList();
        if (rxSubscriptions != null) {
            // Ends any pending subscriptions held by the composite before the fragment stops.
            rxSubscriptions.unsubscribe();
            rxSubscriptions.clear();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Binds the views by id and builds the shared click handler. The handler is attached later by
     * setOnDatesClickListeners, once a station is known.
     */
    private void initViews(View view) {
        tvChartStationName = (TextView) view.findViewById(R.id.tvChartStationName);
        tvChartTimebase = (TextView) view.findViewById(R.id.tvChartTimebase);


        tvChartMonUnitsLeft = (TextView) view.findViewById(R.id.tvChartMonUnitsLeft);
        tvChartMonUnitsRight = (TextView) view.findViewById(R.id.tvChartMonUnitsRight);

        tvChartMonName = (TextView) view.findViewById(R.id.tvChartMonName);
        tvChartDate = (TextView) view.findViewById(R.id.tvChartDate);
        tvChartTimeFrom = (TextView) view.findViewById(R.id.tvChartTimeFrom);
        tvChartTimeTo = (TextView) view.findViewById(R.id.tvChartTimeTo);

        llayoutChartDateTime = (LinearLayout) view.findViewById(R.id.llayoutChartDateTime);
        combinedChart = (CombinedChart) view.findViewById(R.id.chart);
        btChartPrev = (Button) view.findViewById(R.id.btChartPrev);
        btChartNext = (Button) view.findViewById(R.id.btChartNext);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        onDateTimesClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btChartPrev:
                        // Time bases below 1440 page one day at a time and the others one month.
                        // Calendar.add clamps the day, so stepping back a month from March 31
                        // lands on the last day of February.
                        if (stationGlobal.getTimeBase(false) < 1440) {
                            calendarForChartRequests.add(Calendar.DATE, -1);
                        } else {
                            calendarForChartRequests.add(Calendar.MONTH, -1);
                        }
                        // The header is relabelled at once, before the new data arrives.
                        updateCalendarToRequest();
                        updateGraph();
                        break;
                    case R.id.btChartNext:
                        if (stationGlobal.getTimeBase(false) < 1440) {
                            calendarForChartRequests.add(Calendar.DATE, 1);
                        } else {
                            calendarForChartRequests.add(Calendar.MONTH, 1);
                        }
                        updateCalendarToRequest();
                        updateGraph();
                        break;
                    case R.id.llayoutChartDateTime:
                        // DatePickerDialog and Calendar both count months from zero, so the cursor
                        // fields pass straight through. The chosen date comes back in onDateSet.
                        DatePickerDialog.newInstance(FragmentMonitorChart.this, calendarForChartRequests.get(Calendar.YEAR), calendarForChartRequests.get(Calendar.MONTH), calendarForChartRequests.get(Calendar.DAY_OF_MONTH)).show(getFragmentManager(), "DatePickerDialog");
                        break;
                }
            }
        };
    }

    /**
     * Shared by both paging buttons and the date row; it stays null until initViews runs.
     */
    View.OnClickListener onDateTimesClickListener;

    /**
     * Attaching is deferred until a station exists, because the handler reads its time base on
     * every tap.
     */
    private void setOnDatesClickListeners() {
        btChartNext.setOnClickListener(onDateTimesClickListener);
        btChartPrev.setOnClickListener(onDateTimesClickListener);
        llayoutChartDateTime.setOnClickListener(onDateTimesClickListener);
    }

    /**
     * Asynchronous fallback when the station is not in the region list. On arrival it runs the
     * measured-data setup from onActivityCreated, whatever the draw mode.
     */
    public void downloadStationInfo(int stationId) {
        Station.getStation(stationId, new Station.StationReceivedListener() {
            @Override
            public void onStationReceivedListener(Station station) {
                // If the fragment is already detached, the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                stationGlobal = station;
                tvChartStationName.setText(stationGlobal.getName());
                tvChartTimebase.setText("{" + getString(R.string.timebase) + LanguageUtils.timeBaseFriendlyString(stationGlobal.getTimeBase(false)) + "}");
                // Same resolution as onActivityCreated: by channel id when a monitor came in the
                // arguments, otherwise by the draw mode's pollutant id.
                monitorGlobal = monitorGlobal != null ? stationGlobal.getMonitorByChannelId(monitorGlobal.getChannelId()) : stationGlobal.getMonitorByPollutantId(pollutantModeDrawMap.getPollutantId());
                tvChartMonName.setText(monitorGlobal.getName());

                tvChartMonUnitsLeft.setText(monitorGlobal.getUnitsWithBrackets());
                tvChartMonUnitsLeft.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(monitorGlobal.getPollutantId())));

                tvChartMonUnitsRight.setText(monitorGlobal.getUnitsWithBrackets());
                tvChartMonUnitsRight.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(monitorGlobal.getPollutantId())));

                setOnDatesClickListeners();
                updateCalendarToRequest();
                updateGraph();
            }
        });
    }

    /**
     * Requests values around calendarForChartRequests and redraws when they arrive. Values already
     * loaded on the station are cleared first, so the callback sees only the new ones. The
     * progress bar stays visible until setMyData hides it.
     */
    public void updateGraph() {
        progressBar.setVisibility(View.VISIBLE);
        Station.clearMonitorsValuesList(stationGlobal);

        if (stationGlobal.getTimeBase(false) < 1440) {//Daily
            Data.DataDailyReceivedListener dataDailyReceivedListener = new Data.DataDailyReceivedListener() {
                @Override
                public void onDataDailyReceivedListener(List<Monitor> monitorsList) {
                    List<Monitor> monitors = stationGlobal.getMonitors();
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The request fills the station's monitors, so the charted monitor is
                            // looked up again by channel id. Only the first match is drawn.
                            List<Monitor> monitors = stationGlobal.getMonitors();
                            for (Monitor monitor : monitors) {
                                if (monitor.getChannelId().equals(monitorGlobal.getChannelId())) {
                                    updateDateTimeRangesForChart(monitor.getMonitorValuesList());
                                    initCombinedChart(combinedChart);
                                    setMyData(combinedChart, monitor);
                                    break;
                                }
                            }
                        }
                    });
                }
            };
            // Picks one range info for the pollutant from keys shaped as time base, colon, range
            // name. The first key in iteration order that differs from 0:avg wins. With keys 0:avg
            // and 60:max, the loop skips 0:avg and yields 60 and max; with only 0:avg it keeps 0
            // and avg. A key without a colon, or with a non-numeric time base, throws.
            MonitorRangeInfo monitorRangeInfo = null;
            //Search for different time base
            PollutantInfo pollutantInfo;
            Integer timeBase = 0;
            String rangeName = "avg";
            pollutantInfo = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().getPollutantInfoByPolId(monitorGlobal.getPollutantId());
            if (pollutantInfo != null) {
                for (String timebase_range : pollutantInfo.getPollutantRangeInfos().keySet()) {
                    if (!timebase_range.equals(timeBase + ":" + rangeName)) {
                        timeBase = Integer.valueOf(timebase_range.split(":")[0]);
                        rangeName = timebase_range.split(":")[1];
                        break;
                    }
                }
                monitorRangeInfo = pollutantInfo.getMonitorRangeInfoByTimeBase(timeBase, rangeName);
            }


            // The station's time base is the default request granularity. With the new dashboard
            // on, a non-zero time base from the chosen range info overrides it.
            timeBase = stationGlobal.getTimeBase(false);
            if (AppConfig.Companion.isUseNewDashboard()) {
                if (monitorRangeInfo != null && monitorRangeInfo.getTimebase() != 0) {
                    timeBase = monitorRangeInfo.getTimebase();
                }
            }

            // Pollutant id 19 loads the station's daily averages for every channel; any other
            // pollutant loads only its own channel.
            if (monitorGlobal.getPollutantId().intValue() == 19) {
                stationGlobal.data.getDataDailyAverage(calendarForChartRequests.getTime(), timeBase, dataDailyReceivedListener);
            } else {
                stationGlobal.data.getDataDailyAverageByChannelId(monitorGlobal, calendarForChartRequests.getTime(), timeBase, dataDailyReceivedListener);
            }
            // The label shows the time base actually requested, which can differ from the
            // station's own.
            tvChartTimebase.setText("{" + getString(R.string.timebase) + LanguageUtils.timeBaseFriendlyString(timeBase) + "}");
        } else {//Monthly
            // The monthly label reads the station's time base with the true flag, unlike the daily
            // path.
            tvChartTimebase.setText("{" + getString(R.string.timebase) + LanguageUtils.timeBaseFriendlyString(stationGlobal.getTimeBase(true)) + "}");
            stationGlobal.data.getMonthly(calendarForChartRequests.getTime(), new Data.DataDailyReceivedListener() {
                @Override
                public void onDataDailyReceivedListener(List<Monitor> monitorsList) {
                    final List<Monitor> monitors = stationGlobal.getMonitors();
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<Monitor> monitors = stationGlobal.getMonitors();
                            for (Monitor monitor : monitors) {
                                // There is no break here, so every monitor matching the channel id
                                // redraws the chart in turn.
                                if (monitor.getChannelId().equals(monitorGlobal.getChannelId())) {
                                    updateDateTimeRangesForChart(monitor.getMonitorValuesList());
                                    initCombinedChart(combinedChart);
                                    setMyData(combinedChart, monitor);
                                }
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Updates the paging buttons and the date and from/to labels. The first and last values of the
     * list are taken as the range ends, so the list is expected in time order.
     */
    private void updateDateTimeRangesForChart(List<MonitorValue> monitorValuesList) {
        // On the current day Next is hidden for measured data and shown for forecasts; any other
        // day shows it. The forecast branch below hides it again once values exist.
        if (DateUtil.isSameDay(calendarForChartRequests, Calendar.getInstance())) {//Current day
            if (pollutantModeDrawMap.getDrawMapMode() == DrawMapMode.Forecast) {
                btChartNext.setVisibility(View.VISIBLE);
            } else {
                btChartNext.setVisibility(View.GONE);
            }
        } else {
            btChartNext.setVisibility(View.VISIBLE);
        }

        // Missing or empty data shows N/A in all three labels and leaves the buttons as set above.
        if (monitorValuesList == null || monitorValuesList.size() < 1) {
            tvChartDate.setText("N/A");
            tvChartTimeFrom.setText("N/A");
            tvChartTimeTo.setText("N/A");
        } else {
            if (pollutantModeDrawMap.getDrawMapMode() == DrawMapMode.Forecast) {
                tvChartDate.setVisibility(View.GONE);

                // Forecast ends are formatted with date and time, then spaces become line breaks
                // and dashes become slashes. Each label shows day/month/year over hour:minute.
                String dataFrom = DateUtil.dateToString(monitorValuesList.get(0).getDate(), "dd-MM-yyyy HH:mm");
                dataFrom = dataFrom.replace(" ", "\n").replace("-", "/");
                tvChartTimeFrom.setText(dataFrom);
                tvChartTimeFrom.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                String dataTo = DateUtil.dateToString(monitorValuesList.get(monitorValuesList.size() - 1).getDate(), "dd-MM-yyyy HH:mm");
                dataTo = dataTo.replace(" ", "\n").replace("-", "/");
                tvChartTimeTo.setText(dataTo);
                tvChartTimeTo.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                // Forecasts are not paged, so both buttons are hidden once values exist.
                btChartNext.setVisibility(View.GONE);
                btChartPrev.setVisibility(View.GONE);
            } else if (stationGlobal.getTimeBase(false) < 1440) {//Daily
                // Daily: the header shows the cursor's medium-style date in the device locale, and
                // the ends show only the hour and minute of the first and last values.
                DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
                tvChartDate.setText(df.format(calendarForChartRequests.getTime()));

                tvChartDate.setText(df.format(calendarForChartRequests.getTime()));
                String dataFrom = DateUtil.dateToString(monitorValuesList.get(0).getDate(), "HH:mm");
                tvChartTimeFrom.setText(dataFrom);
                tvChartTimeFrom.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                String dataTo = DateUtil.dateToString(monitorValuesList.get(monitorValuesList.size() - 1).getDate(), "HH:mm");
                tvChartTimeTo.setText(dataTo);
                tvChartTimeTo.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            } else {//Monthly
                // Monthly: the header shows the full month name and year, and the ends show the
                // day of month of the first and last values.
                SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
                tvChartDate.setText(df.format(calendarForChartRequests.getTime()));

                tvChartDate.setText(df.format(calendarForChartRequests.getTime()));
                String dataFrom = DateUtil.dateToString(monitorValuesList.get(0).getDate(), "dd");
                tvChartTimeFrom.setText(dataFrom);
                tvChartTimeFrom.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                String dataTo = DateUtil.dateToString(monitorValuesList.get(monitorValuesList.size() - 1).getDate(), "dd");
                tvChartTimeTo.setText(dataTo);
                tvChartTimeTo.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }
        }
    }

    /**
     * Relabels the header from the cursor alone, so the new date appears before its data arrives.
     * The format matches the one updateDateTimeRangesForChart uses for the same time base.
     */
    private void updateCalendarToRequest() {
        if (stationGlobal.getTimeBase(false) < 1440) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            tvChartDate.setText(df.format(calendarForChartRequests.getTime()));
        } else {
            SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
            tvChartDate.setText(df.format(calendarForChartRequests.getTime()));
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth) {
        // Starts from now and replaces only the date, so the time of day stays the current one. A
        // new Calendar object replaces the old cursor.
        Calendar calNew = Calendar.getInstance();
        calNew.set(year, monthOfYear, dayOfMonth);
        calendarForChartRequests = calNew;
        // The month is logged one-based for reading.
        LogUtil.e("DatePickerDialogonDateSet:" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

        updateCalendarToRequest();
        updateGraph();
    }

    /**
     * Runs before every draw. ChartUtil applies the shared setup, then this fragment is registered
     * for gestures and selections, and a new marker view is attached.
     */
    public CombinedChart initCombinedChart(CombinedChart combinedChart) {
        ChartUtil.initLineCombinedBarChart(TAG, combinedChart);

        combinedChart.setOnChartGestureListener(this);
        combinedChart.setOnChartValueSelectedListener(this);

        ChartMarkerView mv = new ChartMarkerView(getActivity());
        mv.setChartView(combinedChart);
        combinedChart.setMarker(mv);

        return combinedChart;
    }


    /**
     * Hides the progress bar, picks the same range info as updateGraph and hands the drawing to
     * ChartUtil.setMyData. Afterwards only the title and unit labels are adjusted here.
     */
    private void setMyData(CombinedChart combinedChart, final Monitor monitor) {
        progressBar.setVisibility(View.GONE);
        LogUtil.e(monitor.getMonitorValuesList().toString());
        // Uses the same range-key selection as updateGraph: the first key other than 0:avg, or 0
        // and avg when none differs.
        PollutantInfo pollutantInfo = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().getPollutantInfoByPolId(monitor.getPollutantId());
        MonitorRangeInfo monitorRangeInfo = null;
        if (pollutantInfo != null) {
            Integer timeBase = 0;
            String rangeName = "avg";
            for (String timebase_range : pollutantInfo.getPollutantRangeInfos().keySet()) {
                if (!timebase_range.equals(timeBase + ":" + rangeName)) {
                    timeBase = Integer.valueOf(timebase_range.split(":")[0]);
                    rangeName = timebase_range.split(":")[1];
                    break;
                }
            }
            monitorRangeInfo = pollutantInfo.getMonitorRangeInfoByTimeBase(timeBase, rangeName);
        }

        // The monitor's value list must be non-null, since it is logged above before the drawing.
        ChartUtil.setMyData(TAG, combinedChart, stationGlobal, monitor, monitorRangeInfo);

        List<Monitor> monitorList = new ArrayList<Monitor>(Collections.singletonList(monitor));


        // For pollutant 19, a visible pollutant 20 monitor is paired with it and the title is
        // built by string stripping. With names Alpha Beta and Gamma Beta, units becomes Gamma, ws
        // becomes Beta, wd becomes Alpha, and the title reads " Beta Alpha & Gamma".
        if (monitor.getPollutantId().intValue() == 19) {
            Monitor wsMonitor = stationGlobal.getMonitorByPollutantId(20);
            if (wsMonitor != null && wsMonitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {//Add WS
                String WD = monitor.getName();
                String WS = wsMonitor.getName();

                // units starts as the pollutant 20 name; every word of the pollutant 19 name
                // longer than one character is removed from it, and then all spaces are removed.
                String units = WS;
                for (String str : monitor.getName().split(" ")) {
                    if (str.length() > 1) {
                        units = units.replace(str, "");
                    }
                }
                units = units.replaceAll(" ", "");
                String ws = WS.replaceAll(" ", "");
                // ws is the pollutant 20 name without spaces and without units; wd is the
                // pollutant 19 name without spaces and without ws.
                ws = ws.replace(units, "");
                String wd = WD.replaceAll(" ", "");
                wd = wd.replace(ws, "");

                tvChartMonName.setText(" " + ws + " " + wd + " & " + units);
                monitorList.add(wsMonitor);

                // The right label switches to the pollutant 20 monitor's units and dataset color.
                tvChartMonUnitsRight.setText(wsMonitor.getUnitsWithBrackets());
                tvChartMonUnitsRight.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(wsMonitor.getPollutantId())));
            } else {//Only the monitor's own name
                tvChartMonName.setText("" + monitor.getName());
                // Without a pollutant 20 monitor, the right label takes the right axis color while
                // the left label keeps its pollutant color.
                tvChartMonUnitsRight.setTextColor(combinedChart.getAxisRight().getTextColor());
            }
        } else {
            // Other pollutants take both label colors from the axes as ChartUtil left them,
            // replacing the pollutant colors set earlier.
            tvChartMonUnitsRight.setTextColor(combinedChart.getAxisRight().getTextColor());
            tvChartMonUnitsLeft.setTextColor(combinedChart.getAxisLeft().getTextColor());
        }
    }

    @Nullable
    public LineDataSet buildLineDataSet(final Monitor monitor, String color, YAxis.AxisDependency axis) {
        if (monitor == null) {
            return null;
        }

        ArrayList<Entry> dateCountryInRegionEntry = new ArrayList<Entry>();
        String label = monitor.getName();

        List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();
        final int size = monitorValuesList.size();

        for (int i = 0; i < size; i++) {
            MonitorValue monitorValue = monitorValuesList.get(i);
            if (monitorValue.isValid()) {
                Entry entry = new Entry(i, monitorValue.getValue().floatValue());
                dateCountryInRegionEntry.add(entry);
            }
        }

        LineDataSet dateCountryInRegionDataSet = new LineDataSet(dateCountryInRegionEntry, label);

        // The color must be a string Color.parseColor accepts; otherwise it throws
        // IllegalArgumentException.
        int dataSetColor = Color.parseColor(color);

        dateCountryInRegionDataSet.setColor(dataSetColor);
        dateCountryInRegionDataSet.setCircleColor(dataSetColor);
        dateCountryInRegionDataSet.setCircleRadius(3f);
        dateCountryInRegionDataSet.setDrawCircleHole(false);
        dateCountryInRegionDataSet.setLineWidth(2f);
        dateCountryInRegionDataSet.setValueTextSize(10f);
        dateCountryInRegionDataSet.setFillAlpha(85);
        dateCountryInRegionDataSet.setFillColor(dataSetColor);
        dateCountryInRegionDataSet.setDrawFilled(false);
        // Value labels are drawn only when at least one valid entry exists.
        dateCountryInRegionDataSet.setDrawValues(dateCountryInRegionDataSet.getEntryCount() > 0);

        // With an axis given, the set is bound to it and that axis of the combinedChart field is
        // recolored. Pollutant 20 fixes that axis to the range 0 through 360.
        if (axis != null) {
            dateCountryInRegionDataSet.setAxisDependency(axis);
            YAxis yAxis = combinedChart.getAxis(axis);
            yAxis.setTextColor(dataSetColor);
            if (monitor.getPollutantId().intValue() == 20) {
                yAxis.setAxisMaximum(360f);
                yAxis.setAxisMinimum(0f);
            }
        }
        dateCountryInRegionDataSet.setValueFormatter(new NumberValueFormatter(1));

        return dateCountryInRegionDataSet;
    }

    /**
     * Only sets the title from the pollutant 20 monitor; no line is added to the chart.
     */
    private void buildWindDirectionLine(Monitor wdMonitor) {
        Monitor monitorWS = stationGlobal.getMonitorByPollutantId(20);
        setTitleWD_WS(wdMonitor, monitorWS);
    }

    /**
     * Adds a random line set when the chart has data. With two existing sets, count is 3, the
     * values fall in 150 to 200, the label is Mon 3, and the color index is 3 modulo the palette
     * length.
     */
    private void addDataSet() {
        int[] lineColorRes = ColorTemplate.COLORFUL_COLORS;

        CombinedData data = combinedChart.getData();

        if (data != null) {
            int count = (data.getDataSetCount() + 1);
            int amount = data.getEntryCount();

            ArrayList<Entry> entries = new ArrayList<Entry>();

            for (int i = 0; i < amount; i++) {
                entries.add(new Entry(i, (float) (Math.random() * 50) + 50f * count));
            }

            LineDataSet set = new LineDataSet(entries, "Mon " + count);
            set.setLineWidth(2.5f);
            set.setCircleSize(4.5f);

            int color = lineColorRes[count % lineColorRes.length];
            set.setColor(color);
            set.setCircleColor(color);
            set.setHighLightColor(color);

            data.addDataSet(set);

            // refresh
            combinedChart.notifyDataSetChanged();
            combinedChart.invalidate();
        }
    }

    /**
     * Replaces the chart data with an empty CombinedData. Having no entries, it always triggers
     * clear(), which leaves the chart in its no-data state.
     */
    private void addXData(String[] xData) {
        CombinedData data = new CombinedData();
        combinedChart.setData(data);
        if (data.getEntryCount() == 0) {
            combinedChart.clear();
        }
        combinedChart.invalidate();
    }

    /**
     * Same as above: an empty CombinedData is set and the chart is cleared.
     */
    private void addEmptyData() {
        String[] xData = new String[30];
        for (int i = 0; i < 30; i++) {
            xData[i] = i + "";
        }
        CombinedData data = new CombinedData();
        combinedChart.setData(data);
        if (data.getEntryCount() == 0) {
            combinedChart.clear();
        }
        combinedChart.invalidate();
    }

    /**
     * Same clearing as above, but on the chart passed in rather than the field.
     */
    private void addEmptyData(CombinedChart combinedChart) {
        String[] xData = new String[1];
        for (int i = 0; i < xData.length; i++) {
            xData[i] = "NoData";
        }
        CombinedData data = new CombinedData();
        combinedChart.setData(data);
        if (data.getEntryCount() == 0) {
            combinedChart.clear();
        }
        combinedChart.invalidate();
    }

    /**
     * Removes the chart's last data set and refreshes; nothing happens when the chart has no data
     * object.
     */
    private void removeDataSet() {

        CombinedData data = combinedChart.getData();

        if (data != null) {

            data.removeDataSet(data.getDataSetByIndex(data.getDataSetCount() - 1));

            // refresh
            combinedChart.notifyDataSetChanged();
            combinedChart.invalidate();
        }
    }

    /**
     * Fills the chart with count random points. With range 100, each value lies from 3 up to just
     * under 104.
     */
    private void setData(int count, float range) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add((i) + "");
        }

        ArrayList<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            float val = (float) (Math.random() * (range + 1)) + 3;
            entries.add(new Entry(i, val));
        }

        LineDataSet set = new LineDataSet(entries, "DataSet 1");
        set.setFillColor(Color.RED);
        set.setColor(Color.BLACK);
        set.setCircleColor(Color.BLACK);
        set.setLineWidth(1f);
        set.setCircleRadius(3f);
        set.setDrawCircleHole(false);
        set.setValueTextSize(9f);
        set.setFillAlpha(65);
        set.setFillColor(Color.BLACK);
        set.setFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.fade_red));
        set.setDrawFilled(true);
        set.setDrawValues(set.getEntryCount() > 0);

        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
        lineDataSets.add(set); // add the datasets

        // create a data object with the datasets
        CombinedData data = new CombinedData();
        data.setData(new LineData(lineDataSets));

        LimitLine upper_limit = new LimitLine(130f, "Upper Limit");
        upper_limit.setLineWidth(4f);
        upper_limit.enableDashedLine(10f, 10f, 0f);
        upper_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        upper_limit.setTextSize(10f);


        LimitLine lower_limit = new LimitLine(-30f, "Lower Limit");
        lower_limit.setLineWidth(4f);
        lower_limit.enableDashedLine(10f, 10f, 0f);
        lower_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        lower_limit.setTextSize(10f);

        // Limit lines are added, not replaced, so every call stacks another pair. The upper line
        // goes on the left axis and the lower line on the right axis.
        combinedChart.getAxisLeft().addLimitLine(upper_limit);
        combinedChart.getAxisRight().addLimitLine(lower_limit);
        combinedChart.setData(data);
    }

    /**
     * Same name stripping as setMyData, with a different layout. Names Alpha Beta and Gamma Beta
     * give "Alpha + Gamma Beta"; without a visible pollutant 20 monitor the title is just the
     * first name.
     */
    protected void setTitleWD_WS(Monitor wdMonitor, Monitor wsMonitor) {
        if (wsMonitor != null && wsMonitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
            String WD = wdMonitor.getName();
            String WS = wsMonitor.getName();
            String units = WS;
            for (String str : wdMonitor.getName().split(" ")) {
                if (str.length() > 1) {
                    units = units.replace(str, "");
                }
            }
            units = units.replaceAll(" ", "");
            String ws = WS.replaceAll(" ", "");
            ws = ws.replace(units, "");
            String wd = WD.replaceAll(" ", "");
            wd = wd.replace(ws, "");

            tvChartMonName.setText(wd + " + " + units + " " + ws);
        } else {//No WS so set wd only
            tvChartMonName.setText("" + wdMonitor.getName());
        }


    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // A drag, fling or zoom clears the highlighted marker, while a single tap keeps the value
        // it just selected.
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
            combinedChart.highlightValues(null);
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only logs the selected entry; the chart's marker view shows the value.
        Log.i("Entry selected", e.toString());
        h.getAxis();
        e.getX();
    }

    @Override
    public void onNothingSelected() {
    }

    // ------------------------------------------------------------------------------------------------------------
    // User guide
    // ------------------------------------------------------------------------------------------------------------
    public void showUserGuide() {
        // Starts the guide on the toolbar. The queue of toolbar, date range controller and -1
        // tells the sequence which target follows each dismissal, with -1 as the end marker.
        currentTargetViewId = R.id.toolbar;
        GuideViewSequence guideViewSequence = new GuideViewSequence();
        guideViewSequence.setShowcaseQueue(
                Arrays.asList(
                        R.id.toolbar,
                        R.id.linearLayoutDateRangeController,
                        -1
                )
        );

        // The toolbar belongs to the activity, not this fragment's view, so it is looked up there.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        View view = getView();

        // Arrow taps dismiss with their direction and skip dismisses with null; onDismiss below
        // then decides what comes next.
        GuideView.ArrowClickListener arrowClickListener = new GuideView.ArrowClickListener() {
            @Override
            public void onArrowClicked(GuideView.Direction direction) {
                LogUtil.e("ArrowClickListener:" +
                        direction.name() +
                        " currentTargetView: " +
                        ResourceUtils.getResourceNameById(currentTargetViewId)
                );
                guideView.dismiss(direction);
            }
        };

        GuideView.SkipTapped skipTappedListener = new GuideView.SkipTapped() {
            @Override
            public void onSkipTapped() {
                LogUtil.e("onSkipTapped: currentTargetView: " +
                        ResourceUtils.getResourceNameById(currentTargetViewId)
                );
                guideView.dismiss(null);
            }
        };

        GuideListener guideListener = new GuideListener() {
            @Override
            public void onDismiss(View view, GuideView.Direction direction) {
                String log = " to show-> " +
                        ResourceUtils.getResourceNameById(
                                guideViewSequence.getShowcaseByTargetId_Direction(
                                        view.getId(),
                                        direction
                                )
                        )
                        ;
                // Asks the sequence which target follows the dismissed view in the given direction
                // and stores that as the current target.
                currentTargetViewId =
                        guideViewSequence.getShowcaseByTargetId_Direction(
                                view.getId(),
                                direction
                        );
                LogUtil.e("DismissedTargetView: " +
                                ResourceUtils.getResourceNameById(view.getId()) +
                                " direction: " +
                                direction +
                                log
                );
                currentTargetViewId =
                        guideViewSequence.getShowcaseByTargetId_Direction(
                                view.getId(),
                                direction
                        );

                // While the next target is a real view and not the last in the queue, the shared
                // builder is retargeted and a new guide is shown. Otherwise
                // generateGuideViewByViewId runs for the final id, which for -1 turns the guide
                // off and empties the back stack, and the current guide is dismissed.
                if (currentTargetViewId != -1 && !guideViewSequence.isLast(currentTargetViewId)) {
                    generateGuideViewByViewId(currentTargetViewId);
                    guideView = builderGuideView.build();
                    guideView.show();
                } else {
                    generateGuideViewByViewId(currentTargetViewId);
                    guideView.dismiss(null);
                    LogUtil.e("currentTargetViewId ------1111");
                }
            }
        };
        // The builder starts on the toolbar, centred, and dismisses on any tap. The same three
        // listeners stay on it for every later step.
        builderGuideView = new GuideView.Builder(getActivity())
                .setGravity(Gravity.center)
                .setDismissType(DismissType.anywhere)
                .setArrowClickListener(arrowClickListener)
                .setOnSkipTapped(skipTappedListener)
                .setGuideListener(guideListener)
                .setTargetView(toolbar)
                .setTitle(getString(R.string.charts))
                .setContentText(getString(R.string.user_guide_monitor_charts_screen));
        guideView = builderGuideView.build();
        guideView.show();
    }

    /**
     * Retargets the shared builder for a queue id and returns it, leaving the caller to build the
     * GuideView. Ids other than the three cases leave the builder unchanged.
     */
    private GuideView.Builder generateGuideViewByViewId(int viewId) {
        LogUtil.e("generateGuideView for:" + ResourceUtils.getResourceNameById(viewId));
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        View view = getView();

        switch (viewId) {
            case R.id.toolbar:
                builderGuideView.setTargetView(toolbar);
                builderGuideView.setTitle(getString(R.string.charts));
                builderGuideView.setContentText(getString(R.string.user_guide_monitor_charts_screen));
                break;
            case R.id.linearLayoutDateRangeController:
                builderGuideView.setTargetView(view.findViewById(R.id.linearLayoutDateRangeController));
                builderGuideView.setTitle(getString(R.string.measurement_date));
                builderGuideView.setContentText(getString(R.string.user_guide_monitor_charts_screen_dates));
                builderGuideView.build();
                break;
            case -1:
                // At the -1 end marker a detached placeholder view with id -1 is targeted. The
                // guide preference is switched off so onStart stops showing the guide, and every
                // back stack entry is popped.
                View viewFake = new View(getActivity());
                viewFake.setId(-1);
                builderGuideView.setTargetView(viewFake);
                builderGuideView.setTitle("!!!");
                builderGuideView.setContentText("");
                LogUtil.e("Close!!!!");
                SharedPreferencesManager.Companion.getInstance().setShowUserGuide(false);
                // Pop the whole back stack
                FragmentManager fragmentManager = getFragmentManager();
                // Pops once for each entry counted at the start; with three entries the loop pops
                // three times. This fragment's own entry, added under TAG by
                // openFragmentMonitorChart, is among those popped.
                for (int i = fragmentManager.getBackStackEntryCount(); i > 0; i--) {
                    fragmentManager.popBackStackImmediate();
                }
                break;
        }
        return builderGuideView;
    }
}
