package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;

import java.util.Comparator;

/**
 * Orders stations by their latest index of one index pollutant (321 = the worst index), worst first: on this scale
 * a high number is bad. Stations without a recent index come last.
 */
public class StationsComparator_INDEX_Pollutant_BADDEST_SORT_BASE_lowNumIsGood_heightNumIsBad implements Comparator<Station> {
    private final Integer pollutantId;

    public StationsComparator_INDEX_Pollutant_BADDEST_SORT_BASE_lowNumIsGood_heightNumIsBad(Integer pollutantId) {
        this.pollutantId = pollutantId;
    }

    public int compare(Station station1, Station station2) {
        Float index1 = getIndex(station1);
        Float index2 = getIndex(station2);
        if (index1 == null || index2 == null) {
            return index1 == null ? (index2 == null ? 0 : 1) : -1;
        }
        return compareIndexes(index1, index2);
    }

    /**
     * Negative when index1 is the worse one.
     */
    protected int compareIndexes(Float index1, Float index2) {
        return index2.compareTo(index1);
    }

    private Float getIndex(Station station) {
        if (pollutantId == null || station.getIndexLatest() == null || !DateUtils.isInRangeByMinutes(station.getIndexLatest().getDate())) {
            return null;
        }
        IndexValue indexValue = station.getIndexByPollutantId(pollutantId);
        if (indexValue == null || indexValue.getIndexValue() == -9999F) {
            return null;
        }
        return indexValue.getIndexValue();
    }
}
