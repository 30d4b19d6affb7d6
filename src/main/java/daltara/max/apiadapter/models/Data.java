/*
 * Requests readings from the API and writes them into Monitor objects, so callers read the results
 * from station.getMonitors() rather than from the reply. The asynchronous methods build a Retrofit
 * call and pass it to enqueue, whose callback runs on the main thread and hands the DataSet, or
 * null, to a DataSetReceiver. That receiver fills latest values or value series and then calls the
 * listener. The blocking methods run the same calls through execute on the caller's thread. The
 * region methods take the region as an argument and update each of its stations that appears in
 * the reply.
 */
package daltara.max.apiadapter.models;

import androidx.annotation.Nullable;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Single;
import rx.functions.Func1;

/**
 * Fetches the measured values of one station (latest, a day, a month, averages) or of a region's stations (latest)
 * and puts them on the station's monitors: the latest value in monitorLatestValue, series in monitorValuesList.
 * The listeners get the station's monitors, or null when the request failed.
 */
public class Data {
    /**
     * The 'T' is a literal and HH is a 24-hour clock, so 14:05 on a day is sent as the
     * year/month/day followed by T14:05.
     */
    private static final String RANGE_DATE_FORMAT = "yyyy/MM/dd'T'HH:mm";

    /**
     * Every instance method reads and writes this station, so two requests on the same Data update
     * the same Monitor objects.
     */
    private Station station;

    public Data(Station station) {
        this.station = station;
    }

    /**
     * Leaves station unset; such an instance serves only the region methods, which never read it.
     */
    public Data(Region region) {
    }

    public interface DataDailyReceivedListener {
        void onDataDailyReceivedListener(List<Monitor> monitors);
    }

    public interface DataLatestReceivedListener {
        void onDataLatestReceivedListener(List<Monitor> monitors);
    }

    public void getLatest(final DataLatestReceivedListener dataLatestReceivedListener) {
        enqueue(ApiClient.getApi().getDataLatest(station.getStationId(), EnviApi.getDefaultDataTimeBase(), EnviApi.getUnitConvertionIds()),
                new DataSetReceiver() {
                    @Override
                    public void onDataSet(@Nullable DataSet dataSet) {
                        // On failure the monitors keep their previous latest values, and the
                        // listener still runs and gets null.
                        if (dataSet != null) setLatestValues(station, dataSet);
                        dataLatestReceivedListener.onDataLatestReceivedListener(dataSet == null ? null : station.getMonitors());
                    }
                });
    }

    public void getDaily(Date date, DataDailyReceivedListener dataDailyReceivedListener) {
        // A null monitor makes setValues fill every monitor's series; DateParts sends the date as
        // "yyyy/MM/dd".
        enqueueValues(ApiClient.getApi().getDataDaily(station.getStationId(), new DateParts(date).toString(), EnviApi.getDefaultDataTimeBase(), EnviApi.getUnitConvertionIds()),
                null, dataDailyReceivedListener);
    }

    public void getMonthly(Date date, DataDailyReceivedListener dataDailyReceivedListener) {
        enqueueValues(ApiClient.getApi().getDataMonthly(station.getStationId(), new DateParts(date).toString(), EnviApi.getDefaultDataTimeBase(), EnviApi.getUnitConvertionIds()),
                null, dataDailyReceivedListener);
    }

    /**
     * Every channel's values of the date's day, averaged into periods of timeBase minutes.
     */
    public void getDataDailyAverage(Date date, Integer timeBase, DataDailyReceivedListener dataDailyReceivedListener) {
        // Any time on a day gives that day's 00:00 and the next day's 00:00, both in the device's
        // default time zone.
        Date[] day = getDay(date);
        enqueueValues(ApiClient.getApi().getDataAverage(station.getStationId(), format(day[0]), format(day[1]), station.getTimeBase(true),
                String.valueOf(timeBase), true, false, EnviApi.getUnitConvertionIds()), null, dataDailyReceivedListener);
    }

