/*
 * Orders stations by their distance from a fixed reference Location, nearest first. compare copies
 * each station's coordinates into one of two reusable Location fields and measures with
 * Location.distanceTo, which returns metres; the separate distance method is a haversine
 * calculation that compare does not call.
 */
package daltara.max.apiadapter.comparators.stations;

import android.location.Location;

import daltara.max.apiadapter.models.Station;

import java.util.Comparator;

public class StationsComparator_LOCATION_CLOSEST_SORT implements Comparator<Station> {
    /**
     * Every compare call overwrites these two objects, so the comparator keeps changing state
     * between calls.
     */
    Location location1 = new Location("location1");
    Location location2 = new Location("location2");
    Location myLocation;

    /**
     * compare calls distanceTo on this reference for every pair, so it must be non-null.
     */
    public StationsComparator_LOCATION_CLOSEST_SORT(Location location) {
        myLocation = location;
    }

    // Comparator interface requires defining compare method.
    public int compare(Station station1, Station station2) {
        location1.setLatitude(station1.getLocation().getLatitude());
        location1.setLongitude(station1.getLocation().getLongitude());
        double distance1 = myLocation.distanceTo(location1);
        location2.setLatitude(station2.getLocation().getLatitude());
        location2.setLongitude(station2.getLocation().getLongitude());
        double distance2 = myLocation.distanceTo(location2);

        // Double.compare orders by the exact distance, so stations less than a metre apart in
        // distance are still ordered; for example 10.2 sorts before 10.9.
        return Double.compare(distance1, distance2);
    }

    public double distance(double lat1, double lon1, double lat2,
                           double lon2) {
        double lon =lon2 - lon1;
        double lat =lat2 - lat1;
        // Math.sin and Math.cos take radians, so the arguments are used as radians; a is the
        // haversine term, c the central angle, and the result scales c by a 6371000-metre radius.
        double a = Math.pow(Math.sin(lat / 2.0), 2.0) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(lon / 2.0), 2);
        double c = 2.0 * Math.asin(Math.sqrt(a));
        return 6371000.0 * c;
    }
}
