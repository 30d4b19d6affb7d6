package daltara.max.apiadapter.comparators.stations;

/**
 * Worst index first on a scale where a low number is bad.
 */
public class StationsComparator_INDEX_Pollutant_BADDEST_SORT_hightNumIsGood_lowNumIsBad extends StationsComparator_INDEX_Pollutant_BADDEST_SORT_BASE_lowNumIsGood_heightNumIsBad {

    public StationsComparator_INDEX_Pollutant_BADDEST_SORT_hightNumIsGood_lowNumIsBad(Integer pollutantId) {
        super(pollutantId);
    }

    @Override
    protected int compareIndexes(Float index1, Float index2) {
        return index1.compareTo(index2);
    }
}
