/*
 * Drives the app under Robolectric along whole user paths for the meteo and floods flavours and
 * for the newer dashboard, then compares what the map, dashboards and charts show with values
 * worked out from the seeded data. Each test that needs a flavour sets it with EnviApi.setFlavor
 * before the app starts. It then reaches screens by clicks, menu picks, map taps and fragment
 * transactions, polling with waitFor because the data loads asynchronously. The private helpers
 * read the map's markers, shapes and info window, some through reflection into the map object's
 * private fields, and turn a chart's first data set into a list of y values. startApp,
 * mapFragment, topFragment, stationMarkers, text, rows, idle and app are inherited from AppTest.
 */
package daltara.max.appollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.map.MapGoogleMeteoFragment;
import daltara.max.appollution.modules.monitorChart.ChartIndexFragment;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.modules.monitorChart.MonitorChartsFragment;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;
import daltara.max.appollution.modules.stationDashboard.FragmentAboutTahanaMeteo;
import daltara.max.appollution.modules.stationDashboard.StationDashboardBaseFragment;
import daltara.max.appollution.modules.stationDashboard.StationDashboardFloodsFragment;
import daltara.max.appollution.modules.stationDashboard.StationDashboardScrollVerticalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The meteo flavours' map and dashboards, and the new dashboard with its charts. */
@RunWith(RobolectricTestRunner.class)
public class FlavoursTest extends AppTest {
    /**
     * Points where tapMarker expects a station's marker: the snippet checks tie Tonbridge to
     * station 102 and Sittingbourne to 202, while Canterbury is only used to aim the camera.
     */
    private static final LatLng TONBRIDGE = new LatLng(51.1955, 0.2748);
    private static final LatLng SITTINGBOURNE = new LatLng(51.3398, 0.7331);
    private static final LatLng CANTERBURY = new LatLng(51.2803, 1.0798);

    @Test
    public void meteoMapModesDrawTheSeededValuesAndTheLayers() throws Exception {
        // The flavour is set before startApp, and the map fragment below is cast to the meteo kind
        // on that basis.
        EnviApi.setFlavor("HoChiMinh");
        MapGoogleActivity main = startApp();
        MapGoogleMeteoFragment map = (MapGoogleMeteoFragment) mapFragment(main);

        // Picks parameter 15 from the Meteo menu, so each station marker's z-index holds that
        // parameter's value, for example 14.2 for station 102.
        pickMode(map, R.id.btMeteo, 15);
        assertEquals("{102=14.2, 202=13.1, 301=15.0}", drawnValues(main));
        // The expected model run is two hours before now, on the hour: at 10:37 the label must end
        // in 08:00. Seconds are left as they are because the format does not show them.
        Calendar run = Calendar.getInstance();
        run.set(Calendar.MINUTE, 0);
        run.add(Calendar.HOUR_OF_DAY, -2);
        String label = main.getString(R.string.data_date_creation) + " " + new SimpleDateFormat("dd MMM yyyy HH:mm").format(run.getTime());
        // Polled, because the run time label fills in only after its reply arrives.
        waitFor(() -> label.equals(((TextView) main.findViewById(R.id.tvModelRunTime)).getText().toString()));

        // PM10's index from the seed's bands: 101 41 → 3, 201 82 → 8, 301 28 → 2
        pickMode(map, R.id.btDailySummary, 22321);
        assertEquals("{101=3.0, 201=8.0, 301=2.0}", drawnValues(main));

        // the streams (901) show their catchment with the streams hidden; the rain (910) drops the catchment
        Method loadLayer = MapGoogleMeteoFragment.class.getDeclaredMethod("loadLayerMapPollutant", int.class);
        loadLayer.setAccessible(true);
        loadLayer.invoke(map, 901);
        // After 901 the two polylines are hidden and the polygon shows. After 910 the polylines
        // show again and a ground overlay takes the third place.
        assertEquals("[Polyline false, Polyline false, Polygon true]", shapes(map));
        loadLayer.invoke(map, 910);
        assertEquals("[Polyline true, Polyline true, GroundOverlay true]", shapes(map));
    }

