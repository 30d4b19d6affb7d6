/*
 * Station model for a monitoring network: Gson builds instances from API JSON, Android passes them
 * through Parcels, and the class serializes itself back to JSON. The static fetchers enqueue
 * Retrofit calls and hand the listener either the parsed result or null. Lookup helpers search
 * region lists, monitors and the latest index entry by id, and the sort helpers reorder the
 * station's own monitor and index lists in place. The data, index, indexDataSet and indexLatest
 * fields are transient, so Gson skips them. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.comparators.monitors.SortIndexMonitorsByPollIdsList;
import daltara.max.apiadapter.comparators.monitors.SortMonitorsByPollIdsList;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;
import daltara.max.apiadapter.utils.PollutantUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Station can be cloned, parcelled and used as its own Gson serializer; the transient fields
 * hold runtime state that JSON never carries.
 */
public class Station implements Cloneable, Parcelable, JsonSerializer<Station> {

    @Override
    public JsonElement serialize(Station src, Type typeOfSrc, JsonSerializationContext context) {
        // This clears data on the station passed in, not on a copy, so after serialization that
        // station's data stays null.
        src.data = null;
        // A fresh Gson has no adapters registered, so it serializes by reflection and does not
        // call this serializer again.
        return new Gson().toJsonTree(src);
    }

    @Expose(serialize = false, deserialize = false)
    public transient Data data;
    @Expose(serialize = false, deserialize = false)
    public transient Index index;

    private int stationId;
    private String name;
    public String shortName;
    private String owner = "";

    @SerializedName("timebase")
    private int timeBase;

    /**
     * -1 marks a station with no region; it stays -1 unless a constructor or setter gives one.
     */
    private int regionId = -1;
    private boolean active = false;
    /**
     * The JSON key for this field is "StationTarget", not "category".
     */
    @SerializedName("StationTarget")
    private String category = "";
    private Location location;
    /**
     * Starts as an empty list, so code that loops over the monitors of a new station runs zero
     * times.
     */
    private List<Monitor> monitors = new ArrayList<>();

    @Expose(serialize = false, deserialize = false)
    private transient IndexDataSet indexDataSet;
    @Expose(serialize = false, deserialize = false)
    private transient IndexDateEntry indexLatest;

    /**
     * Gson calls this no-argument constructor when it parses stations, so stations read from JSON
     * get a Data and an Index bound to them.
     */
    public Station(){
        data = new Data(this);
        index = new Index(this);
    }

    public Station(int id, String name) {
        setStationId(id);
        setName(name);
    }

    public Station(int id, String name, double latitude, double longitude, int regionId) {
        setStationId(id);
        setName(name);
        setLocation(new Location(latitude, longitude));
        setRegionId(regionId);
    }

