/*
 * Shows one monitoring station's dashboard: an air-quality index gauge with a smiley, three
 * weather tiles (temperature, wind, and rain or solar radiation) and two monitor lists.
 * onCreateView binds the views and click handlers. onActivityCreated first fills the screen from
 * the current `station`, if one is set. It then attaches adapters over `listMez` and `listMet` and
 * starts downloadStationInfoAndUpdate. That method fetches the station and then, independently,
 * its latest index and latest data; each callback rebuilds part of the screen on the UI thread.
 * sortMadads must run before buildMeteorologyViews and before the adapters are notified, because
 * it refills the shared lists those steps read. Tapping a tile or a list row opens that monitor's
 * chart.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Index;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.bao.MonitorRange;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.fragments.FragmentReportDataUniversal;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LanguageUtils;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.RangeGraph;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.MyViews.SpeedometerGauge;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.adapters.AdapterGridReports;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Registers itself as the item listener for `lvMez` only; the View.OnClickListener callback below
 * has an empty body, and each clickable view gets its own listener instead.
 */
public class FragmentAboutTahana extends StationDashboardBaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {


    /**
     * Always driven on a 0–100 scale: buildIndexViews turns the index into a percentage of the
     * span of R.array.ranges_IND before setting it.
     */
    SpeedometerGauge speedometer;
    RangeGraph rangeGraph;
    TextView tvRain,tvTemp,tvWind;
    TextView tvIndex,tvIndText,tvAirQualityTitle,tvWindTitle,tvTempTitle,tvRainTitle;
    Button btIndImg;

    /**
     * `lvMet` lists the weather monitors and `lvMez` lists all other monitors that pass the
     * visibility check in sortMadads.
     */
    ListView lvMet,lvMez;
    LinearLayout linearLayoutWind,linearLayoutTemp,linearLayoutRain_Srad;

    // Adapter
    AdapterMonitor adapterMez,adapterMet;
    /**
     * sortMadads clears and refills these same list instances rather than replacing them, and the
     * adapters are built over these instances, so notifyDataSetChanged is enough to show new
     * content.
     */
    List<Monitor> listMez=new ArrayList<>();
    List<Monitor> listMet = new ArrayList<>();

    // temp
    int tempMon;
    /**
     * Latest temperature (pollutant 15) found by sortMadads; -9999 marks that no showable reading
     * exists, the same marker buildIndexViews checks on the index. `tempMon` holds that monitor's
     * position in station.getMonitors() after sorting.
     */
    Float temp = -9999f;


    public FragmentAboutTahana() {
    }

    public static FragmentAboutTahana newInstance(Station station, @Nullable PollutantModeDrawMap pollutantMode){
        // The cast succeeds only if the base factory returns the same fragment instance it was
        // given; the station and region ids plus the optional mode travel through the base class's
        // arguments.
        FragmentAboutTahana f = (FragmentAboutTahana) StationDashboardBaseFragment.newInstance(new FragmentAboutTahana(), station.getStationId(), station.getRegionId(), pollutantMode);
        return f;
    }

    private static FragmentAboutTahana newInstance(int stId) {
        // Stores only the station id, under the key "stId_ARG".
        FragmentAboutTahana f = new FragmentAboutTahana();
        Bundle args=new Bundle();
        args.putInt("stId_ARG",stId);
        f.setArguments(args);
        return f;
    }

    private static FragmentAboutTahana newInstance(int stId, @Nullable Integer regId) {
        // Writes the same single argument as the one-argument form; `regId` is not put in the
        // bundle.
        FragmentAboutTahana f = new FragmentAboutTahana();
        Bundle args=new Bundle();
        args.putInt("stId_ARG",stId);
        f.setArguments(args);
        return f;
    }

