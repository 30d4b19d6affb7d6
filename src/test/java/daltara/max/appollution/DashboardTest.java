/*
 * Drives the station dashboard and its charts through the running app against the test server, and
 * compares what the screens show with the server's seed file. Each test starts the app and opens
 * Sittingbourne's dashboard through openDashboard, either from the map's info window or as a given
 * fragment. It then clicks tiles, buttons or menu items, and waits for the screen to settle before
 * reading. openChart, chartView and click all wait for the chart's progress bar to disappear.
 * Expected chart values come from seedValues, which reads a channel's 72 hourly values, and
 * dayValues, which cuts one server day out of them.
 */
package daltara.max.appollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.fragments.FragmentReportDataUniversal;
import daltara.max.appollution.models.DrawMapMode;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.modules.stationDashboard.StationDashboardBaseFragment;
import daltara.max.appollution.modules.stationDashboard.StationDashboardFactory;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.views.adapters.AdapterGridReports;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The station dashboard (Kent: FragmentAboutTahana) and its monitor and forecast charts. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTest {
    /** Sittingbourne, North Kent: NO2, O3, SO2, PM2.5, temperature (channel 5), wind, pressure, rain (channel 9). */
    private static final int SITTINGBOURNE = 202;
    /**
     * Expected values are cut on London days because the server counts days there, while the app's
     * date comes from the default calendar.
     */
    private static final ZoneId LONDON = ZoneId.of("Europe/London");

    /**
     * Checks the dashboard's header, index, temperature and rain tiles, both monitor lists, and
     * the station info dialog.
     */
    @Test
    public void infoWindowOpensTheDashboardWithTheStationsValues() {
        MapGoogleActivity main = startApp();
        View dashboard = openDashboard(main, null);

        assertEquals("Sittingbourne", text(dashboard, R.id.tvTahanaName));
        assertEquals(main.getString(R.string.region) + ":North Kent | " + main.getString(R.string.station_owner) + "Swale BC",
                text(dashboard, R.id.tvStationOwner));
        // the current hour's values, shown as time ending in the app's zone
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(System.currentTimeMillis() / 3_600_000 * 3_600_000)),
                text(dashboard, R.id.tvDateTime));
        // worst index from the seed's bands: O3 71 → 2 Low
        assertEquals("2", text(dashboard, R.id.tvIndex));
        assertEquals(main.getString(R.string.Air_Quality) + " Low", text(dashboard, R.id.tvAirQualityTitle));
        // Temperature is shown with one decimal and the unit attached.
        assertEquals("13.1°C", text(dashboard, R.id.tvTemp));
        assertEquals("---", text(dashboard, R.id.tvRain)); // rain 0.4 counts as none
        // Rows read name, value and unit in the station's monitor order. The pollutant list has
        // four rows and the met list five.
        assertEquals(List.of("Nitrogen dioxide 48 µg/m³", "Ozone 71 µg/m³", "Sulphur dioxide 8 µg/m³", "Fine particles 7 µg/m³"),
                rows(dashboard.findViewById(R.id.lvMez)));
        assertEquals(List.of("Temperature 13.1 °C", "Wind speed 6.8 m/s", "Wind direction 250 deg", "Barometric pressure 1012 mbar",
                "Rain 0.4 mm"), rows(dashboard.findViewById(R.id.lvMet)));

        // The info button opens a dialog titled with the station name. (?s) lets "." match
        // newlines, so the owner and coordinates may sit on separate lines of the message.
        dashboard.findViewById(R.id.btNameTahInf).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sittingbourne", shadowOf(info).getTitle().toString());
        assertTrue(shadowOf(info).getMessage().toString().matches("(?s).*Swale BC.*51\\.3398.*0\\.7331.*"));
    }

    /**
     * The favourite menu item writes the station to the favourites database and shows a
     * confirmation whose text is the resource string followed by the name.
     */
    @Test
    public void favouriteItemStoresTheStationAndConfirms() {
        MapGoogleActivity main = startApp();
        openDashboard(main, null);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_StationFav, 0);

        assertEquals(main.getString(R.string.added_to_my_stations) + "Sittingbourne",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A fresh adapter reads back what the app stored, and is closed after reading.
        StationFavDbAdapter favourites = new StationFavDbAdapter(main).open();
        Station stored = favourites.getAllStationFavs().get(0);
        favourites.close();
        assertEquals(SITTINGBOURNE, (int) stored.getStationId());
        assertEquals("Sittingbourne", stored.getName());
        assertEquals(51.3398, stored.getLocation().getLatitude(), 1e-6);
    }

    /**
     * Station 999 is not on the server, so the dashboard opens with nothing to show.
     */
    @Test
    public void aFavouriteWhoseStationIsGoneOpensAnEmptyDashboard() {
        MapGoogleActivity main = startApp();
        main.OnGridItemStationFavoritClick(new Station(999, "Gone"));
        waitFor(() -> main.getFragmentManager().findFragmentByTag(StationDashboardBaseFragment.TAG) != null
                && main.getFragmentManager().findFragmentByTag(StationDashboardBaseFragment.TAG).getView() != null);
        View dashboard = main.getFragmentManager().findFragmentByTag(StationDashboardBaseFragment.TAG).getView();
        // Gives pending loading time to finish, so the empty list is the settled state rather than
        // one not yet filled.
        idle(1000);
        assertEquals(0, ((ListView) dashboard.findViewById(R.id.lvMez)).getCount());

        // with no station, the info button and the favourite item do nothing
        dashboard.findViewById(R.id.btNameTahInf).performClick();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_StationFav, 0);
        // Neither the info button nor the favourite item stored anything.
        StationFavDbAdapter favourites = new StationFavDbAdapter(main).open();
        assertTrue(favourites.getAllStationFavs().isEmpty());
        favourites.close();
    }

    /**
     * The reports button opens a popup list of seven report kinds, and its first item opens a
     * report screen on top.
     */
    @Test
    public void reportsButtonShowsTheReportsList() {
        MapGoogleActivity main = startApp();
        openDashboard(main, null).findViewById(R.id.btAboutTahanaReports).performClick();

        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertTrue(list.getAdapter() instanceof AdapterGridReports);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.reports_hourly_data),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvReportsGrName)).getText().toString());
        // The click passes a freshly built row, position 0 and id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> topFragment(main) instanceof FragmentReportDataUniversal);
    }

    /**
     * The temperature chart starts on today with the next button hidden. The previous button steps
     * back a day, the date picker jumps two days back, and the next button returns to yesterday.
     */
    @Test
    public void temperatureTileOpensTheDaysChartAndPagesByDay() {
        MapGoogleActivity main = startApp();
        // Channel 5 is Sittingbourne's temperature, as the class comment lists.
        double[] temperature = seedValues(SITTINGBOURNE, 5);
        View chart = openChart(main, openDashboard(main, null).findViewById(R.id.linearLayoutTemp));

        assertEquals("Sittingbourne", text(chart, R.id.tvChartStationName));
        assertEquals("Temperature", text(chart, R.id.tvChartMonName));
        assertEquals(dayValues(temperature, 0), values(chart, 0));
        assertEquals(View.GONE, chart.findViewById(R.id.btChartNext).getVisibility()); // today

        click(chart, R.id.btChartPrev);
        assertEquals(dayValues(temperature, 1), values(chart, 0));
        assertEquals(View.VISIBLE, chart.findViewById(R.id.btChartNext).getVisibility());

        chart.findViewById(R.id.llayoutChartDateTime).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picked date is two days back on the app's calendar, the same calendar dayValues
        // uses, so both name the same day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -2);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close and the reload to finish before reading values.
        waitFor(() -> !picker.isShowing() && chart.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(dayValues(temperature, 2), values(chart, 0));

        click(chart, R.id.btChartNext);
        assertEquals(dayValues(temperature, 1), values(chart, 0));
    }

    /**
     * Yesterday's wind chart carries channel 6 in data set 0 and channel 7 in data set 1, with set
     * 1 on the right axis.
     */
    @Test
    public void windChartHasTheDirectionOnTheRightAxisAndRainIsAccumulated() {
        MapGoogleActivity main = startApp();
        View dashboard = openDashboard(main, null);
        View wind = openChart(main, dashboard.findViewById(R.id.linearLayoutWind));
        click(wind, R.id.btChartPrev); // a whole day
        assertEquals(dayValues(seedValues(SITTINGBOURNE, 6), 1), values(wind, 0));
        assertEquals(dayValues(seedValues(SITTINGBOURNE, 7), 1), values(wind, 1));
        assertEquals(YAxis.AxisDependency.RIGHT, dataSet(wind, 1).getAxisDependency());

        main.getFragmentManager().popBackStackImmediate(); // back, as the platform's Activity does it (Robolectric's only finishes)
        View rain = openChart(main, dashboard.findViewById(R.id.linearLayoutRain_Srad));
        // Today's rain is drawn twice: hourly in set 0 and as a running sum in set 1. For example,
        // hourly 0.2 and 0.4 give 0.2 and 0.6.
        List<Float> hourly = dayValues(seedValues(SITTINGBOURNE, 9), 0);
        List<Float> accumulated = new ArrayList<>();
        double sum = 0;
        // The sum is kept as a double and cast at each step, hence the 1e-3 tolerance against the
        // chart's float values.
        for (float v : hourly) accumulated.add((float) (sum += v));
        assertEquals(hourly, values(rain, 0));
        List<Float> drawn = values(rain, 1);
        for (int i = 0; i < hourly.size(); i++) assertEquals(accumulated.get(i), drawn.get(i), 1e-3);
    }

    /**
     * Opens a forecast chart for a map point that has an invalid station id, placed at
     * Sittingbourne's coordinates.
     */
    @Test
    public void forecastModeChartsTheServersForecastForAPoint() {
        MapGoogleActivity main = startApp();
        PollutantModeDrawMap forecast = new PollutantModeDrawMap();
        forecast.initialise(15, "Temperature", DrawMapMode.Forecast, null);
        // a point on the map (at Sittingbourne, the nearest station that measures temperature), as the meteo map opens it
        Station point = new Station(ConstAppollution.InvalidValue.intValue(), "", new Location(51.3398, 0.7331));
        // Copies the region list's description of pollutant 15 into a new monitor and marks it
        // active.
        Monitor monitor = new Monitor(Monitor.getMonitorForDescription(mapFragment(main).regionListGlobal, 15));
        monitor.setActive(true);
        point.setMonitors(List.of(monitor));
        FragmentMonitorChart.openFragmentMonitorChart(point, monitor, forecast, main.getFragmentManager());
        View chart = chartView(main);

        // 48 hours from the current one, each the mean of the readings 24, 48 and 72 hours before it; the app drops an
        // end that falls at midnight
        double[] seed = seedValues(SITTINGBOURNE, 5);
        // Seed index 71+h-back is kept only while it lies within 0..71. At h=0 the indexes are 47,
        // 23 and -1, giving a mean of two values; at h=1 they are 48, 24 and 0, giving a mean of
        // three. back=48 always lands in range, so n is never 0. The mean is rounded to two
        // decimals.
        List<Float> expected = new ArrayList<>();
        for (int h = 0; h < 48; h++) {
            double sum = 0;
            int n = 0;
            for (int back = 24; back <= 72; back += 24) {
                if (71 + h - back >= 0 && 71 + h - back <= 71) {
                    sum += seed[71 + h - back];
                    n++;
                }
            }
            expected.add((float) (Math.round(sum / n * 100) / 100.0));
        }
        // At hour 1, the 48th hour, 47 hours ahead, falls at midnight.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour == 0) expected.remove(0);
        if (hour == 1) expected.remove(expected.size() - 1);
        assertEquals(main.getString(R.string.Forecast), text(chart, R.id.tvChartStationName));
        assertEquals(expected, values(chart, 0));
    }

    /**
     * A Kent dashboard built by the factory with no draw mode still fills its four pollutant rows
     * and charts today's temperature.
     */
    @Test
    public void dashboardWithoutAModeShowsItsListsAndMeasuredCharts() {
        MapGoogleActivity main = startApp();
        View dashboard = openDashboard(main, StationDashboardFactory.getStationDashboard("Kent", station(main), null));
        assertEquals(4, ((ListView) dashboard.findViewById(R.id.lvMez)).getAdapter().getCount());
        View chart = openChart(main, dashboard.findViewById(R.id.linearLayoutTemp));
        assertEquals(dayValues(seedValues(SITTINGBOURNE, 5), 0), values(chart, 0));
    }

    // ---- helpers

    private static Station station(MapGoogleActivity main) {
        // Finds Sittingbourne by id in the map's region list.
        return Station.getStationFromRegionsList(mapFragment(main).regionListGlobal, null, SITTINGBOURNE);
    }

    /** Sittingbourne's dashboard as the map's info window opens it, or the given one; its view once refreshed from the server. */
    private static View openDashboard(MapGoogleActivity main, StationDashboardBaseFragment dashboard) {
        // With no fragment given, the app opens the dashboard itself from the info window.
        // Otherwise the given fragment is added under the dashboard tag, so both paths are found
        // the same way.
        if (dashboard == null) {
            main.OnInfoWindowMarkerClick(station(main));
        } else {
            main.getFragmentManager().beginTransaction().add(R.id.content_frame, dashboard, StationDashboardBaseFragment.TAG).commit();
        }
        // Five met rows mean the station's values have arrived, since Sittingbourne has five met
        // monitors.
        waitFor(() -> {
            Fragment shown = main.getFragmentManager().findFragmentByTag(StationDashboardBaseFragment.TAG);
            return shown != null && shown.getView() != null && ((ListView) shown.getView().findViewById(R.id.lvMet)).getCount() == 5;
        });
        return main.getFragmentManager().findFragmentByTag(StationDashboardBaseFragment.TAG).getView();
    }

    private static View openChart(MapGoogleActivity main, View tile) {
        tile.performClick();
        return chartView(main);
    }

    private static View chartView(MapGoogleActivity main) {
        // The chart fragment takes over content_frame. The wait is first for it, then for its data
        // to load.
        waitFor(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentMonitorChart);
        View chart = main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
        waitFor(() -> chart.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return chart;
    }

    private static void click(View chart, int button) {
        chart.findViewById(button).performClick();
        waitFor(() -> chart.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }



    /**
     * Returns the chart's data set at the given index.
     */
    private static IDataSet<?> dataSet(View chart, int index) {
        return ((CombinedChart) chart.findViewById(R.id.chart)).getData().getDataSetByIndex(index);
    }

    /** The y values the chart keeps in a data set (none when the chart is cleared). */
    private static List<Float> values(View chart, int index) {
        CombinedData data = ((CombinedChart) chart.findViewById(R.id.chart)).getData();
        List<Float> values = new ArrayList<>();
        // Null data yields an empty list instead of failing.
        for (int i = 0; data != null && i < data.getDataSetByIndex(index).getEntryCount(); i++) {
            values.add(data.getDataSetByIndex(index).getEntryForIndex(i).getY());
        }
        return values;
    }

    /** A channel's 72 hourly seed values (the last is the current hour; NaN: no reading). */
    private static double[] seedValues(int stationId, int channelId) {
        // The path is relative to the working directory, and the file is re-read on every call.
        try (FileReader in = new FileReader("stubs/envista-server/seed.json")) {
            for (JsonElement region : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("regions")) {
                for (JsonElement station : region.getAsJsonObject().getAsJsonArray("stations")) {
                    for (JsonElement monitor : station.getAsJsonObject().getAsJsonArray("monitors")) {
                        JsonObject m = monitor.getAsJsonObject();
                        // Returns the first monitor whose station and channel both match.
                        if (station.getAsJsonObject().get("stationId").getAsInt() == stationId && m.get("channelId").getAsInt() == channelId) {
                            double[] values = new double[72];
                            for (int i = 0; i < 72; i++) {
                                JsonElement v = m.getAsJsonArray("values").get(i);
                                // A JSON null becomes NaN.
                                values[i] = v.isJsonNull() ? Double.NaN : v.getAsDouble();
                            }
                            return values;
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // A missing station or channel fails the test.
        throw new AssertionError("no channel " + channelId + " at station " + stationId);
    }

    /** The values of the server's day (London) that has the app's date daysBack days ago, up to the current hour. */
    private static List<Float> dayValues(double[] values, int daysBack) {
        // Takes the calendar date daysBack ago and walks its hours in London from midnight. Each
        // hour maps to index 71 minus its distance from the current hour, so the current hour is
        // 71 and three hours earlier is 68.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysBack);
        ZonedDateTime nowHour = ZonedDateTime.now(LONDON).truncatedTo(ChronoUnit.HOURS);
        ZonedDateTime start = LocalDate.of(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)).atStartOfDay(LONDON);
        List<Float> list = new ArrayList<>();
        // Stops at the day's end or at the current hour, whichever comes first, so today's list is
        // shorter than a full day.
        for (ZonedDateTime t = start; t.isBefore(start.plusDays(1)) && !t.isAfter(nowHour); t = t.plusHours(1)) {
            list.add((float) values[71 - (int) ChronoUnit.HOURS.between(t, nowHour)]);
        }
        return list;
    }
}
