/*
 * Checks the comparators that order stations by latest value or index, by name, and by distance.
 * Helpers build active stations that have either one NO2 monitor whose latest reading has a chosen
 * age, or a latest index entry stamped with the current time. Each test sorts a list and compares
 * the resulting station ids. setUp fixes the flavour and an old-station range of 180 minutes
 * through static EnviApi setters before every test.
 */
package daltara.max.apiadapter;

import static org.junit.Assert.assertEquals;

import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory.StationsComparatorType;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.text.SimpleDateFormat;

/** The orders in which the app lists and clusters stations: worst value first, by name, by distance. */
@RunWith(RobolectricTestRunner.class)
public class StationsComparatorsTest {

    /**
     * These are global settings, so they are set before each test rather than left to whatever an
     * earlier test set.
     */
    @Before
    public void setUp() {
        EnviApi.setFlavor("Kent");
        EnviApi.setOldStationRangeMinutes(180);
    }

    private static Station station(int id, String name, double lat, double lng) {
        Station station = new Station(id, name, lat, lng, 1);
        station.setActive(true);
        return station;
    }

    /**
     * A null value gives a default MonitorValue with no reading. Otherwise the reading is valid
     * and stamped ageMinutes in the past; for example, 30 gives now minus 1 800 000 ms.
     */
    private static Station withNo2(Station station, Float value, long ageMinutes) {
        Monitor monitor = new Monitor("NO2", "NO2", "ppb", id(station), true, 1, 1);
        MonitorValue latest = value == null ? new MonitorValue()
                : new MonitorValue(new Date(System.currentTimeMillis() - ageMinutes * 60_000), 1, value, true);
        monitor.setMonitorLatestValue(latest);
        // The list is wrapped in an ArrayList, so it stays mutable if the station reorders its
        // monitors.
        station.setMonitors(new ArrayList<>(Collections.singletonList(monitor)));
        return station;
    }

    private static int id(Station station) {
        return station.getStationId();
    }

    /**
     * Uses the same offset pattern as the dates that withIndex formats, so its parsing round-trips
     * them.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();

    /** The station's latest index entry: now, one NO2 index that is also the worst. */
    private static Station withIndex(Station station, int index) {
        // The same object serves as both the only index and the worstIndex.
        String indexValue = "{\"pollutantId\":1,\"index\":" + index + "}";
        // Locale.US keeps the digits ASCII, and XXX writes an offset such as "Z" or "+01:00" that
        // GSON's pattern reads back.
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date());
        station.setIndexLatest(GSON.fromJson("{\"stationId\":" + id(station) + ",\"datetime\":\"" + now + "\",\"indexes\":["
                + indexValue + "],\"worstIndex\":" + indexValue + "}", IndexDateEntry.class));
        return station;
    }

    private static List<Integer> ids(List<Station> stations) {
        List<Integer> ids = new ArrayList<>();
        for (Station station : stations) ids.add(station.getStationId());
        return ids;
    }

    /**
     * Station 4 (80, 30 minutes old) comes before station 1 (40, 10 minutes old). Station 3's 95
     * is 300 minutes old, past the 180-minute range, and station 2 has no reading. Only the first
     * two positions are asserted, so the order of 3 and 2 is left open.
     */
    @Test
    public void pollutantValueComparatorPutsTheHighestRecentValueFirstAndStationsWithoutOneLast() {
        List<Station> stations = new ArrayList<>(Arrays.asList(
                withNo2(station(1, "a", 51, 1), 40f, 10),
                withNo2(station(2, "b", 51, 1), null, 0),
                withNo2(station(3, "c", 51, 1), 95f, 5 * 60),
                withNo2(station(4, "d", 51, 1), 80f, 30)));

        Collections.sort(stations, StationsComparatorFactory.getStationsComparator(StationsComparatorType.Value_IndexOrMonitor, "Kent", 1));

        assertEquals(Arrays.asList(4, 1), ids(stations).subList(0, 2));
    }

    @Test
    public void indexComparatorPutsTheWorstIndexFirstOnTheScaleOfTheSource() {
        List<Station> stations = new ArrayList<>(Arrays.asList(
                withIndex(station(1, "a", 51, 1), 3), withIndex(station(2, "b", 51, 1), 7), withIndex(station(3, "c", 51, 1), -9999)));

        // With 1321 under "Kent", index 7 sorts before 3, and -9999 sorts last.
        Collections.sort(stations, StationsComparatorFactory.getStationsComparator(StationsComparatorType.Value_IndexOrMonitor, "Kent", 1321));
        assertEquals(Arrays.asList(2, 1, 3), ids(stations));

        // Under "appollution" with 321, the two real indexes reverse (3 before 7) while -9999
        // stays last, so which end is worse depends on the source.
        Collections.sort(stations, StationsComparatorFactory.getStationsComparator(StationsComparatorType.Value_IndexOrMonitor, "appollution", 321));
        assertEquals(Arrays.asList(1, 2, 3), ids(stations));
    }

    @Test
    public void nameAndDistanceOrders() {
        List<Station> stations = new ArrayList<>(Arrays.asList(
                station(1, "maidstone", 51.27, 0.52), station(2, "Ashford", 51.15, 0.87), station(3, "canterbury", 51.28, 1.08)));

        // Sorted by name: Ashford, canterbury, maidstone.
        Collections.sort(stations, StationsComparatorFactory.getNAME_SORT_StationsComparator());
        assertEquals(Arrays.asList(2, 3, 1), ids(stations));

        // From (51.29, 1.05), canterbury is about 0.03° away and Ashford about 0.2°. Maidstone is
        // about half a degree east and is cut by the limit of 2.
        List<Station> closest = Station.getClosestStationsSortedByDistance(station(9, "here", 51.29, 1.05), stations, 2);
        assertEquals(Arrays.asList(3, 2), ids(closest));
    }
}