    /*******************************************************************************************************************
     *
     * LifeCycle
     *
     *******************************************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps `station`, the lists and the adapters across configuration
        // changes, while onCreateView still rebinds every view field to the new layout.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState="+savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to `container`
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);

        //Indexes:
        speedometer =  view.findViewById(R.id.speedometer);
        rangeGraph = view.findViewById(R.id.rangeGraph);

        // Reports Button:
        Button btReports = view.findViewById(R.id.btAboutTahanaReports);
        // Opens the reports menu anchored below this button.
        btReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportsListPopupWindow(v);
            }
        });

        //Meteorology Views
        lvMet=view.findViewById(R.id.lvMet);
        //Monitors Views
        lvMez=view.findViewById(R.id.lvMez);
        // Row taps in the monitors list go to onItemClick; the weather list gets no item listener
        // here, so its rows are not clickable.
        lvMez.setOnItemClickListener(this);

        //Meteorology Views
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all three tiles and picks the monitor by the clicked view's
                // id. When the station has no monitor for that id, nothing opens.
                Monitor mon = null;
                switch (v.getId()){
                    case R.id.linearLayoutTemp:
                         mon = station.getMonitorByPollutantId(15);
                        break;
                    case R.id.linearLayoutWind:
                        mon = station.getMonitorByPollutantId(19);
                        break;
                    case R.id.linearLayoutRain_Srad:
                       // The rain tile can show either rain or solar radiation, so the monitor is
                       // chosen from the title that buildMeteorologyViews last wrote. For example,
                       // title "Rain" opens pollutant 37, and any other title opens 38.
                       String text = tvRainTitle.getText().toString();
                        String string = FragmentAboutTahana.this.getString(R.string.Rain);
                        if(text.equals(string)){
                            mon = station.getMonitorByPollutantId(37);
                        }else{
                            mon = station.getMonitorByPollutantId(38);
                        }
                        break;
                }
                if(mon!=null) {
                    openMonitorChartFragment(mon);
                }
            }
        };

        // Monitor Click
        linearLayoutTemp = view.findViewById(R.id.linearLayoutTemp);
        linearLayoutTemp.setOnClickListener(listener);
        tvTemp=view.findViewById(R.id.tvTemp);
        tvTempTitle=view.findViewById(R.id.tvTempTitle);

        linearLayoutWind = view.findViewById(R.id.linearLayoutWind);
        linearLayoutWind.setOnClickListener(listener);
        tvWind=view.findViewById(R.id.tvWind);
        tvWindTitle=view.findViewById(R.id.tvWindTitle);

        linearLayoutRain_Srad = view.findViewById(R.id.linearLayoutRain_Srad);
        linearLayoutRain_Srad.setOnClickListener(listener);
        switch ("Kent"){
            case "Kent":
                break;
            default:
                break;
        }
        tvRain=view.findViewById(R.id.tvRain);
        tvRainTitle=view.findViewById(R.id.tvRainTitle);

        //Index Views
        tvIndex= view.findViewById(R.id.tvIndex);
        tvIndText= view.findViewById(R.id.tvIndText);
        btIndImg= view.findViewById(R.id.btIndImg);
        tvAirQualityTitle= view.findViewById(R.id.tvAirQualityTitle);

        //Details Views
        tvTahName= view.findViewById(R.id.tvTahanaName);
        tvStationOwner= view.findViewById(R.id.tvStationOwner);
        tvStationRegion= view.findViewById(R.id.tvStationRegion);
        tvDateTime= view.findViewById(R.id.tvDateTime);
        //Tah Info
        btTahInfo= view.findViewById(R.id.btNameTahInf);
        // The dialog text is built from `station`, so the click does nothing until a station is
        // available.
        btTahInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (station == null) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                // The message has four lines in order (owner, time base, latitude, longitude),
                // each a localized label followed by its value and a newline.
                sb.append(getActivity().getResources().getString(R.string.station_owner))
                        .append(station.getOwner()).append("\n").append(getActivity().getResources().getString(R.string.timebase))
                        .append(LanguageUtils.timeBaseFriendlyString(station.getTimeBase(true))).append("\n")
                        .append(getActivity().getResources().getString(R.string.Latitude)).append(station.getLocation().getLatitude()).append("\n")
                        .append(getActivity().getResources().getString(R.string.Longitude)).append(station.getLocation().getLongitude()).append("\n");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(station.getName());
                builder.setMessage(sb);
                // The only button just closes the dialog.
                builder.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull="+savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        // Fill up the initial UI by "station" if its not null
        if(station != null){
            LogUtil.e("station= "+station);
            sortMadads(station);
            buildIndexViews(station);
            buildDateTimeViews(station);
            buildMeteorologyViews(station);
        }

        //lvMez Fillup MonitorList
        //Initial fillup
        adapterMez=new AdapterMonitor(getActivity(),listMez);
        adapterMez.setNotifyOnChange(true);
        adapterMet=new AdapterMonitor(getActivity(),listMet);
        adapterMet.setNotifyOnChange(true);

        // Then call for download service
        downloadStationInfoAndUpdate(stId);
        //lvMez
        adapterMez.setMonitorList(listMez);
        lvMez.setAdapter(adapterMez);
        //lvMet
        adapterMet.setMonitorList(listMet);
        lvMet.setAdapter(adapterMet);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.i("");
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.e(item.getTitle().toString());

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_tahana;
    }

    /*******************************************************************************************************************
     *
     * Data Downloader
     *
     *******************************************************************************************************************/

