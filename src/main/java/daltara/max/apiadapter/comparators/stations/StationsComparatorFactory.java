/*
 * Picks a Comparator<Station> from a sort type, a data-source key and an optional pollutant id.
 * getStationsComparator dispatches on the enum, and the value sort goes through
 * getValueIndexOrMonitor_StationsComparator, which picks one of three value comparators by whether
 * the pollutant is an index and by source key. Distance sorting needs a Location, so it is built
 * only through getLOCATION_CLOSEST_SORT_StationsComparator, not through the enum-based factory.
 */
package daltara.max.apiadapter.comparators.stations;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.PollutantUtils;

import java.util.Comparator;

public class StationsComparatorFactory {
    /**
     * Each constant stores a display string equal to its own constant name, and toString returns
     * that string.
     */
    public enum StationsComparatorType {
        Value_IndexOrMonitor("Value_IndexOrMonitor"),
        LocationClosest("LocationClosest"),
        Name("Name");

        private String stationsComparatorName;
        StationsComparatorType(String stationsComparatorName) {
            this.stationsComparatorName = stationsComparatorName;
        }

        public String toString() {
            return stationsComparatorName;
        }
    }

    protected StationsComparatorType stationsComparatorType;

    public static Comparator<Station> getStationsComparator(@NonNull StationsComparatorType stationsComparatorType, @NonNull String sourceKey, @Nullable Integer pollutantId) {
        switch (stationsComparatorType) {
            case Value_IndexOrMonitor:
                return getValueIndexOrMonitor_StationsComparator(sourceKey, pollutantId);
            case LocationClosest:
                // These arguments carry no Location, so a LocationClosest request here always
                // throws; to sort by distance, call getLOCATION_CLOSEST_SORT_StationsComparator.
                throw new RuntimeException("StationsComparator_LOCATION_CLOSEST_SORT not supported here !!!!MAXik");
            case Name:
                return new StationsComparator_NAME_SORT();
            // Reached only for constants added beyond the three above; a null type throws
            // NullPointerException at the switch instead.
            default:
                return new StationsComparator_NAME_SORT();
        }

    }

    public static Comparator<Station> getValueIndexOrMonitor_StationsComparator(@NonNull String sourceKey, @Nullable Integer pollutantId) {
        Comparator<Station> comparator;
        if (PollutantUtils.isIndexPollutant(pollutantId) == true) {
            // A switch on a String throws NullPointerException when sourceKey is null. The four
            // listed keys get the comparator for scales where a higher number is better, and every
            // other key gets the lower-is-better one.
            switch (sourceKey) {
                // For these sources a high index value means good air quality
                case "NeotHovav":
                case "Haifa":
                case "SvivaNow":
                case "appollution":
                    comparator = new StationsComparator_INDEX_Pollutant_BADDEST_SORT_hightNumIsGood_lowNumIsBad(pollutantId);
                    break;

                default:
                    comparator = new StationsComparator_INDEX_Pollutant_BADDEST_SORT_BASE_lowNumIsGood_heightNumIsBad(pollutantId);
                    break;
            }
        } else {
            // A pollutant that is not an index gets the same comparator whatever the source key.
            comparator = new StationsComparator_POLLUTANT_BADDEST_SORT(pollutantId);
        }
        return comparator;
    }

    public static Comparator<Station> getNAME_SORT_StationsComparator() {
        return new StationsComparator_NAME_SORT();
    }

    public static Comparator<Station> getLOCATION_CLOSEST_SORT_StationsComparator(Location location) {
        return new StationsComparator_LOCATION_CLOSEST_SORT(location);
    }

    /**
     * Unlike the public overload, this returns null for LocationClosest instead of throwing, and
     * name sort for every other type.
     */
    private static Comparator<Station> getStationsComparator(@NonNull StationsComparatorType stationsComparatorType) {
        Comparator<Station> comparator;
        switch (stationsComparatorType) {
            case LocationClosest:
                comparator = null;
                break;
            default:
                comparator = new StationsComparator_NAME_SORT();
                break;
        }
        return comparator;
    }

}