    public Station(int id, String name, Location location) {
        setStationId(id);
        setName(name);
        setLocation(location);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any field added there must be
     * read here at the same position.
     */
    protected Station(Parcel in) {
        stationId = in.readInt();
        name = in.readString();
        shortName = in.readString();
        owner = in.readString();
        timeBase = in.readInt();
        regionId = in.readInt();
        active = in.readByte() != 0;
        category = in.readString();
        location = in.readParcelable(Location.class.getClassLoader());
        monitors = new ArrayList<>();
        in.readList(monitors, Monitor.class.getClassLoader());
        indexDataSet = in.readParcelable(IndexDataSet.class.getClassLoader());
        indexLatest = in.readParcelable(IndexDateEntry.class.getClassLoader());
    }

    public Station(Station station) {
        setStationId(station.stationId);
        setName(station.name);
        setOwner(station.owner);
        // Passing raw=true copies the stored time base rather than the default floor applied by
        // getTimeBase(false).
        setTimeBase(station.getTimeBase(true));
        setRegionId(station.regionId);
        setActive(station.getActive());
        // The Location and, below, the latest index entry are shared with the source station, not
        // copied.
        setLocation(station.getLocation());
        setMonitors(station.monitors);
        setCategory(station.category);
        setShortName(station.shortName);
        // Replaces the list set by setMonitors just above, so the copy holds new Monitor objects
        // and changes to its monitors do not reach the source station.
        monitors = new ArrayList<>();

        for (Monitor monitor : station.getMonitors()) {
            monitors.add(new Monitor(monitor));
        }
        setIndexLatest(station.getIndexLatest());

        data = new Data(this);
        index = new Index(this);

    }

    /**
     * The listener is called once: with the parsed list on success, and with null when the HTTP
     * status is not successful, the body is empty or the call fails.
     */
    public static void getStations(StationsReceivedListener stationsReceivedListener) {

        ApiClient.getApi().getStations(true, EnviApi.getUnitConvertionIds()).enqueue(new Callback<List<Station>>() {
            @Override
            public void onResponse(Call<List<Station>> call, Response<List<Station>> response) {
                if (response.isSuccessful()) {
                    List<Station> stationList;
                    if (response.body() != null) {
                        stationList = response.body();
                        stationsReceivedListener.onStationsReceivedListener(stationList);
                    } else {
                        stationsReceivedListener.onStationsReceivedListener(null);
                    }
                } else {
                    LogUtil.e("getStations NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    stationsReceivedListener.onStationsReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<List<Station>> call, Throwable t) {
                LogUtil.e("getStations " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                stationsReceivedListener.onStationsReceivedListener(null);
            }
        });
    }

    /**
     * Works like getStations for one station id: the listener gets the station, or null on a bad
     * status, an empty body or a failure.
     */
    public static void getStation(int stationId, StationReceivedListener stationReceivedListener) {
        ApiClient.getApi().getStation(stationId, true, EnviApi.getUnitConvertionIds()).enqueue(new Callback<Station>() {
            @Override
            public void onResponse(Call<Station> call, Response<Station> response) {
                if (response.isSuccessful()) {
                    Station station;
                    if (response.body() != null) {
                        station = response.body();
                        stationReceivedListener.onStationReceivedListener(station);
                    } else {
                        stationReceivedListener.onStationReceivedListener(null);
                    }
                } else {
                    LogUtil.e("getStation NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    stationReceivedListener.onStationReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<Station> call, Throwable t) {
                LogUtil.e("getStation " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                stationReceivedListener.onStationReceivedListener(null);
            }
        });
    }

    /**
     * Concatenates the region lists in order and removes no duplicates, so a station listed under
     * two regions appears twice.
     */
    public static List<Station> getStationsFromRegions(List<Region> regions){
        List<Station> stationsList = new ArrayList<>();
        for (Region region : regions) {
            stationsList.addAll(region.getStationsList());
        }
        return stationsList;
    }

    @Nullable
    public static Station getStationFromRegionsList(@NonNull List<Region> regions, @Nullable Integer regionId, @NonNull Integer stationId) {
        // With no region id, every region is searched for the station id.
        if (regionId == null) {
            return getStationFromRegionsList(regions, stationId);
        }
        for (Region region : regions){
            // The ids are compared with equals on Integer objects, so boxed values match by value.
            if (region.getRegionId().equals(regionId)){
                for (Station station :region.getStationsList()){
                    if (station.getStationId().equals(stationId)) {
                        return station;
                    }
                }
            }
        }
        return null;
    }
    @Nullable
    private static Station getStationFromRegionsList(List<Region> regions, Integer stationId){
        for (Region region : regions){
            for (Station station :region.getStationsList()){
                if (station.getStationId().equals(stationId)) {
                    return station;
                }
            }
        }
        return null;
    }


    /**
     * Filters without changing order; the input list is left as it is.
     */
    public static List<Station> getStationsByRegionId(List<Station> stationsList, int regionId) {
        List<Station> stationsRegionList = new ArrayList<>();
        for (Station station : stationsList) {
            if (regionId == station.getRegionId()) {
                stationsRegionList.add(station);
            }
        }
        return stationsRegionList;
    }

    /**
     * Empties each monitor's value lists in place and returns the same station object.
     */
    public static Station clearMonitorsValuesList(Station station) {
        for (Monitor monitor : station.getMonitors()) {
            if (monitor.getMonitorValuesList() != null && monitor.getMonitorValuesList().size() > 0) {
                monitor.getMonitorValuesList().clear();
            }
            if (monitor.getMonitorValuesListRunningAvg() != null && monitor.getMonitorValuesListRunningAvg().size() > 0) {
                monitor.getMonitorValuesListRunningAvg().clear();
            }
            // This check runs inside the loop, so indexDataSet is cleared only when the station
            // has at least one monitor.
            if (station.indexDataSet != null) {
                station.indexDataSet = null;
            }
        }
        return station;
    }

    public static Station convertStationToXMinuteTimeBase(Station station, @Nullable Integer minutes) {
        // A null minutes argument means an hourly base of 60.
        if (minutes == null) {
            minutes = 60;
        }
        for (Monitor monitor : station.getMonitors()) {
            // Each monitor is converted in place from the station's raw time base.
            Monitor.convertMonitorToXMinuteTimeBase(monitor, minutes, station.getTimeBase(true));
        }
        return station;
    }

    /**
     * In index mode the matching index is swapped to the front of the latest indexes; otherwise
     * the matching monitor is swapped to the front of the monitor list.
     */
    private Station sortMonitors(int pollutantId, @Nullable Boolean sortIndex) {
        boolean isIndex = sortIndex == null ? false : sortIndex;
        if (isIndex) {

            // 321 selects the worst index instead of one named pollutant.
            if (pollutantId != 321) {

                // IndexValue holds plain pollutant ids, so the index pollutant id is converted
                // before the search.
                pollutantId = PollutantUtils.getPollutantIdFromIndexPollId(pollutantId);
                //Move index to first place of indexes list
                int i = 0;
                for (IndexValue index : getIndexLatest().getIndexes()) {
                    if (index.getPollutantId().intValue() == pollutantId) {
                        break;
                    }
                    i++;
                }
                // Only the match and the first element change places; the rest of the list keeps
                // its order.
                if (i != 0) {
                    //sorting indexes manually
                    Collections.swap(getIndexLatest().getIndexes(), 0, i);
                }
            } else   {
                pollutantId = getIndexLatest().getWorstIndex().getPollutantId();

                //Move worst index to first place of indexes list
                int i = 0;
                for (IndexValue index : getIndexLatest().getIndexes()) {
                    if (index.getPollutantId().intValue() == pollutantId) {
                        break;
                    }
                    i++;
                }
                if (i != 0) {
                    //sorting indexes manually
                    Collections.swap(getIndexLatest().getIndexes(), 0, i);
                }
            }
        } else  {
            // For 19 the monitor for 20 is placed second first. Example: monitors with pollutants
            // [5, 19, 20]: the call for 20 swaps slots 1 and 2, giving [5, 20, 19]; then 19 is
            // found at slot 2 and swapped to slot 0, giving [19, 20, 5].
            if (pollutantId == 19) {
                sortMonitors(20, sortIndex);
            }
            //Move monitor to first two places of monitors list
            int j = 0;
            for (Monitor mon : getMonitors()) {
                if (mon.getPollutantId().equals(pollutantId)) {
                    break;
                }
                j++;
            }
            if (j != 0) {
                // sorting monitors manually
                if (pollutantId == 20 && getMonitors().size() >= 2) {
                    Collections.swap(getMonitors(), 1, j);
                } else {
                    Collections.swap(getMonitors(), 0, j);
                }
            }
        }
        return this;
    }

    /**
     * sorts station indexes and monitors from pollutantIds list.
     * If mainPollutantId is an index pollutant, index pollutant ids are converted to pollutant ids first.
     *
     * @param mainPollutantId
     * @param pollutantIds
     */
    public void sortMonitorsByPollIdsList(@Nullable Integer mainPollutantId, List<Integer> pollutantIds) {

        List<IndexValue> indexesList;
        List<Monitor> mList;

        // Both sorts below change the station's lists in place, and the pollutantIds list itself
        // may also be changed.
        if (getMonitors() == null) return;

        // The ids are converted only when the main id is an index pollutant and the station has
        // latest indexes; otherwise they reach the comparators unchanged.
        if (PollutantUtils.isIndexPollutant(mainPollutantId) && getIndexLatest() != null && getIndexLatest().getIndexes() != null) {
            mainPollutantId = PollutantUtils.getPollutantIdFromIndexPollId(mainPollutantId);
            // A conversion that yields 321 is replaced by the pollutant of the worst index.
            if (mainPollutantId != null && mainPollutantId.equals(321)){
                mainPollutantId = getIndexLatest().getWorstIndex().getPollutantId();
            }

            int size = pollutantIds.size();
            // The caller's list is rewritten in place, so index pollutant ids in it become plain
            // pollutant ids.
            for (int i = 0; i < size; i++) {
                if (PollutantUtils.isIndexPollutant(pollutantIds.get(i))) {
                    pollutantIds.set(i, PollutantUtils.getPollutantIdFromIndexPollId(pollutantIds.get(i)));
                }
            }
            if (getIndexLatest() != null) {
                indexesList = getIndexLatest().getIndexes();
            }
        } else {
            mList = getMonitors();
        }


        if (getIndexLatest() != null && getIndexLatest().getIndexes() != null){
            // The index comparator gets a copy of the id list, while the monitor comparator below
            // gets the list itself.
            Collections.sort(getIndexLatest().getIndexes(), new SortIndexMonitorsByPollIdsList(mainPollutantId, new ArrayList<>(pollutantIds)));
        }

        if (getMonitors() != null) {
            Collections.sort(getMonitors(), new SortMonitorsByPollIdsList(mainPollutantId, pollutantIds));
        }
    }

    public IndexDataSet getIndexDataSet() {
        return indexDataSet;
    }

    public void setIndexDataSet(IndexDataSet indexDataSet) {
        this.indexDataSet = indexDataSet;
    }

    public IndexDateEntry getIndexLatest() {
        return indexLatest;
    }

    public void setIndexLatest(IndexDateEntry indexLatest) {
        this.indexLatest = indexLatest;
    }

    /**
     * The station must be non-null, active and have a non-empty location; getLocation() must not
     * return null once the first two checks pass.
     */
    public static boolean isStationGoodToShow(Station station) {
        return station != null && station.getActive() && !station.getLocation().isEmpty();
    }

    public boolean isStationGoodToShow() {
        return isStationGoodToShow(this);
    }

    // getter / setter

    public Integer getStationId() {
        return stationId;
    }

    public void setStationId(Integer stationId) {
        this.stationId = stationId;
    }

    /**
     * Gson and the Parcel constructor set name directly and skip setName, so the cleanup is
     * repeated here and saved back. Example: "North Station - Cont" becomes "North  - Cont", then
     * "North ".
     */
    public String getName() {
        if (name == null || name.equals("")) return "";

        name = name.replace("Station", "");
        name = name.replace(" - Cont", "");
        return name;
    }

    /**
     * Removes the bare word "Cont", not " - Cont", so "Haifa - Cont" is stored as "Haifa - ".
     */
    public void setName(String name) {
        if (name == null || name.equals("")){
            this.name = "";
        }
        else {
            this.name = name.replace("Station", "");
            this.name = this.name.replace("Cont", "");
        }
    }

    public String getShortName() {
        if (shortName == null || shortName.equals("")) return "";
        return shortName;
    }

    public void setShortName(String shortName) {
        if (shortName == null || shortName.equals("")){
            this.shortName = "";
        }
        else {
            this.shortName = shortName;
        }
    }

    /**
     * raw must not be null, since it is unboxed. With raw false the result is never below the
     * default: if the default is 10, a stored 5 gives 10 and a stored 60 gives 60.
     */
    public Integer getTimeBase(@NotNull Boolean raw) {
        if (raw){
            return timeBase;
        }
        if (timeBase <= EnviApi.getDefaultDataTimeBase()) {
            return EnviApi.getDefaultDataTimeBase();
        }
        return timeBase;
    }

    /**
     * Once the time base reaches the configured range, twice the time base is used. Example: with
     * a range of 120, a time base of 180 gives 360 and a time base of 60 gives 120.
     */
    public Integer getOldStationRangeWithTimeBaseCheckMinutes() {
        Integer offset = EnviApi.getOldStationRangeMinutes();
        if (timeBase >= offset) {
            return timeBase*2;
        }
        return offset;
    }

    public void setTimeBase(Integer timeBase) {
        this.timeBase = timeBase;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * Null becomes the text "not received"; Gson skips this setter, so a missing owner in JSON
     * leaves the default "" instead.
     */
    public void setOwner(String owner) {
        if (owner == null){
            this.owner = "not received";
            return;
        }
        this.owner = owner;
    }

    public List<Monitor> getMonitors() {
        return monitors;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up here.
     */
    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Uses the stored name field, not the cleaned result of getName.
     */
    public String toString() {
        return "[" + stationId + "]" + name;
    }

    // operations

    @Nullable
    public Monitor getMonitorByPollutantId(int pollutantId) {
        // The first pass prefers an active monitor for the pollutant, and the second accepts an
        // inactive one, so an active match wins even when an inactive one comes first in the list.
        if (monitors == null) {
            return null;
        }

        for (Monitor monitor : monitors) {
            if (monitor.getPollutantId() == pollutantId && monitor.isActive()) {
                return monitor;
            }
        }

        for (Monitor monitor : monitors) {
            if (monitor.getPollutantId() == pollutantId) {
                return monitor;
            }
        }

        return null;
    }

    @Nullable
    public Monitor getMonitorByPollutantId(int pollutantId, Boolean isIndex) {
        if (monitors == null) {
            return null;
        }
        //some pollutant ids are served by the monitor of another pollutant

        if (pollutantId == 61 || pollutantId == 62 || pollutantId == 67) {
            return getMonitorByPollutantId(65);
        }

        if (pollutantId == 68 || pollutantId == 69) {
            return getMonitorByPollutantId(73);
        }

        if (pollutantId == 74 || pollutantId == 75) {
            return getMonitorByPollutantId(76);
        }

        // Any other id is looked up as itself.
        return getMonitorByPollutantId(pollutantId);
    }

    @Nullable
    public static Monitor getMonitorByPollutantId(List<Station> stationList, int pollutantId) {
        for (Station station: stationList){
            Monitor monitor = station.getMonitorByPollutantId(pollutantId);
            if (monitor != null) {
                return monitor;
            }
        }
        return null;
    }

    @Nullable
    public Monitor getMonitorByChannelId(int channelId) {
        for (Monitor monitor : monitors) {
            if (monitor.getChannelId() == channelId) {
                return monitor;
            }
        }

        return null;
    }

    @Nullable
    public IndexValue getIndexMonitorByPollutantId(int pollutantId) {
        if (getIndexLatest() != null
                && getIndexLatest().getIndexes() != null) {
            for (IndexValue index : getIndexLatest().getIndexes()) {
                if (index.getPollutantId().equals(pollutantId)) {
                    return index;
                }
            }
        }
        return null;
    }

    @Nullable
    public IndexValue getIndexByPollutantId(Integer indexPollutantId) {
        // With 321 and no latest entry, the code falls through to the conversion below and returns
        // null.
        if ((indexPollutantId == 321) && getIndexLatest() != null) {
            return getIndexLatest().getWorstIndex();
        }
        Integer pollutantId = PollutantUtils.getPollutantIdFromIndexPollId(indexPollutantId);
        if (getIndexLatest() != null ) {
            // Assumes getIndexes() is not null whenever a latest entry exists.
            for (IndexValue index : getIndexLatest().getIndexes()) {
                if (index.getPollutantId().equals(pollutantId)) {
                    return index;
                }
            }
        }
        return null;
    }

    /**
     * Orders stations by distance from this station, by the exact distance.
     */
    public int compare(Station left, Station right) {
        double drivana_lat = left.location.getLatitude();
        double drivana_lng = left.location.getLongitude();

        double restaurace_lat = right.location.getLatitude();
        double restaurace_lng = right.location.getLongitude();

        double distanceLeft = distance(location.getLatitude(), location.getLongitude(), drivana_lat, drivana_lng);

        double distanceRight = distance(location.getLatitude(), location.getLongitude(), restaurace_lat, restaurace_lng);

        return Double.compare(distanceLeft, distanceRight);
    }

    /**
     * Haversine great-circle distance in meters. Example: two points on one meridian 1 degree
     * apart give about 6371000 × 0.017453 ≈ 111195 m.
     */
    public double distance(double lat1, double lng1, double lat2, double lng2) {
        double earthRadius = 6371000; //meters
        double dLat = Math.sin(Math.toRadians(lat2 - lat1) / 2);
        double dLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
        double a = Math.pow(dLat, 2.0) + Math.pow(dLng, 2.0) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.asin(Math.sqrt(a));
        return earthRadius * c;
    }

    /**
     * The same haversine distance from this station to the given one, written with atan2; both
     * stations need a location.
     */
    public double getDistance(Station station) {
        double R = 6371000; // Earth Radius in meters
        double t = station.location.getLatitude() - location.getLatitude();
        double s = station.location.getLongitude() - location.getLongitude();

        t = Math.toRadians(t);
        s = Math.toRadians(s);

        double lat1 = Math.toRadians(location.getLatitude());
        double lat2 = Math.toRadians(station.location.getLatitude());

        double a = Math.sin(t / 2) * Math.sin(t / 2) + Math.sin(s / 2) * Math.sin(s / 2) * Math.cos(lat1)
                * Math.cos(lat2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return (R * c);
    }

    public static List<Station> getClosestStationsSortedByDistance(Station from, List<Station> stations, int limit) {
        // The provider name only labels the android Location; its coordinates are copied from the
        // station.
        android.location.Location location = new android.location.Location("myLocation");
        location.setLatitude(from.getLocation().getLatitude());
        location.setLongitude(from.getLocation().getLongitude());
        // Sorts the caller's list in place.
        Collections.sort(stations, StationsComparatorFactory.getLOCATION_CLOSEST_SORT_StationsComparator(location));
        // Returns a view of the sorted list, not a copy, capped at its size. Example: 5 stations
        // with limit 3 give the 3 closest.
        return stations.subList(0, Math.min(limit, stations.size()));
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public Station clone() {
        try {
            // super.clone copies fields shallowly, so location, indexLatest, data and index are
            // the same objects as the original's.
            Station clone = (Station) super.clone();
            // Only the monitor list is deep-copied, through Monitor.clone.
            clone.setMonitors(new ArrayList<>());
            for (Monitor m : this.getMonitors()) {
                clone.getMonitors().add(m.clone());
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // Station implements Cloneable, so super.clone does not throw here.
            return null;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.stationId);
        dest.writeString(this.name);
        dest.writeString(this.shortName);
        dest.writeString(this.owner);
        dest.writeInt(this.timeBase);
        dest.writeInt(this.regionId);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.category);
        dest.writeParcelable(this.location, flags);
        // writeList writes each Monitor through Parcel.writeValue, so Monitor must be a type that
        // writeValue supports.
        dest.writeList(this.monitors);
        dest.writeParcelable(this.indexDataSet, flags);
        dest.writeParcelable(this.indexLatest, flags);
    }

    /**
     * Android finds this creator by the field name CREATOR when it reads Station objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel source) {
            return new Station(source);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    public interface StationsReceivedListener {
        /**
         * The list is null when the request failed or returned no body.
         */
        void onStationsReceivedListener(List<Station> stations);
    }

    public interface StationReceivedListener {
        /**
         * The station is null when the request failed or returned no body.
         */
        void onStationReceivedListener(Station station);
    }
}
