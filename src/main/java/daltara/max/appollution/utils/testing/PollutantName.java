package daltara.max.appollution.utils.testing;

/**
 * A pollutant's name with its id, e.g. "NO2 (1)".
 */
public class PollutantName extends PollutantNameBase {

    public static String getStaticPolNameByPolId(int pollutantId) {
        return PollutantNameBase.getStaticPolNameByPolId(pollutantId) + " (" + pollutantId + ")";
    }

    public static String getPollutantName() {
        return PollutantName.class.getSimpleName();
    }
}
