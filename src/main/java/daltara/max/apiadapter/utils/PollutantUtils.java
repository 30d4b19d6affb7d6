package daltara.max.apiadapter.utils;

import androidx.annotation.Nullable;

/**
 * Index pollutant ids are the general index 321, or a pollutant's id followed by 321 (NO2 1 → 1321, PM10 22 → 22321).
 */
public class PollutantUtils {
    public static final int INDEX_POLLUTANT_ID = 321;

    public static boolean isIndexPollutant(@Nullable Integer pollutantId) {
        return pollutantId != null && pollutantId > 0 && pollutantId.toString().endsWith(String.valueOf(INDEX_POLLUTANT_ID));
    }

    /**
     * 9321 gives 9, 321 stays 321; any other id is returned as it is.
     */
    public static Integer getPollutantIdFromIndexPollId(Integer indexPollutantId) {
        if (isIndexPollutant(indexPollutantId) && indexPollutantId != INDEX_POLLUTANT_ID) {
            return indexPollutantId / 1000;
        }
        return indexPollutantId;
    }
}
