package daltara.max.apiadapter.utils;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.Station;

import java.util.Comparator;
import java.util.List;

/**
 * Debug check of a station sort: logs every pair of stations that the value comparator of the pollutant says are
 * out of order, which a comparator that is not transitive leaves behind.
 */
public class ComparatorTestForTransitivity {
    public static void checkIsSorted_printBadSorted(Integer pollutantId, List<Station> stations) {
        Comparator<Station> comparator = StationsComparatorFactory.getValueIndexOrMonitor_StationsComparator(EnviApi.getFlavor(), pollutantId);
        for (int i = 0; i < stations.size(); i++) {
            for (int j = i + 1; j < stations.size(); j++) {
                if (comparator.compare(stations.get(i), stations.get(j)) > 0) {
                    LogUtil.e("bad sorted pollId:" + pollutantId + " " + stations.get(i) + " before " + stations.get(j));
                }
            }
        }
    }
}
