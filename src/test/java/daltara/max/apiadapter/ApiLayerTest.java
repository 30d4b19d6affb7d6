/*
 * Runs the app's API calls against the test server that ServerTest starts, and checks the answers
 * against the data that server holds. Calls are made as the app makes them: through callbacks, Rx
 * subscriptions, or a blocking coroutine. Each test waits with waitFor, which runs the main looper
 * until an atomic holder or flag is set. Before each test the default time zone is set to London,
 * and expected day and hour counts are worked out from the current date in that zone.
 */
package daltara.max.apiadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import daltara.max.ServerTest;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.repositories.EnvistaDataManager2;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.FactorsRanges;
import daltara.max.apiadapter.models.Forecast;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.MessageAlert;
import daltara.max.apiadapter.models.MessagesAlerts;
import daltara.max.apiadapter.models.ModelRunTime;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.NotificationFCM;
import daltara.max.apiadapter.models.NotificationFCMBody;
import daltara.max.apiadapter.models.NotificationNotificationFCM;
import daltara.max.apiadapter.models.NotificationRootFCM;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.TimeServer;
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.Const;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** Each call of the API layer, as the app makes it, against the API server stand-in and its seed. */
@RunWith(RobolectricTestRunner.class)
public class ApiLayerTest extends ServerTest {
    /**
     * The zone in which every expected day and hour count below is worked out.
     */
    private static final ZoneId LONDON = ZoneId.of("Europe/London");

    /** Days as the server counts them: in the stations' time zone. */
    @Before
    public void useTheStationsTimeZone() {
        // This changes the JVM-wide default, so Date-based code in the API layer splits days on
        // London time.
        TimeZone.setDefault(TimeZone.getTimeZone(LONDON));
    }

    /**
     * Gives midnight in London, daysBack days ago: 0 is the start of today and 1 is the start of
     * yesterday.
     */
    private static Date startOfDay(int daysBack) {
        return Date.from(LocalDate.now(LONDON).minusDays(daysBack).atStartOfDay(LONDON).toInstant());
    }

    private static Station station(int stationId) throws Exception {
        AtomicReference<Station> received = new AtomicReference<>();
        Station.getStation(stationId, received::set);
        // Waits on the value itself, so a station lookup that delivers null runs into the 15 s
        // timeout.
        waitFor(() -> received.get() != null);
        return received.get();
    }

    /**
     * Waits on the done flag rather than on the value. A callback that delivers null therefore
     * still ends the wait, and null is returned.
     */
    private static <T> T received(AtomicReference<T> value, AtomicBoolean done) {
        waitFor(done::get);
        return value.get();
    }

    @Test
    public void regionsComeFromTheServerAndAreCachedForTheNextStart() {
        File cache = RuntimeEnvironment.getApplication().getFileStreamPath("regions.json");
        // Deleting the cache first makes the first load come from the server. The later length
        // check then shows that the load wrote the file.
        cache.delete();
        List<Regions> loaded = new ArrayList<>();
        EnvistaDataManager.getInstance().getRegions(true, null).subscribe(loaded::add);
        waitFor(() -> loaded.size() == 1);
        // The server's data has 3 regions holding 6 stations in all.
        assertEquals(3, loaded.get(0).getRegions().size());
        assertEquals(6, Station.getStationsFromRegions(loaded.get(0).getRegions()).size());
        assertTrue(cache.length() > 0);

        List<String> sources = new ArrayList<>();
        // With the cache now filled, a second load emits twice. The source tags show that both the
        // file path and the server path ran, in either order.
        EnvistaDataManager.getInstance().getRegions(true, null).subscribe(regions -> sources.add(regions.source));
        waitFor(() -> sources.size() == 2);
        assertTrue(sources.contains("LocalFileEnvistaDataStore"));
        assertTrue(sources.contains("RemoteEnvistaDataStore"));
    }

