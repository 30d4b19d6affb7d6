package daltara.max.appollution.utils.testing;

import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.PollutantInfo;

/**
 * A pollutant's name from the pollutants info, or its id when it has none.
 */
public class PollutantNameBase {

    public static String getStaticPolNameByPolId(int pollutantId) {
        PollutantInfo pollutantInfo = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().getPollutantInfoByPolId(pollutantId);
        return pollutantInfo != null ? pollutantInfo.getName() : String.valueOf(pollutantId);
    }

    public String getPolNameByPolId(int pollutantId) {
        return getStaticPolNameByPolId(pollutantId);
    }
}