    @Test
    public void forecastModeMapTapGivesAForecastMarkerWhoseWindowAndChartShowTheForecast() {
        EnviApi.setFlavor("HoChiMinh");
        MapGoogleActivity main = startApp();
        MapGoogleMeteoFragment map = (MapGoogleMeteoFragment) mapFragment(main);
        pickMode(map, R.id.btForecast, 1);
        // In forecast mode with parameter 1, five stations are drawn, each with its forecast value
        // as its z-index.
        assertEquals("{101=290.0, 102=31.0, 201=145.0, 202=48.0, 301=52.0}", drawnValues(main));

        // a point south of Canterbury, the nearest station measuring NO2: its forecast for the next hours is the
        // mean of its readings 24, 48 and 72 hours before
        map.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CANTERBURY, 12));
        // This point has Canterbury's longitude and lies about 3 km south of it. Tapping there
        // gives a marker with the snippet -9999, the same id that ListsTest gives saved places
        // that are not stations.
        LatLng point = new LatLng(51.25, 1.0798);
        tap(map, point);
        // The camera is already at zoom 12, so tapMarker only waits for the -9999 marker and taps
        // it.
        tapMarker(main, point, "-9999");
        waitFor(() -> find(infoWindow(map), CombinedChart.class) != null);
        // indexOfSubList looks for the three means as a consecutive run anywhere in the series, so
        // the chart's start hour and length do not matter. Floats are compared with equals, so
        // each mean must come out as exactly these float values.
        List<Float> expected = List.of(38.73f, 40.0f, 41.6f);
        assertTrue(Collections.indexOfSubList(values(find(infoWindow(map), CombinedChart.class)), expected) >= 0);

        // The info window's click opens the chart screen. Its title is the Forecast string, not a
        // station name, because the tapped point is not a station.
        infoWindow(map).performClick();
        waitFor(() -> topFragment(main) instanceof FragmentMonitorChart);
        View chartScreen = topFragment(main).getView();
        assertEquals(main.getString(R.string.Forecast), ((TextView) chartScreen.findViewById(R.id.tvChartStationName)).getText().toString());
        waitFor(() -> ((Chart<?>) chartScreen.findViewById(R.id.chart)).getData() != null);
        assertTrue(Collections.indexOfSubList(values(chartScreen.findViewById(R.id.chart)), expected) >= 0);
    }

    @Test
    public void meteoDashboardGridAndListsShowEachMonitorOnce() {
        EnviApi.setFlavor("HoChiMinh");
        MapGoogleActivity main = startApp();
        // tapMarker returns the info window, and clicking it opens the meteo dashboard of station
        // 102.
        tapMarker(main, TONBRIDGE, "102").performClick();
        waitFor(() -> topFragment(main) instanceof FragmentAboutTahanaMeteo);
        View dashboard = topFragment(main).getView();
        ListView pollutants = dashboard.findViewById(R.id.lvMez);
        waitFor(() -> pollutants.getAdapter() != null && pollutants.getAdapter().getCount() > 0);
        // Only the pollutant list is polled above, so this extra wait lets the grid and the
        // meteorology list finish loading too.
        idle(1500);

        GridView grid = dashboard.findViewById(R.id.gvMonitors);
        List<String> cells = new ArrayList<>();
        // Each cell is built with a null convertView, so it reflects only its own monitor.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            cells.add(text(cell, R.id.tvMonitorName) + " " + text(cell, R.id.tvMonitorValue));
        }
        // Six cells, one for each monitor. Grid values carry their unit with no space, unlike the
        // rows of the lists further down.
        assertEquals(List.of("Temperature 14.2°C", "Relative humidity 71%", "Wind speed +  direction ",
                "Nitrogen dioxide 31µg/m³", "Ozone 62µg/m³", "Fine particles 8µg/m³"), cells);
        // the wind arrow's cell, reused for NO2, loses the arrow
        View no2 = grid.getAdapter().getView(3, grid.getAdapter().getView(2, null, grid), grid);
        assertNull(no2.findViewById(R.id.tvMonitorValue).getBackground());
        assertEquals(List.of("Nitrogen dioxide 31 µg/m³", "Ozone 62 µg/m³", "Fine particles 8 µg/m³"), rows(pollutants));
        assertEquals(List.of("Temperature 14.2 °C", "Relative humidity 71 %", "Wind speed 4.3 m/s", "Wind direction 225 deg"),
                rows(dashboard.findViewById(R.id.lvMet)));

        // the about-pollutant dialog of the NO2 cell
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.btPolutInf).performClick();
        // The latest dialog is the one the button click has just shown.
        android.app.Dialog about = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.whatIs_1), ((TextView) about.findViewById(R.id.tvDWhatIs_ask)).getText().toString());
        assertEquals(main.getString(R.string.damage_1), ((TextView) about.findViewById(R.id.tvDDamage_ask)).getText().toString());
    }

    @Test
    public void floodsDashboardChartsTodaysValuesOfEachMonitor() {
        // the floods flavours have no index service, so the map shows stations once a mode is picked
        EnviApi.setFlavor("Bangkok");
        // Follows the real start path: the location permission is granted, the splash screen runs,
        // and the main activity is built from the intent the splash screen started.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        MapGoogleActivity main = Robolectric.buildActivity(MapGoogleActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        MapGoogleMeteoFragment map = (MapGoogleMeteoFragment) mapFragment(main);
        // Waiting for every region first makes sure the empty map is not just an unfinished load.
        waitFor(() -> everyRegionIn(map));
        assertEquals("{}", drawnValues(main));
        pickMode(map, R.id.btMeteo, 15);

        tapMarker(main, SITTINGBOURNE, "202").performClick();
        waitFor(() -> topFragment(main) instanceof StationDashboardFloodsFragment);
        ListView charts = topFragment(main).getView().findViewById(R.id.lvCharts);
        waitFor(() -> charts.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        // From each chart row it keeps the name, the chart's class and the last y of the first
        // data set. The class check shows that rain alone is drawn as a bar chart.
        for (int i = 0; i < charts.getAdapter().getCount(); i++) {
            View row = charts.getAdapter().getView(i, null, charts);
            Chart<?> chart = row.findViewById(R.id.chart);
            List<Float> values = values(chart);
            rows.add(text(row, R.id.tvChartName) + " " + chart.getClass().getSimpleName() + " " + values.get(values.size() - 1));
        }
        assertEquals(List.of("Nitrogen dioxide LineChart 48.0", "Ozone LineChart 71.0", "Sulphur dioxide LineChart 8.0",
                "Fine particles LineChart 7.0", "Temperature LineChart 13.1", "Wind speed LineChart 6.8",
                "Wind direction LineChart 250.0", "Barometric pressure LineChart 1012.4", "Rain BarChart 0.4"), rows);
    }

    /**
     * The 1400dp-tall screen lets the recycler view attach every group row at once, which matters
     * because the loop reads only attached children.
     */
    @Test
    @Config(qualifiers = "h1400dp")
    public void newDashboardShowsTheGroupsAndOpensTheIndexAndDetailedCharts() {
        MapGoogleActivity main = startApp();
        // Station 102 is looked up in the regions the map fragment has already loaded.
        Station station = Station.getStationFromRegionsList(mapFragment(main).regionListGlobal, null, 102);
        // AppConfig.isUseNewDashboard() is a constant false: the dashboard as the factory's branch makes it
        main.getFragmentManager().beginTransaction().add(R.id.content_frame,
                StationDashboardScrollVerticalFragment.newInstance(station, MapBaseFragment.pollutantModeDrawMap),
                StationDashboardBaseFragment.TAG).addToBackStack(null).commit();
        // Also waits for the view, because getView stays null until the fragment has created it.
        waitFor(() -> topFragment(main) instanceof StationDashboardScrollVerticalFragment && topFragment(main).getView() != null);
        RecyclerView groups = topFragment(main).getView().findViewById(R.id.rvMonitorsByGroupExpandable);
        waitFor(() -> groups.getChildCount() > 0);
        List<String> rows = new ArrayList<>();
        View o3Index = null;
        for (int i = 0; i < groups.getChildCount(); i++) {
            View row = groups.getChildAt(i);
            rows.add(row.findViewById(R.id.tvMonitorGroupName) != null ? text(row, R.id.tvMonitorGroupName)
                    : (text(row, R.id.tvMonitorName) + " " + text(row, R.id.tvMonitorValue)).replace('\n', ' '));
            // Rows with no group name are monitor rows, whose two-line name and value are joined
            // by a space. The first one that reads "O3 2" is kept so it can be clicked later.
            if (o3Index == null && rows.get(i).equals("O3 2")) o3Index = row;
        }
        // index from the seed's bands: NO2 31 → 1, O3 62 → 2, PM2.5 8 → 1; wind speed shows in an arrow
        assertEquals(List.of("Index", "Pollutant Value", "NO2 1", "O3 2", "PM2.5 1",
                "Pollutant", "Pollutant Value", "Nitrogen dioxide 31 µg/m³", "Ozone 62 µg/m³", "Fine particles 8 µg/m³",
                "Meteorology", "Pollutant Value", "Temperature 14.2 °C", "Relative humidity 71 %", " Wind speed&direction "), rows);

        // Clicking the O3 index row's container opens the index chart for that pollutant.
        o3Index.findViewById(R.id.container).performClick();
        waitFor(() -> topFragment(main) instanceof ChartIndexFragment);
        View indexChart = topFragment(main).getView();
        waitFor(() -> ((Chart<?>) indexChart.findViewById(R.id.chart)).getData() != null);
        assertEquals(main.getString(R.string.index) + "(O3)", text(indexChart, R.id.tvChartMonName));
        List<Float> index = values(indexChart.findViewById(R.id.chart));
        // The chart's last point is the current index: 2, from ozone 62, as on the dashboard.
        assertEquals(2f, index.get(index.size() - 1), 0f);

        // AppConfig.isUseNewDetailedCharts() is a constant false: the charts as the dashboard's branch opens them
        MonitorChartsFragment.Companion.showFragment(station, MapBaseFragment.pollutantModeDrawMap, 2, false, main.getFragmentManager());
        waitFor(() -> topFragment(main) instanceof MonitorChartsFragment);
        ListView charts = topFragment(main).getView().findViewById(R.id.lvCharts);
        waitFor(() -> charts.getAdapter() != null);
        // With these arguments the screen holds a single chart, ozone, whose last value 62 matches
        // the dashboard's reading.
        assertEquals(1, charts.getAdapter().getCount());
        View chart = charts.getAdapter().getView(0, null, charts);
        List<Float> ozone = values(chart.findViewById(R.id.chart));
        assertEquals("Time base: 1 hour 62.0", text(chart, R.id.tvChartName) + " " + ozone.get(ozone.size() - 1));
    }

    /** Picks a parameter from a mode button's menu, as a user does. */
    private static void pickMode(MapGoogleMeteoFragment map, int button, int pollutantId) {
        // The button opens a popup whose content view is the parameter list, so the latest popup
        // is that menu.
        map.getView().findViewById(button).performClick();
        ListView menu = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Every item with this id is clicked, not only the first. If no item matches, nothing
            // is clicked.
            if (((Madad) menu.getAdapter().getItem(i)).getMadadId() == pollutantId) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
    }

    /** Each drawn station's id with the value it shows (a marker's z-index is its value). */
    private static String drawnValues(MapGoogleActivity main) {
        // A TreeMap keeps the ids in string order, so the printed map is stable. A station drawn
        // twice is merged into NaN, so any assert expecting a single value fails.
        Map<String, Float> values = new TreeMap<>();
        for (StationMarker marker : stationMarkers(main)) {
            values.merge(marker.getId(), marker.getZIndex(), (a, b) -> Float.NaN);
        }
        return values.toString();
    }

    /** Taps the map at a point, as a finger does, once every region's reply has redrawn the map. */
    private static void tap(MapGoogleMeteoFragment map, LatLng at) {
        waitFor(() -> everyRegionIn(map));
        // The projection turns the point into screen pixels for the current camera. A down and an
        // up at the same place and time make a tap.
        Point point = map.mMap.getProjection().toScreenLocation(at);
        View mapView = map.getView().findViewById(R.id.mapView);
        long time = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    /** Zooms in to a marker, taps it and returns the info window that opens. */
    private static View tapMarker(MapGoogleActivity main, LatLng at, String snippet) {
        MapGoogleMeteoFragment map = (MapGoogleMeteoFragment) mapFragment(main);
        // Zooms to 12 only from further out, so a closer camera is left as it is.
        if (map.mMap.getCameraPosition().zoom < 12) {
            map.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(at, 12));
        }
        // Waits for a marker with this snippet on the map itself, not just in the cluster
        // manager's collection.
        waitFor(() -> everyRegionIn(map)
                && markersOnMap(map).stream().anyMatch(m -> snippet.equals(m.getSnippet())));
        tap(map, at);
        waitFor(() -> infoWindow(map) != null);
        return infoWindow(map);
    }

    /** Whether every region's reply is in: the progress bar hides with the last one. */
    private static boolean everyRegionIn(MapGoogleMeteoFragment map) {
        return map.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE;
    }

    /** The markers on the map itself: a map clear takes them off the map, not out of the cluster manager's collection. */
    @SuppressWarnings("unchecked")
    private static Set<Marker> markersOnMap(MapGoogleMeteoFragment map) {
        try {
            // Reads the map object's private markers map, whose keys are the markers placed on it.
            // A reflection failure becomes an AssertionError, so the test fails right there.
            return ((Map<Marker, ?>) field(map.mMap, "markers")).keySet();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The open info window (the map view's only child). */
    private static View infoWindow(MapGoogleMeteoFragment map) {
        // getChildAt returns null when no window is open, which the waits above rely on.
        return ((ViewGroup) map.getView().findViewById(R.id.mapView)).getChildAt(0);
    }

    /** The map's shapes, with whether each is visible. */
    private static String shapes(MapGoogleMeteoFragment map) throws ReflectiveOperationException {
        List<String> shapes = new ArrayList<>();
        for (Object shape : (List<?>) field(map.mMap, "shapes")) {
            Object options = field(shape, "state");
            // Polygons are reported as visible without asking. Every other shape answers isVisible
            // from its private state object, through reflection.
            boolean visible = shape instanceof Polygon || (boolean) options.getClass().getMethod("isVisible").invoke(options);
            shapes.add(shape.getClass().getSimpleName() + " " + visible);
        }
        return shapes.toString();
    }

    private static Object field(Object object, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own class, not its superclasses, so the
        // field must be declared there.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }


    /** The y values of a chart's first data set. */
    private static List<Float> values(Chart<?> chart) {
        // Reads only the first data set. A chart with no data fails here, which is why callers
        // first wait for getData to be non-null.
        IDataSet<?> set = chart.getData().getDataSetByIndex(0);
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            values.add(set.getEntryForIndex(i).getY());
        }
        return values;
    }



    /**
     * Depth-first search that returns the view itself, or else the first matching descendant, or
     * null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

}
