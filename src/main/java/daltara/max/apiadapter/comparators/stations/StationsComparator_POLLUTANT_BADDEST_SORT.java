/*
 * Sorts stations worst-first by one pollutant: getValue reduces each station to one Float, or to
 * null when it has no usable reading, and compare orders the real values from high to low ahead of
 * all nulls.
 */
package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;

import java.util.Comparator;

/**
 * Orders stations by their latest value of one pollutant, highest (worst) first. Stations without a valid, recent
 * value of it come last.
 */
public class StationsComparator_POLLUTANT_BADDEST_SORT implements Comparator<Station> {
    private final Integer pollutantId;

    public StationsComparator_POLLUTANT_BADDEST_SORT(Integer pollutantId) {
        this.pollutantId = pollutantId;
    }

    public int compare(Station station1, Station station2) {
        Float value1 = getValue(station1);
        Float value2 = getValue(station2);
        // Two nulls tie and one null loses, so a station reading 12.0 sorts before a station with
        // no usable reading.
        if (value1 == null || value2 == null) {
            return value1 == null ? (value2 == null ? 0 : 1) : -1;
        }
        // The arguments are swapped for descending order: 40 and 25 give 25.compareTo(40) < 0, so
        // the station with 40 sorts first.
        return value2.compareTo(value1);
    }

    private Float getValue(Station station) {
        // A null pollutant id makes every value null, so every pair compares equal and the order
        // is unchanged.
        Monitor monitor = pollutantId == null ? null : station.getMonitorByPollutantId(pollutantId);
        MonitorValue latest = monitor == null ? null : monitor.getMonitorLatestValue();
        // -9999 is the same empty marker that IndexValue defaults to, so it counts as no reading,
        // like an invalid value or one outside the DateUtils time window.
        if (latest == null || !latest.isValid() || latest.getValue() == -9999F || !DateUtils.isInRangeByMinutes(latest.getDate())) {
            return null;
        }
        return latest.getValue();
    }
}
