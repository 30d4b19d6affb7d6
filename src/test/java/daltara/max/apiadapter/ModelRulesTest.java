/*
 * Checks model rules the API layer relies on by building models directly or parsing literal JSON
 * with Gson, then asserting on the results. The index test parses a reply through IndexDataSet
 * registered as its own type adapter and turns it into per-hour monitor values. no2Bands builds
 * factor bands from a literal ranges reply; both the colour-band test and the pollutant-info merge
 * test use it. The last test checks Station's monitor ordering. The tests share no state.
 */
package daltara.max.apiadapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import daltara.max.apiadapter.models.FactorsRangesResponse;
import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.PollutantInfo;
import daltara.max.apiadapter.models.PollutantLocalInfo;
import daltara.max.apiadapter.models.PollutantsInfo;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The model rules the API layer's jobs rest on: index replies, colour bands, pollutant infos, monitor order. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * The reply has two hours: the first carries indexes for pollutants 1 and 22 with 22 as the
     * worst, and the second carries only pollutant 22.
     */
    @Test
    public void indexReplyBecomesOneValuePerHourOfThePollutant() {
        // The XXX pattern accepts the literal "Z" offset in the datetimes. IndexDataSet is
        // registered as the adapter for its own class, so parsing goes through its deserializer.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX")
                .registerTypeAdapter(IndexDataSet.class, new IndexDataSet()).create();
        IndexDataSet dataSet = gson.fromJson("{\"stationId\":4,\"indexType\":\"DAQI\",\"data\":["
                + "{\"stationId\":4,\"datetime\":\"2026-12-17T10:00:00Z\",\"indexes\":[{\"pollutantId\":1,\"index\":3},{\"pollutantId\":22,\"index\":5}],\"worstIndex\":{\"pollutantId\":22,\"index\":5}},"
                + "{\"stationId\":4,\"datetime\":\"2026-12-17T11:00:00Z\",\"indexes\":[{\"pollutantId\":22,\"index\":6}],\"worstIndex\":{\"pollutantId\":22,\"index\":6}}]}",
                IndexDataSet.class);

        assertEquals(4, dataSet.getStationId());
        // As asserted, 1321 selects pollutant 1's per-hour index. The result holds one value per
        // data entry, so the second hour still yields an entry even without an index for pollutant
        // 1.
        List<MonitorValue> no2 = dataSet.convertIndexToListMonitorValues(1321);
        assertEquals(2, no2.size());
        assertEquals(3f, no2.get(0).getValue(), 0);
        assertTrue(no2.get(0).isValid());
        // The missing hour is kept but marked invalid, which is why the list length stays 2.
        assertFalse("an hour without the pollutant's index is no reading", no2.get(1).isValid());

        // With 321, each hour yields its worstIndex value: 5, then 6.
        List<MonitorValue> worst = dataSet.convertIndexToListMonitorValues(321);
        assertEquals(Arrays.asList(5f, 6f), Arrays.asList(worst.get(0).getValue(), worst.get(1).getValue()));
    }

    /**
     * The ranges reply has one pollutant (Id 1, Timebase 60) with four factors. Each factor
     * carries a colour, an index range and a value range, in ascending order.
     */
    private static MonitorRangeInfo no2Bands() {
        FactorsRangesResponse response = new Gson().fromJson("{\"indexType\":1,\"data\":[{\"Timebase\":60,\"Id\":1,\"Name\":\"NO2\",\"Factors\":["
                + "{\"Description\":\"Low\",\"color\":\"#00FF00\",\"indexLower\":1,\"indexUpper\":3,\"valueLower\":0,\"valueUpper\":200},"
                + "{\"Description\":\"Moderate\",\"color\":\"#FFA500\",\"indexLower\":4,\"indexUpper\":6,\"valueLower\":200,\"valueUpper\":400},"
                + "{\"Description\":\"High\",\"color\":\"#FF0000\",\"indexLower\":7,\"indexUpper\":9,\"valueLower\":400,\"valueUpper\":600},"
                + "{\"Description\":\"Very High\",\"color\":\"#800080\",\"indexLower\":10,\"indexUpper\":10,\"valueLower\":600,\"valueUpper\":9999}]}]}",
                FactorsRangesResponse.class);
        MonitorsRangesInfo info = new MonitorsRangesInfo(response);
        // Looked up by 321, the bands' lower bounds are the factors' indexLower values (1, 4, 7,
        // 10), so index bands come from the same reply as value bands.
        assertEquals(Arrays.asList(1f, 4f, 7f, 10f), lowers(info.getMonitorRangeInfoByPolId(321)));
        return info.getMonitorRangeInfoByPolId(1);
    }

    /**
     * Collects getValueLower of each range in list order.
     */
    private static List<Float> lowers(MonitorRangeInfo info) {
        List<Float> lowers = new ArrayList<>();
        for (int i = 0; i < info.getMonitorRangeList().size(); i++) lowers.add(info.getMonitorRangeList().get(i).getValueLower());
        return lowers;
    }

    @Test
    public void factorBandsGiveTheColourOfAValue() {
        MonitorRangeInfo no2 = no2Bands();

        // Colours come back in the factors' order from the reply.
        assertArrayEquals(new String[]{"#00FF00", "#FFA500", "#FF0000", "#800080"}, no2.getColorsArray());
        // 200 is both Low's upper and Moderate's lower bound, and it resolves to Moderate.
        assertEquals("Moderate", no2.getMonitorRangeByValue(200f).getDescription());
        assertEquals("High", no2.getMonitorRangeByValue(599.9f).getDescription());
        // 12000 lies above the top band's upper bound of 9999 and still resolves to that top band.
        // Likewise, -5 below 0 resolves to the lowest band, while -9999 gets none.
        assertEquals("Very High", no2.getMonitorRangeByValue(12000f).getDescription());
        assertEquals("Low", no2.getMonitorRangeByValue(-5f).getDescription());
        assertNull(no2.getMonitorRangeByValue(-9999f));
    }

    @Test
    public void pollutantInfosMergeKeepingWhatIsThereAndIndexIdsShareTheIndexEntry() {
        // Adds two infos for pollutant 1, then checks how the second is merged into the first.
        PollutantsInfo pollutantsInfo = new PollutantsInfo();
        HashMap<String, PollutantLocalInfo> english = new HashMap<>();
        english.put("en", new PollutantLocalInfo("Nitrogen dioxide", "", "ppb"));
        PollutantInfo first = new PollutantInfo("NO2", 1, english, new HashMap<>());
        pollutantsInfo.addPollutantInfo(first);

        HashMap<String, PollutantLocalInfo> both = new HashMap<>();
        both.put("en", new PollutantLocalInfo("other", "", ""));
        both.put("he", new PollutantLocalInfo("NO2 he", "", "ppb"));
        HashMap<String, MonitorRangeInfo> ranges = new HashMap<>();
        ranges.put("60:avg", no2Bands());
        // The second info has a conflicting English name, a new Hebrew entry and a range keyed
        // "60:avg".
        pollutantsInfo.addPollutantInfo(new PollutantInfo("NO2", 1, both, ranges));

        // The merge keeps the first instance. Its existing "en" entry wins over "other", and the
        // new locale and range key are added to it.
        assertSame(first, pollutantsInfo.getPollutantInfoByPolId(1));
        assertEquals("Nitrogen dioxide", first.getPollutantLocalInfos().get("en").getName());
        assertEquals("NO2 he", first.getPollutantLocalInfos().get("he").getName());
        assertTrue(first.getPollutantRangeInfos().containsKey("60:avg"));

        // An info added with id 321 is the same instance returned for 22321.
        PollutantInfo index = new PollutantInfo("Index", 321, new HashMap<>(), new HashMap<>());
        pollutantsInfo.addPollutantInfo(index);
        assertSame(index, pollutantsInfo.getPollutantInfoByPolId(22321));
    }

    @Test
    public void monitorsFollowTheMenuOrderWithTheChosenOneFirstAndWindDirectionBesideWindSpeed() {
        // The monitors come in the order 2, 20, 24, 1, 19, 15, and their ids match their pollutant
        // ids.
        Station station = new Station(1, "a");
        List<Monitor> monitors = new ArrayList<>();
        for (int pollutantId : new int[]{2, 20, 24, 1, 19, 15}) {
            monitors.add(new Monitor("m" + pollutantId, "", "", pollutantId, true, pollutantId, 1));
        }
        station.setMonitors(monitors);

        // With 19 chosen and the list (1, 2, 15, 19, 20), the result is 19, then 20 straight after
        // it. The rest follow the list's order (1, 2, 15), and 24, which is not in the list, goes
        // last.
        station.sortMonitorsByPollIdsList(19, new ArrayList<>(Arrays.asList(1, 2, 15, 19, 20)));

        List<Integer> order = new ArrayList<>();
        for (Monitor monitor : station.getMonitors()) order.add(monitor.getPollutantId());
        assertEquals(Arrays.asList(19, 20, 1, 2, 15, 24), order);
    }
}