    /**
     * One monitor's values of the date's day, averaged into periods of timeBase minutes.
     */
    public void getDataDailyAverageByChannelId(Monitor monitor, Date date, Integer timeBase, DataDailyReceivedListener dataDailyReceivedListener) {
        Date[] day = getDay(date);
        // Only the monitor whose channel id matches gets values, but the listener still receives
        // all of the station's monitors.
        enqueueValues(averageByChannelId(monitor, day[0], day[1], timeBase), monitor, dataDailyReceivedListener);
    }

    /**
     * Blocking form of getDataDailyAverageByChannelId: returns the station with the monitor's values set.
     */
    public Station getDataDailyAverageByChannelId(Monitor monitor, Date date, int timeBase) {
        Date[] day = getDay(date);
        // The request runs on the calling thread, so this must not be called from the main thread,
        // where Android rejects network access.
        return execute(averageByChannelId(monitor, day[0], day[1], timeBase), monitor);
    }

    /**
     * Blocking: the monitor's values from hoursOffset hours (negative: back) before the date up to the date, averaged
     * into periods of timebase minutes; returns the station with the monitor's values set.
     */
    public Station getDataAverageFromDate_RangeHoursByChannelId(Monitor monitor, int timebase, Date date, int hoursOffset) {
        Calendar from = Calendar.getInstance();
        from.setTime(date);
        // A date at 10:00 with hoursOffset -6 gives a range from 04:00 to 10:00; an offset that
        // reaches past midnight moves the start into the previous day.
        from.add(Calendar.HOUR_OF_DAY, hoursOffset);
        return execute(averageByChannelId(monitor, from.getTime(), date, timebase), monitor);
    }

    /**
     * The latest values of every station of the region; the listener gets the region, or null when the request
     * failed.
     */
    public void getLatestDataAllByRegionId(final Region region, @Nullable final Region.RegionDataLatestReceivedListener regionDataLatestReceivedListener) {
        ApiClient.getApi().getRegionDataLatest(region.getRegionId(), EnviApi.getHoursBackLatestData_IndexStation(), EnviApi.getDefaultDataTimeBase(), EnviApi.getUnitConvertionIds())
                .enqueue(new Callback<List<DataSet>>() {
                    @Override
                    public void onResponse(Call<List<DataSet>> call, Response<List<DataSet>> response) {
                        // An error status skips the update and reports null; a successful reply
                        // with no body still reports the region, unchanged, as a success.
                        if (!response.isSuccessful()) {
                            LogUtil.e("getLatestDataAllByRegionId NotSuccessful " + call.request().url() + " " + response.code());
                        } else if (response.body() != null) {
                            setRegionLatestValues(region, response.body());
                        }
                        if (regionDataLatestReceivedListener != null) {
                            regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(response.isSuccessful() ? region : null);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<DataSet>> call, Throwable t) {
                        LogUtil.e("getLatestDataAllByRegionId " + t + " " + call.request().url());
                        if (regionDataLatestReceivedListener != null) {
                            regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(null);
                        }
                    }
                });
    }

    public void getLatestDataAllByRegionId(Region region) {
        getLatestDataAllByRegionId(region, null);
    }

    public Single<Region> getLatestDataAllByRegionIdObservable(final Region region) {
        // This fetches the same data as the callback form, returned as an RxJava Single. The map
        // updates the region's stations when the reply arrives and emits that same region object.
        // Request errors reach the subscriber as an error instead of null.
        return ApiClient.getApi().getRegionDataLatestObservable(region.getRegionId(), EnviApi.getHoursBackLatestData_IndexStation(), EnviApi.getDefaultDataTimeBase(), EnviApi.getUnitConvertionIds())
                .map(new Func1<List<DataSet>, Region>() {
                    @Override
                    public Region call(List<DataSet> dataSets) {
                        setRegionLatestValues(region, dataSets);
                        return region;
                    }
                });
    }

    private static void setRegionLatestValues(Region region, List<DataSet> dataSets) {
        // Data sets are matched to the region's stations by station id, and all stations are
        // scanned for every data set. A data set whose id matches no station is skipped.
        for (DataSet dataSet : dataSets) {
            for (Station station : region.getStationsList()) {
                if (station.getStationId().equals(dataSet.stationId)) {
                    setLatestValues(station, dataSet);
                }
            }
        }
    }

    /**
     * Each monitor's latest value is its channel's value in the data set's last time step.
     */
    private static void setLatestValues(Station station, DataSet dataSet) {
        // Null or empty data leaves every monitor's latest value as it was.
        if (dataSet.dateEntryList == null || dataSet.dateEntryList.isEmpty()) return;
        // The last time step is taken as the latest, so the entries must come in time order.
        DateEntry latest = dataSet.dateEntryList.get(dataSet.dateEntryList.size() - 1);
        for (Monitor monitor : station.getMonitors()) {
            // Every monitor gets a new value built from the same time step, keyed by its own
            // channel id.
            monitor.setMonitorLatestValue(new MonitorValue(station.getStationId(), latest, monitor.getChannelId()));
        }
    }

    /**
     * Appends the data set's values to the monitors' series: every monitor's, or only the given monitor's channel.
     */
    private void setValues(DataSet dataSet, @Nullable Monitor onlyMonitor) {
        for (Monitor monitor : station.getMonitors()) {
            // Monitors are matched by channel id, not by object, so a Monitor taken from another
            // copy of the station still selects the right series.
            if (onlyMonitor == null || monitor.getChannelId().equals(onlyMonitor.getChannelId())) {
                monitor.setMonitorValuesList(dataSet, monitor.getChannelId());
            }
        }
    }

    private Call<DataSet> averageByChannelId(Monitor monitor, Date from, Date to, int timeBase) {
        return ApiClient.getApi().getDataAverageByChannelId(station.getStationId(), monitor.getChannelId(), format(from), format(to),
                station.getTimeBase(true), String.valueOf(timeBase), true, false, EnviApi.getUnitConvertionIds());
    }

    /**
     * Error statuses and IOExceptions are logged and swallowed, and the station is returned either
     * way. A caller cannot tell a failed fetch from one that set no values.
     */
    private Station execute(Call<DataSet> call, Monitor monitor) {
        try {
            Response<DataSet> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                setValues(response.body(), monitor);
            } else {
                LogUtil.e("data NotSuccessful " + call.request().url() + " " + response.code());
            }
        } catch (IOException e) {
            LogUtil.e("data " + e + " " + call.request().url());
        }
        return station;
    }

