/*
 * Holds one region read from the API by Gson: its id, name, map uid and station list, plus index
 * data that other code attaches later. The static getRegion fetches one region asynchronously
 * through Retrofit and passes the result, or null on any error, to a RegionReceivedListener.
 * getAverageColorByPollutantId reduces the stations' latest readings to a single regional number.
 * For AQI-type ids it takes an index value, and for any other id it averages fresh monitor
 * readings over the stations that can be shown. Transient fields are never read from or written to
 * JSON.
 */
package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.BuildConfig;
import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Region {
    private int                  regionId;
    private String               name               =  "";
    private int                  uidMap             =   -1;
    /**
     * Mapped from the JSON key stations, and an empty list until parsed; if the JSON holds an
     * explicit null, the list becomes null, which the averaging code checks for.
     */
    @SerializedName("stations")
    private List<Station>        stationsList       =  new ArrayList<>();
    /**
     * Being transient, Gson skips this field, so it is only ever set through setIndexDataSet.
     */
    private transient IndexDataSet indexDataSet;

    /**
     * Index and Data are each built with a back-reference to this region, and both stay out of the
     * JSON.
     */
    public transient Index index = new Index(this);
    public transient Data  data  = new Data(this);

    /**
     * The latest region-wide index entry, which is consulted only when the pollutant id is exactly
     * 321.
     */
    private transient IndexDateEntry indexDateEntryRegionLatest;


    /**
     * Sends the request with the unit conversion ids and calls the listener once per outcome. It
     * passes the parsed region for a successful response that has a body, and null otherwise;
     * unsuccessful responses and failures are logged first.
     */
    public static void getRegion(int regionId, final RegionReceivedListener regionReceivedListener) {
        ApiClient.getApi().getRegion(regionId, true, EnviApi.getUnitConvertionIds()).enqueue(new Callback<Region>() {
            @Override
            public void onResponse(Call<Region> call, Response<Region> response) {
                if(response.isSuccessful()) {
                    if(response.body() != null) {
                        Region region = response.body();
                        regionReceivedListener.onRegionReceivedListener(region);
                    } else {
                        regionReceivedListener.onRegionReceivedListener(null);
                    }
                } else {
                    LogUtil.e("getRegion NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    regionReceivedListener.onRegionReceivedListener(null);
                }
            }
            @Override
            public void onFailure(Call<Region> call, Throwable e) {
                LogUtil.e("getRegion " + e.getMessage() + " " + call.request().url() + " " + e.toString());
                e.printStackTrace();
                regionReceivedListener.onRegionReceivedListener(null);
            }
        });
    }

    public interface RegionReceivedListener {
        void onRegionReceivedListener(@Nullable Region region);
    }


    @Nullable
    public Station getStation(Integer stationId) {
        for (Station station : stationsList) {
            if(station.getStationId()==stationId) return station;
        }
        return null;
    }

    @Nullable
    public Float getAverageColorByPollutantId(Integer pollutantId) {
        // Any id whose decimal text contains 321 takes this branch, so 321 itself does, and so
        // does 1321.
        if(pollutantId.toString().contains(String.valueOf(321))) {
            // For exactly 321 only the stored region entry is used. Its worst index is returned
            // when it exists, is not -9999.0F and has a date DateUtils accepts; otherwise the
            // result is null and stations are never consulted.
            if(pollutantId == 321 && this.getIndexDateEntryRegionLatest() != null &&  this.getIndexDateEntryRegionLatest().getWorstIndex() != null && this.getIndexDateEntryRegionLatest().getWorstIndex().getIndexValue()  != -9999.0F && DateUtils.isInRangeByMinutes(this.getIndexDateEntryRegionLatest().getDate())){
                return this.getIndexDateEntryRegionLatest().getWorstIndex().getIndexValue();
            } else if(pollutantId == 321){
                return null;
            }
            //kitu REGION AQI
            List<IndexValue> indexValues = new ArrayList<>();
            for (Station station: this.getStationsList()) {
                if (station.isStationGoodToShow()) {
                    IndexValue indexValue = station.getIndexByPollutantId(pollutantId);
                    if(indexValue != null && indexValue.getIndexValue() != -9999.0F) {
                        indexValues.add(indexValue);
                    }
                }
            }
            // Reverse natural order puts the largest IndexValue first, so values 40, 75 and 60
            // yield 75.
            Collections.sort(indexValues, Collections.<IndexValue>reverseOrder());
            if(indexValues.size() == 0) {
                return null;
            } else {
                return indexValues.get(0).getIndexValue();
            }
        }
        // For the remaining ids, the fresh, valid latest readings are summed and divided by the
        // number of stations that supplied one.
        StringBuilder sb = new StringBuilder();
        int validStations = 0;
        Float averageColor = 0f;
        List<Station> thisStations = this.getStationsList();
        // A region with no stations, or a null list from JSON, yields no value.
        if (thisStations == null || thisStations.size() == 0) return null;
        // A lone station passes the same checks as the loop below, but here its debug text is
        // recorded in every build, not only in debug builds.
        if (thisStations.size() == 1) {
            if (thisStations.get(0).isStationGoodToShow() && thisStations.get(0).getMonitors() != null) {
                Monitor monitor = thisStations.get(0).getMonitorByPollutantId(pollutantId);
                // A station counts only if its monitor for this pollutant exists and can be shown,
                // and its latest value is valid and dated within DateUtils' minute range.
                if (monitor != null && monitor.isMonitorGoodToShow(true) && monitor.getMonitorLatestValue().isValid() && DateUtils.isInRangeByMinutes(monitor.getMonitorLatestValue().getDate(), null)) {
                    validStations += 1;
                    averageColor += monitor.getMonitorLatestValue().getValue();
                    sb.append("\n");
                    sb.append(thisStations.get(0).toString());
                    sb.append(" ");
                    sb.append(monitor.toString());
                    sb.append(" ");
                    sb.append(monitor.getMonitorLatestValue().toString());
                }
            }
        } else {
            for (Station station : thisStations) {
                if (station.isStationGoodToShow() && station.getMonitors() != null) {
                    Monitor monitor = station.getMonitorByPollutantId(pollutantId);
                    if (monitor != null && monitor.isMonitorGoodToShow(true) && monitor.getMonitorLatestValue().isValid() && DateUtils.isInRangeByMinutes(monitor.getMonitorLatestValue().getDate(), null)) {
                        validStations += 1;
                        averageColor += monitor.getMonitorLatestValue().getValue();
                        if (BuildConfig.DEBUG) {
                            sb.append("\n");
                            sb.append(station.toString());
                            sb.append(" ");
                            sb.append(monitor.toString());
                            sb.append(" ");
                            sb.append(monitor.getMonitorLatestValue().toString());
                        }
                    }
                }
            }
        }
        if (validStations == 0) {
            LogUtil.d(toString() + " no Station+Monitors for region color calculating");
            return null;
        } else {
            LogUtil.d(toString() + " " + sb);
            // The divisor counts only stations that contributed, so readings of 40 and 60 from two
            // of three stations give 100 / 2 = 50.
            return averageColor/validStations;//per stations count
        }
    }

    @Nullable
    public MonitorValue getAverageMonitorValueByPollutantId(Integer pollutantId) {
        // Any id containing 321 returns null at once, before any station is examined.
        if(pollutantId.toString().contains(String.valueOf(321))) {//AQI type no data to show
            return null;
        }
        // Stations are filtered and their readings logged by the same rules that
        // getAverageColorByPollutantId applies.
        StringBuilder sb = new StringBuilder();
        int validStations = 0;
        Float averageColor = 0f;
        List<Station> thisStations = this.getStationsList();
        if (thisStations == null || thisStations.size() == 0) return null;
        if (thisStations.size() == 1) {
            if (thisStations.get(0).isStationGoodToShow() && thisStations.get(0).getMonitors() != null) {
                Monitor monitor = thisStations.get(0).getMonitorByPollutantId(pollutantId);
                if (monitor != null && monitor.isMonitorGoodToShow(true) && monitor.getMonitorLatestValue().isValid() && DateUtils.isInRangeByMinutes(monitor.getMonitorLatestValue().getDate(), null)) {
                    validStations += 1;
                    averageColor += monitor.getMonitorLatestValue().getValue();
                    sb.append("\n");
                    sb.append(thisStations.get(0).toString());
                    sb.append(" ");
                    sb.append(monitor.toString());
                    sb.append(" ");
                    sb.append(monitor.getMonitorLatestValue().toString());
                }
            }
        } else {
            for (Station station : thisStations) {
                if (station.isStationGoodToShow() && station.getMonitors() != null) {
                    Monitor monitor = station.getMonitorByPollutantId(pollutantId);
                    if (monitor != null && monitor.isMonitorGoodToShow(true) && monitor.getMonitorLatestValue().isValid() && DateUtils.isInRangeByMinutes(monitor.getMonitorLatestValue().getDate(), null)) {
                        validStations += 1;
                        averageColor += monitor.getMonitorLatestValue().getValue();
                        if (BuildConfig.DEBUG) {
                            sb.append("\n");
                            sb.append(station.toString());
                            sb.append(" ");
                            sb.append(monitor.toString());
                            sb.append(" ");
                            sb.append(monitor.getMonitorLatestValue().toString());
                        }
                    }
                }
            }
        }
        if (validStations == 0) {
            LogUtil.d(toString() + " no Station+Monitors for region color calculating");
            return null;
        } else {
            LogUtil.d(toString() + " " + sb);
            return null;
        }
    }


    /**
     * The id is boxed on return, so callers should compare ids with equals, as Regions.getRegion
     * does.
     */
    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Station> getStationsList() {
        return stationsList;
    }

    public void setStationsList(List<Station> stationsList) {
        this.stationsList = stationsList;
    }

    public IndexDateEntry getIndexDateEntryRegionLatest() {
        return indexDateEntryRegionLatest;
    }

    public void setIndexDateEntryRegionLatest(IndexDateEntry indexDateEntryRegionLatest) {
        this.indexDateEntryRegionLatest = indexDateEntryRegionLatest;
    }

    public IndexDataSet getIndexDataSet() {
        return indexDataSet;
    }

    public void setIndexDataSet(IndexDataSet indexDataSet) {
        this.indexDataSet = indexDataSet;
    }

    public Integer getUidMap() {
        return uidMap;
    }

    public void setUidMap(int uidMap) {
        this.uidMap = uidMap;
    }

    @Override
    public String toString() {
        // This short form serves as the prefix of the debug log lines written by the averaging
        // methods.
        return " [" + regionId +"]" + name + " ";
    }

    public interface RegionDataLatestReceivedListener {
        void onRegionDataLatestReceivedListener(@Nullable Region region);
    }

    public interface RegionIndexLatestReceivedListener {
        void onRegionIndexLatestReceivedListener(@Nullable Region region);
    }
}