    public void downloadStationInfoAndUpdate(final int stationId){
        //Get Station
        Station.getStation(stationId, new Station.StationReceivedListener() {
            @Override
            public void onStationReceivedListener(final Station station) {
                // Any callback arriving after the fragment has detached, or with no station, is
                // dropped, because the UI work below needs getActivity().
                if(getActivity()==null || station==null)
                    return;
                // View changes are posted with runOnUiThread because the callback thread is not
                // guaranteed to be the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTahName.setText(station.getName());
                    }
                });
                // Replaces the shared `station`, so the tile listeners, the info dialog and later
                // rebuilds all read the freshly downloaded object. The index and data requests
                // below are both started from it and may complete in either order.
                FragmentAboutTahana.this.station = station;
                //Get Latest Index
                station.index.getLatest(new Index.IndexLatestReceivedListener(){
                    @Override
                    public void onIndexLatestReceivedListener(final IndexDateEntry indexDateEntry) {
                        if(getActivity()==null || indexDateEntry==null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the index through station.getIndexLatest() rather than
                                // from the entry passed to this callback.
                                buildIndexViews(station);
                            }
                        });
                        station.getName();
                        indexDateEntry.getStationId();
                    }
                });
                //Get Latest Data
                station.data.getLatest(new Data.DataLatestReceivedListener() {
                    @Override
                    public void onDataLatestReceivedListener(List<Monitor> monitors) {
                        // The `monitors` argument is not read; the runnable works from the
                        // station's own monitor list instead.
                        if(getActivity()==null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // sortMadads must come before buildMeteorologyViews and the two
                                // notify calls, since both read the lists it refills.
                                buildDateTimeViews(station);
                                sortMadads(station);
                                buildMeteorologyViews(station);
                                adapterMez.notifyDataSetChanged();
                                adapterMet.notifyDataSetChanged();
                            }
                        });
                        station.getName();
                    }
                });
            }
        });
    }

    /*******************************************************************************************************************
     *
     * Update Views
     *
     *******************************************************************************************************************/
    public void buildIndexViews(Station station){

        //SpeedometerGauge
        speedometer.setLabelConverter(new SpeedometerGauge.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                // Tick labels show the gauge position rounded to a whole number, e.g. 39.6 is
                // labelled "40".
                return String.valueOf((int) Math.round(progress));
            }
        });
        // A 0–100 range with a major tick every 20 gives labels 0, 20, 40, 60, 80 and 100,
        // matching the percentage computed below.
        speedometer.setMaxSpeed(100);
        speedometer.setMajorTickStep(20);

        int[] ranges = getResources().getIntArray(R.array.ranges_IND);
        int rangesSize = getResources().getStringArray(R.array.colors_IND).length;
        for(int i=0; i < ranges.length; i++){
        }

        // Either a missing index or the -9999 marker puts the panel into its empty state: "---",
        // the default smiley for a null value, and the gauge and texts hidden. The early return
        // skips all the range work.
        if(station.getIndexLatest()==null || station.getIndexLatest().getWorstIndex().getValue()==-9999){
            tvIndex.setVisibility(View.VISIBLE);
            tvIndex.setText("---");
            btIndImg.setBackgroundResource(Pickers.smileBigByValue(null));
            tvIndText.setVisibility(View.GONE);
            tvAirQualityTitle.setVisibility(View.GONE);
            speedometer.setVisibility(View.GONE);
            return;
        }


        IndexValue indexValue = station.getIndexLatest().getWorstIndex();

        // `rngs` is the last range bound and `rngsf` the first; `rngsFinal` is their distance,
        // whichever way the array is ordered.
        int rngs = ranges[ranges.length-1];
        int rngsf = ranges[0];
        int rngsFinal = 0;
        if(rngsf > ranges[ranges.length-1] ){
            rngsFinal = rngsf - rngs;
        }else{
            rngsFinal = rngs - rngsf ;
        }
        // Distance of the index from the last range bound, as a percentage of the whole span
        double howFarFromEnd = 0;
        // `i` is a double, so the division below is floating-point; equal first and last bounds
        // make `rngsFinal` zero and the result Infinity or NaN.
        double i = indexValue.getIndexValue()-rngs;
        howFarFromEnd = (i/rngsFinal)*100;
        // Negating keeps the gauge value positive. For example, with bounds running 0 up to 100
        // and an index of 30: i = 30 − 100 = −70, giving −70 % and then 70 on the gauge. With
        // bounds running 100 down to 0, the same index gives i = 30 and 30 on the gauge.
        if(howFarFromEnd < 0 ){
            double minus = -1;
            howFarFromEnd = howFarFromEnd * minus;
        }
        speedometer.setSpeed(howFarFromEnd, true);
        speedometer.setVisibility(View.VISIBLE);
        tvAirQualityTitle.setVisibility(View.VISIBLE);
        tvIndText.setVisibility(View.VISIBLE);
        btIndImg.setVisibility(View.VISIBLE);

        // The smiley background is derived from the full index value object, not only the number.
        SmileGradientDrawable sgd = new SmileGradientDrawable(getActivity(), indexValue);
        btIndImg.setBackground(sgd);
        tvIndex.setText(indexValue.getIndexValue("Kent").toString());
        rangeGraph.setMin(0);
        rangeGraph.setMax(50);
        // The range graph spans 0–50 and takes the same "Kent" text shown in `tvIndex`.
        // Integer.parseInt throws NumberFormatException if that text is not a whole number.
        rangeGraph.setValue(Integer.parseInt(indexValue.getIndexValue("Kent").toString()));

        tvIndText.setText(Pickers.getIndexDescriptionResource(indexValue));

        Pickers.getColorHexByValAndPollId(10f, 321);

        tvIndText.setText(Pickers.getIndexDescriptionResource(indexValue));
        // Default title uses the index description; the block below may replace it with the
        // description of the matching range for id 321.
        tvAirQualityTitle.setText(getResources().getString(R.string.Air_Quality)+" "+Pickers.getIndexDescriptionResource(indexValue));
        // The description goes into the title, so the separate description text stays hidden.
        tvIndText.setVisibility(View.GONE);
        switch ("Kent"){
            case "Kent":
                try {
                    // If `monitorsRangesInfo` or its entry for 321 is null, this call throws a
                    // NullPointerException, which is caught below, leaving the default title in
                    // place.
                    Pickers.monitorsRangesInfo.getMonitorRangeInfoByPolId(321).getMonitorRangeList();
                    if(Pickers.monitorsRangesInfo!=null && Pickers.monitorsRangesInfo.getMonitorRangeInfoByPolId(321)!=null){
                        MonitorRangeInfo monitorRangeInfo=Pickers.monitorsRangesInfo.getMonitorRangeInfoByPolId(321);
                        if(monitorRangeInfo!=null){
                            // Picks the range that contains the raw index value; a null result
                            // also leaves the default title.
                            MonitorRange monitorRange=monitorRangeInfo.getMonitorRangeByValue(indexValue.getIndexValue());
                            if(monitorRange!=null) {
                                tvAirQualityTitle.setText(getResources().getString(R.string.Air_Quality) + " " + monitorRange.getDescription());
                                tvIndText.setVisibility(View.GONE);
                            }
                        }
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Maps a raw value to its percentage of the range span, taking the smaller end bound as 0 % in
     * either array order. For example, bounds 0 and 200 with value 50 give (50−0)/200×100 = 25.
     * Values outside the bounds give results below 0 or above 100.
     */
    public double convertToNolSto(int value){
        int[] ranges = getResources().getIntArray(R.array.ranges_IND);
        double max;
        double min;
        if(ranges[0]>ranges[ranges.length-1]){
            max = ranges[0];
            min = ranges[ranges.length-1];
        }else{
            min = ranges[0];
            max = ranges[ranges.length-1];
        }
        return ((value-min)/(float)(max-min))*100;
    }
    /**
     * Starts from the last bound and moves toward the first. For example, first 200 and last 0
     * with x = 25 give 0 + 25×200/100 = 50. This undoes convertToNolSto only when the first bound
     * is the larger one; with ascending bounds, x = 0 yields the maximum.
     */
    public double convertToValue(int x){
        int[] ranges = getResources().getIntArray(R.array.ranges_IND);
        double min = ranges[ranges.length-1];
        double max = ranges[0];
        return min + ((float)x*(float)(max-min)/100f);
    }

    /**
     * Works only from `listMet`, so sortMadads must have run for the current station. Weather ids
     * without a case here (18, 20 and 36) are skipped, though 20 is read below as the wind
     * direction.
     */
    public void buildMeteorologyViews(Station station){

        for (Monitor monitor:listMet){

            switch (monitor.getPollutantId()){
                case 15:{
                    if(monitor.isMonitorGoodToShow(false)){
                        // The value is formatted with its units by designValUnits; a monitor that
                        // fails the show check displays "---".
                        tvTemp.setText(HelperMyViews.designValUnits(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor,true), monitor.getUnits(),"#FFFFFF",0.5f));
                    }else {
                        tvTemp.setText("---");
                    }
                }
                break;
                case 19:{
                    // Clears any arrow drawn by an earlier build, so a later text-only wind value
                    // is not shown over a stale arrow.
                    tvWind.setBackground(null);
                    if(monitor.isMonitorGoodToShow(false)){
                        tvWind.setText("");
                        // 400 lies outside 0–360 and stands for "no direction". It is replaced by
                        // the rounded reading of monitor 20 when that monitor can be shown, so a
                        // reading that rounds to exactly 400 also counts as no direction.
                        Float degree= 400f;
                        Monitor PRECIPITATIONDegree= station.getMonitorByPollutantId(20);
                        if(PRECIPITATIONDegree!=null && PRECIPITATIONDegree.isMonitorGoodToShow(false)){
                            degree= (float)Math.round(PRECIPITATIONDegree.getMonitorLatestValue().getValue());
                        }
                        if(degree!=400){
                            // With a direction, the wind speed is drawn into a 43×43 bitmap
                            // together with the degree, and that bitmap becomes the tile
                            // background while the text stays empty.
                            Bitmap bitmap=HelperMyViews.drawArrowText(getActivity(),43,43,monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true),getActivity().getResources().getColor(R.color.white),degree);
                            Drawable drawable=new BitmapDrawable(getResources(), bitmap);
                            tvWindTitle.setText(this.getString(R.string.Wind));
                            tvWind.setBackground(drawable);
                        }else{
                            // No usable direction: show the plain speed value instead of the arrow
                            tvWindTitle.setText(this.getString(R.string.WS));
                            if(monitor.isMonitorGoodToShow(false)){
                                tvWind.setText(HelperMyViews.designValUnits(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true), monitor.getUnits(),"#FFFFFF",0.5f));
                            }else{
                                tvWind.setText("---");
                            }
                        }
                    }else{
                        tvWind.setText("---");
                    }
                }
                break;
                case 37:{
                    // Rain shows only when it is showable and at least 0.5. For example, 0.3 falls
                    // to the else branch, which tries solar radiation.
                    if((monitor.isMonitorGoodToShow(false)) && !(monitor.getMonitorLatestValue().getValue() < 0.5)){
                        tvRain.setVisibility(View.VISIBLE);
                        tvRainTitle.setText(this.getString(R.string.Rain));
                        if (monitor.isMonitorGoodToShow(false)) {
                            tvRain.setText(HelperMyViews.designValUnits(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true), monitor.getUnits(), "#FFFFFF", 0.5f));
                        }else{
                            tvRain.setText("---");
                        }
                    }else {
                        // No rain to show: fall back to solar radiation if available
                        tvRain.setText("---");
                        // If solar radiation cannot be shown either, the tile reads "---" and its
                        // title keeps whatever text it already had.
                        Monitor solarMonitor = station.getMonitorByPollutantId(38);
                        if (solarMonitor != null && solarMonitor.isMonitorGoodToShow(false)) {
                            tvRainTitle.setText(this.getString(R.string.GSR_solar));
                            tvRain.setText(HelperMyViews.designValUnits(solarMonitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(solarMonitor, true), solarMonitor.getUnits(), "#FFFFFF", 0.5f));
                        }
                    }
                }
                break;
                case 38:{
                    // Solar radiation is written here only when the tile still shows "---" or no
                    // rain monitor exists. This keeps a rain value that was already
                    // displayed.
                    if((station.getMonitorByPollutantId(37)==null || tvRain.getText().equals("---")) && monitor.isMonitorGoodToShow(false)){
                        tvRainTitle.setText(this.getString(R.string.GSR_solar));
                        tvRain.setText(HelperMyViews.designValUnits(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true), monitor.getUnits(),"#FFFFFF",0.5f));
                    }
                }
                break;
            }
        }
    }

    /*******************************************************************************************************************
     *
     * Actions
     *
     *******************************************************************************************************************/

    //Reports listPopupWindow
    public void reportsListPopupWindow(View view){
        // Builds a new popup on each call, anchored to the tapped view and sized to match its
        // parent; modal, so it takes input focus while open.
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());
        AdapterGridReports adapterGridReports=new AdapterGridReports(getActivity());
        listPopupWindow.setAdapter(adapterGridReports);
        listPopupWindow.setAnchorView(view);
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_stat_fav_gradient));
        listPopupWindow.setWidth(ListPopupWindow.MATCH_PARENT);
        listPopupWindow.setHeight(ListPopupWindow.MATCH_PARENT);
        listPopupWindow.setVerticalOffset(0);

        // AnimationStyle
        listPopupWindow.setAnimationStyle(R.style.AnimationPopup);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before acting, so every choice closes it; only position 0
                // opens something.
                listPopupWindow.dismiss();
                switch (position){
                    // First report entry
                    case 0:{
                        FragmentManager fmMDF = getFragmentManager();
                        // The four animations cover enter, exit, pop-enter and pop-exit. The
                        // back-stack entry lets Back remove the report again.
                        FragmentTransaction transaction = fmMDF.beginTransaction();
                        // Set custom animation for fragment transaction
                        transaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,R.animator.card_flip_left_in, R.animator.card_flip_left_out);

                        // Move back stack
                        transaction.addToBackStack("FragmentMonitoringData");
                        // add() rather than replace(), so this dashboard stays in `content_frame`
                        // underneath the report fragment.
                        transaction.add(R.id.content_frame, FragmentReportDataUniversal.newInstance(ConstAppollution.Reports.reports_monitoring_data_1h.reportId(), 0), FragmentReportDataUniversal.TAG);
                        // Start the edit
                        transaction.commit();
                    }break;
                }
            }
        });
        listPopupWindow.show();
    }

    /**
     * Rebuilds both lists from scratch. It first asks the station to order its monitors by the ids
     * in the menu for the current `pollutantModeDrawMap`, so both lists follow that order.
     */
    public void sortMadads(Station station){
        listMez.clear();
        listMet.clear();
        List<Madad> arrListNetMadadAvItem=AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap);
        List<Integer> minList=new ArrayList<>();
        for (Madad netMadadAv:arrListNetMadadAvItem){
            minList.add(netMadadAv.getMadadId());
        }
        station.sortMonitorsByPollIdsList(null,minList);

        LogUtil.e("sortMonitorsByPollIdsList created");
        // Those Monitors will show on Meteorology Part of user's interface view
        int[] meteorology = {15, 18, 20, 19, 36, 38, 37};
        List<Monitor> monitors=station.getMonitors();
        for(int i=0; i < monitors.size(); i++){
            boolean stop = false;
            // `stop` ends the search at the first matching id, so each monitor lands in exactly
            // one list. Weather monitors are added even when they cannot be shown, and their tiles
            // then display "---".
            for(int j=0; stop!=true && j < meteorology.length; j++) {
                if (monitors.get(i).getPollutantId().equals(meteorology[j])) {
                    listMet.add(monitors.get(i));
                    if(meteorology[j]==15){
                         // For example, monitors [A, 15, B] give `listMet` = [15] and `tempMon` =
                         // 1, with A and B going to `listMez` if they pass the show check.
                         tempMon = i;
                         if(monitors.get(i).isMonitorGoodToShow(false)){
                            temp = monitors.get(i).getMonitorLatestValue().getValue();
                         }else {
                             temp = -9999f;
                         }
                    }
                    stop = true;
                }
            }
            if(stop!=true){
                // The show check for the main list uses the app-wide flag, so invalid monitors
                // appear only when that flag allows it.
                if(monitors.get(i).isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                    listMez.add(monitors.get(i));
                }
            }
        }
    }
    /*******************************************************************************************************************
     *
     * On Item Click
     *
     *******************************************************************************************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into `adapterMez` because only `lvMez` has this fragment as
        // its item listener.
        Monitor monitor = adapterMez.getItem(position);
        openMonitorChartFragment(monitor);
    }

    @Override
    public void onClick(View v) {
    }
}