    @Test
    public void aRegionsLoadThatFailsOnceIsFetchedAgain() throws Exception {
        RuntimeEnvironment.getApplication().getFileStreamPath("regions.json").delete();
        AtomicBoolean failed = new AtomicBoolean();
        // A throwaway proxy on a free loopback port. The first request gets a 503 with no body,
        // and every later one is forwarded to the test server.
        HttpServer failingOnce = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failingOnce.createContext("/", exchange -> {
            if (failed.compareAndSet(false, true)) {
                exchange.sendResponseHeaders(503, -1);
            } else {
                HttpURLConnection passedOn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + exchange.getRequestURI()).openConnection();
                // Passes the Authorization header on, so the test server still accepts the
                // request.
                passedOn.setRequestProperty("Authorization", exchange.getRequestHeaders().getFirst("Authorization"));
                byte[] body = passedOn.getInputStream().readAllBytes();
                exchange.sendResponseHeaders(passedOn.getResponseCode(), body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        failingOnce.start();
        // Points the API at the proxy; ServerTest's @Before sets the real server again for the
        // next test.
        EnviApi.setApiEndpoint("http://127.0.0.1:" + failingOnce.getAddress().getPort());
        try {
            AtomicReference<Regions> loaded = new AtomicReference<>();
            // The empty error handler keeps the 503 from being raised out of the subscription. The
            // value can then only come from a later, successful fetch.
            EnvistaDataManager.getInstance().getRegions(true, null).subscribe(loaded::set, error -> { });
            waitFor(() -> loaded.get() != null);
            assertEquals(3, loaded.get().getRegions().size());
        } finally {
            // Stops the proxy even when the wait times out.
            failingOnce.stop(0);
        }
    }

    @Test
    public void regionRefreshSetsEachStationsLatestValuesAndIndex() {
        AtomicReference<List<Region>> regions = new AtomicReference<>();
        Regions.getRegions(regions::set);
        waitFor(() -> regions.get() != null);
        Region midKent = regions.get().get(0);

        AtomicBoolean done = new AtomicBoolean();
        // The refresh fills the region's stations in place, so the values are read from the same
        // region object afterwards.
        EnvistaDataManager.getInstance().updateDataIndexForRegion(midKent).subscribe(region -> done.set(true));
        waitFor(done::get);

        Station maidstone = midKent.getStationsList().get(0);
        // For pollutant 1 on the first station, the latest value is 290 and valid. It is also the
        // worst index entry, with index 5 and colour #ffc000.
        MonitorValue no2 = maidstone.getMonitorByPollutantId(1).getMonitorLatestValue();
        assertEquals(290f, no2.getValue(), 0);
        assertTrue(no2.isValid());
        IndexValue worst = maidstone.getIndexLatest().getWorstIndex();
        assertEquals(Integer.valueOf(1), worst.getPollutantId());
        assertEquals(5f, worst.getIndexValue(), 0);
        assertEquals("#ffc000", worst.getColor());
    }

    @Test
    public void aStationsDayMonthAndDailyAverageOfValues() throws Exception {
        Station maidstone = station(101);
        Monitor no2 = maidstone.getMonitorByPollutantId(1);
        AtomicBoolean done = new AtomicBoolean();

        maidstone.data.getDaily(startOfDay(1), monitors -> done.set(true));
        waitFor(done::get);
        // Counts the hours in yesterday rather than assuming 24, because a clock-change day in
        // London has 23 or 25.
        long hoursYesterday = ChronoUnit.HOURS.between(startOfDay(1).toInstant(), startOfDay(0).toInstant());
        assertEquals(hoursYesterday, no2.getMonitorValuesList().size());

        // Values build up on the monitor objects, so each step clears them before the next load.
        Station.clearMonitorsValuesList(maidstone);
        done.set(false);
        maidstone.data.getMonthly(new Date(), monitors -> done.set(true));
        waitFor(done::get);
        // One daily value for each day of the month so far, for example 17 on the 17th.
        assertEquals(LocalDate.now(LONDON).getDayOfMonth(), no2.getMonitorValuesList().size());

        Station.clearMonitorsValuesList(maidstone);
        done.set(false);
        // A time base of 1440 minutes over yesterday yields a single average. Only the asked
        // channel is filled, so pollutant 22's list stays empty.
        maidstone.data.getDataDailyAverageByChannelId(no2, startOfDay(1), 1440, monitors -> done.set(true));
        waitFor(done::get);
        assertEquals(1, no2.getMonitorValuesList().size());
        assertTrue(maidstone.getMonitorByPollutantId(22).getMonitorValuesList().isEmpty());
    }

    @Test
    public void aStationsLatestDataCanBeReadUnparsed() throws Exception {
        // Runs the call synchronously on the test thread and reads the raw body text, without any
        // model parsing.
        String body = ApiClient.getApi().getResponseDataLatest(101).execute().body().string();
        assertTrue(body.contains("\"stationId\":101"));
    }

    @Test
    public void aStationsDailyIndexHasAnEntryPerHourSoFar() throws Exception {
        Station canterbury = station(301);
        // Calls the suspend function from Java. It takes the continuation as its last argument,
        // and runBlocking holds the thread until it finishes.
        Station result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> EnvistaDataManager2.INSTANCE.getStationDailyIndex(canterbury, new Date(), continuation));
        // One index entry per hour begun today, so at 14:xx London time there are 15.
        assertEquals(ZonedDateTime.now(LONDON).getHour() + 1, result.getIndexDataSet().getIndexDateEntryList().size());
    }

    @Test
    public void advisories() {
        AtomicReference<Advisory> advisory = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        // The flag is set along with the value, so received can tell a null reply from no reply
        // yet.
        EnvistaDataManager.getInstance().getAdvisoryGlobal(true, a -> { advisory.set(a); done.set(true); });
        assertEquals(2, received(advisory, done).getAdvisoryItemList().size());
    }

    @Test
    public void factorRangesGiveEachPollutantAndTheIndexTheirBands() {
        AtomicReference<MonitorsRangesInfo> ranges = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        FactorsRanges.INSTANCE.getFactors(new FactorsRanges.FactorsRangesReceiveGoodListener() {
            @Override
            public void onFactorsRangesReceiveListener(MonitorsRangesInfo info) {
                ranges.set(info);
                done.set(true);
            }
        });
        MonitorsRangesInfo info = received(ranges, done);
        // For pollutant 22 the band holding 82 is described as "High", and id 321 has four bands.
        assertEquals("High", info.getMonitorRangeInfoByPolId(22).getMonitorRangeByValue(82f).getDescription());
        assertEquals(4, info.getMonitorRangeInfoByPolId(321).getMonitorRangeList().size());
    }

    @Test
    public void messagesWithTheAskedStatus() {
        AtomicReference<List<MessageAlert>> messages = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        // false asks for messages whose status is false, and the server holds exactly one of them.
        MessagesAlerts.DOWNLOAD.INSTANCE.getMessagesAlerts(false, list -> { messages.set(list); done.set(true); });
        List<MessageAlert> inactive = received(messages, done);
        assertEquals(1, inactive.size());
        assertFalse(inactive.get(0).getStatus());
    }

    @Test
    public void serverTimeAnswersTheRightPasswordAndRefusesAWrongOne() {
        AtomicReference<String> time = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        TimeServer.DOWNLOAD.INSTANCE.getTimeServer(t -> { time.set(t); done.set(true); });
        assertNotNull(received(time, done));

        // The wrong password is set for every later call here, and the time callback is then
        // expected to deliver null.
        EnviApi.setCredentialsBasic("kent", "wrong");
        done.set(false);
        TimeServer.DOWNLOAD.INSTANCE.getTimeServer(t -> { time.set(t); done.set(true); });
        assertNull(received(time, done));
    }

    @Test
    public void aNotificationReachesTheServerAndItsReplyComesBack() {
        NotificationRootFCM root = new NotificationRootFCM(true, 3, 37, "Android", new Date(),
                new NotificationFCMBody("/topics/kent", new NotificationNotificationFCM("Flood warning", "River Medway", "default"), null));
        AtomicReference<String> reply = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        NotificationFCM.INSTANCE.sendRealTimeNotification(root, new NotificationFCM.RealTimeNotificationSendListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onRealTimeNotificationSendListener(String r) {
                reply.set(r);
                done.set(true);
            }
        });

        assertTrue(received(reply, done).contains("Flood warning"));
        // The server records each notification body it receives; the last one recorded is this
        // test's own.
        JsonObject sent = server.notifications().get(server.notifications().size() - 1);
        assertEquals("River Medway", sent.getAsJsonObject("FCMBody").getAsJsonObject("notification").get("body").getAsString());
    }

    @Test
    public void forecastForAPointComesFromTheNearestStationWithThePollutant() {
        AtomicReference<List<MonitorValue>> forecast = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        // The forecast comes for the point (51.33, 0.74) with the Rain target.
        Forecast.getForecastByLatLongTarget(new Location(51.33, 0.74), Const.Api.ForecastTargetTypeEnum.Rain,
                values -> { forecast.set(values); done.set(true); });
        List<MonitorValue> values = received(forecast, done);
        // The count is checked as a range because it may differ by one or two.
        assertTrue(values.size() >= 46 && values.size() <= 48);
        assertEquals(9, values.get(0).getChannelId());
        // The first value lies less than an hour in the past, so the series starts around now.
        assertTrue(values.get(0).getDate().after(new Date(System.currentTimeMillis() - 3_600_000)));
    }

    @Test
    public void floodModelRunTime() {
        AtomicReference<Date> runTime = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        ModelRunTime.DOWNLOAD.INSTANCE.getModelRunTime(901, t -> { runTime.set(t); done.set(true); });
        // The expected run time is two hours before the current London hour: at 14:35 it is 12:00.
        Date currentHour = Date.from(ZonedDateTime.now(LONDON).truncatedTo(ChronoUnit.HOURS).toInstant());
        assertEquals(currentHour.getTime() - 2 * 3_600_000L, received(runTime, done).getTime());
    }
}