    /**
     * Every series request goes through here: it fills series when a data set arrives, then calls
     * the listener with the station's monitors or null.
     */
    private void enqueueValues(Call<DataSet> call, @Nullable final Monitor monitor, final DataDailyReceivedListener dataDailyReceivedListener) {
        enqueue(call, new DataSetReceiver() {
            @Override
            public void onDataSet(@Nullable DataSet dataSet) {
                if (dataSet != null) setValues(dataSet, monitor);
                dataDailyReceivedListener.onDataDailyReceivedListener(dataSet == null ? null : station.getMonitors());
            }
        });
    }

    /**
     * Lets getLatest and enqueueValues share one Retrofit callback while each decides what to do
     * with the data set.
     */
    private interface DataSetReceiver {
        void onDataSet(@Nullable DataSet dataSet);
    }

    private static void enqueue(Call<DataSet> call, final DataSetReceiver receiver) {
        call.enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                if (!response.isSuccessful()) {
                    LogUtil.e("data NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message());
                }
                // A successful reply whose body is null also reaches the receiver as null, the
                // same as a failure.
                receiver.onDataSet(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("data " + t + " " + call.request().url());
                receiver.onDataSet(null);
            }
        });
    }

    /**
     * The start of the date's day and the start of the next day.
     */
    private static Date[] getDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date start = calendar.getTime();
        // Adding a calendar day rather than 24 hours keeps the end at midnight when daylight
        // saving time changes.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new Date[]{start, calendar.getTime()};
    }

    private static String format(Date date) {
        // Each call makes its own formatter, because a SimpleDateFormat shared across threads can
        // corrupt its output. Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat(RANGE_DATE_FORMAT, Locale.US).format(date);
    }
}
