/*
 * Alphabetical station order that trims surrounding spaces before a case-blind comparison, so "
 * north" and "NORTH " tie.
 */
package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.models.Station;

import java.util.Comparator;

/**
 * Orders stations by name, ignoring case.
 */
public class StationsComparator_NAME_SORT implements Comparator<Station> {
    public int compare(Station station1, Station station2) {
        return station1.getName().trim().compareToIgnoreCase(station2.getName().trim());
    }
}
