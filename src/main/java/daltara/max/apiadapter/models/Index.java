/*
 * Fetches air-quality index data for one station or for a region through the API client and writes
 * the results into the Station and Region model objects. The flavor reported by EnviApi decides
 * the path: three flavors have no index and are answered at once with null or, for the Single,
 * with the given region. Ten flavors use the fast service, and Hawaii among them has its own
 * endpoints. Asynchronous methods enqueue Retrofit calls and report through the listener
 * interfaces declared here, while the synchronous ones block in execute and return the updated
 * object. Region results are merged by matching station ids against the returned entries, and
 * getLowerIndexColor later reads those merged entries to pick one display color.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Single;
import rx.functions.Func1;

/**
 * Only the station travels through a Parcel, so an Index rebuilt from a Parcel can make the same
 * station calls as the one that was written.
 */
public class Index implements Parcelable {
    /**
     * A compile-time constant, which lets it serve as a case label; it must equal the flavor
     * string exactly, since switch on String compares with equals.
     */
    private static final String hawaii="Hawaii";
    /**
     * Target of getLatest and both getDaily overloads, which read its id and store results on it.
     * The Region constructor leaves it null, so those methods need an Index built from a Station.
     */
    private Station station;

    public Index(Station station) {
        this.station = station;
    }

    public Index(Region region) {}

    /**
     * Receives null when the flavor has no index, the body is null or its entry list is empty, the
     * response is unsuccessful, or the call fails.
     */
    public interface IndexLatestReceivedListener{
        void onIndexLatestReceivedListener(IndexDateEntry indexDateEntry);
    }

    public interface IndexLatestAllReceivedListener{
        void onIndexLatestAllReceivedListener(List<Station> stationsLatest);
    }

    public  interface IndexDailyReceivedListener {
        void onIndexDailyReceivedListener(IndexDataSet indexDataSet);
    }

    // Flavors without an index service
    private static Boolean isHaveIndex(){
        // Flavor names are matched exactly and case-sensitively; any flavor not listed here counts
        // as having an index.
        switch (EnviApi.getFlavor()){
            case "Bangkok":
            case "IsraelFloods":
            case "IsraelMeteo":
                return false;

            default: return true;
        }
    }

    /**
     * Hawaii is in this list, so callers that take the fast branch still switch again to choose
     * between Hawaii's endpoints and the shared fast-service ones.
     */
    private static Boolean isUseIndexFastService(){
        switch (EnviApi.getFlavor()){
            case "BacNinh":
            case "UKAir":
            case "Oregon":
            case "Wisconsin":
            case "Kent":
            case "Hawaii":
            case "appollution":
            case "Haifa":
            case "KuwaitAir":
            case "SouthAfrica": return true;
            default: return false;
        }
    }

    /**
     * On a successful response with a body, the listener receives the stations list that was
     * passed in rather than the parsed data set; every other outcome reports null.
     */
    private static void getLatestIndexAll(List<Station> stations, final IndexLatestAllReceivedListener indexLatestAllReceivedListener){
        if (!isHaveIndex()){
            indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
            return;
        }
        Call<IndexDataSet> indexDataSetCall=ApiClient.getApi().getIndexLatestAll();
        indexDataSetCall.enqueue(new Callback<IndexDataSet>() {
            @Override
            public void onResponse(Call<IndexDataSet> call, Response<IndexDataSet> response) {
                if(response.isSuccessful()) {
                    if (response.body() != null) {
                        IndexDataSet resultIndex=response.body();
                        indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(stations);
                    } else {
                        indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
                    }
                } else {
                    LogUtil.e("getRegions NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
                }
            }
            @Override
            public void onFailure(Call<IndexDataSet> call, Throwable t) {
                LogUtil.e("getLatestIndexAll " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
            }
        });
    }

    /**
     * Endpoint choice by flavor: Hawaii uses getIndexFastLatest, the other fast flavors use
     * getIndexFastServiceLatest, and the rest use getIndexLatest, all keyed by this station's id.
     * The listener is called once, after the call completes.
     */
    public void getLatest(final IndexLatestReceivedListener indexLatestReceivedListener) {
        if (!isHaveIndex()) {
            indexLatestReceivedListener.onIndexLatestReceivedListener(null);
            return;
        }
        Call<IndexDataSet> indexDataSetCall;
        if (isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                case hawaii:
                    indexDataSetCall = ApiClient.getApi().getIndexFastLatest(station.getStationId());
                    break;
                default:
                    indexDataSetCall = ApiClient.getApi().getIndexFastServiceLatest(station.getStationId());
            }
        } else {
            indexDataSetCall = ApiClient.getApi().getIndexLatest(station.getStationId());
        }
        indexDataSetCall.enqueue(new Callback<IndexDataSet>() {
            @Override
            public void onResponse(Call<IndexDataSet> call, Response<IndexDataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && !response.body().getIndexDateEntryList().isEmpty()) {
                        IndexDataSet resultIndex = response.body();
                        // Only reached with a non-empty list. An empty list notifies null below.
                        station.setIndexLatest(resultIndex.getIndexDateEntryList().get(0));
                        // The listener receives the same entry object that was just stored on the
                        // station, so a change made through one is visible through the other.
                        indexLatestReceivedListener.onIndexLatestReceivedListener(station.getIndexLatest());
                    } else {
                        indexLatestReceivedListener.onIndexLatestReceivedListener(null);
                    }
                } else {
                    LogUtil.e("getLatest NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    indexLatestReceivedListener.onIndexLatestReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<IndexDataSet> call, Throwable t) {
                LogUtil.e("getLatest " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                indexLatestReceivedListener.onIndexLatestReceivedListener(null);
            }
        });
    }

    /**
     * Results by outcome: a successful body is merged into the given region, which is then passed
     * on; a null body or a network failure passes the region on as it was; an unsuccessful
     * response passes null. The regionId argument is forwarded unchanged as the second endpoint
     * parameter and may be null.
     */
    public void getLatestIndexAllByRegionId(final Region region,@Nullable Integer regionId, final Region.RegionIndexLatestReceivedListener regionIndexLatestReceivedListener) {
        if (!isHaveIndex()) {
            regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(null);
            return;
        }
        Call<Region> regionIndexCall;
        if (isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                case hawaii:
                    regionIndexCall = ApiClient.getApi().getRegionIndexFastLatest(region.getRegionId(), regionId);
                    break;
                default:
                    regionIndexCall = ApiClient.getApi().getRegionIndexFastServiceLatest(region.getRegionId(), regionId);
            }
        } else {
            regionIndexCall = ApiClient.getApi().getRegionIndexLatest(region.getRegionId(), regionId);
        }
        regionIndexCall.enqueue(new Callback<Region>() {
            @Override
            public void onResponse(Call<Region> call, Response<Region> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Region resultIndex = response.body();
                        region.getRegionId();
                        region.setIndexDataSet(resultIndex.getIndexDataSet()) ;
                        region.setIndexDateEntryRegionLatest(resultIndex.getIndexDateEntryRegionLatest());
                        // Each station takes the matching entry from the returned list. Example:
                        // stations A and B with entries for B and C give B a new latest entry
                        // while A keeps its previous one. If two entries share an id, the later
                        // one wins. The response must carry a data set with a list, or this loop
                        // throws.
                        for (Station station : region.getStationsList()) {
                            for (IndexDateEntry indexDateEntry : region.getIndexDataSet().getIndexDateEntryList()) {
                                if (station.getStationId().equals(indexDateEntry.getStationId())) {
                                    station.setIndexLatest(indexDateEntry);
                                }
                            }
                        }
                        // Cleared after merging, so the region keeps only the per-station latest
                        // entries and its own region-level latest entry.
                        region.setIndexDataSet(null);
                        regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
                    } else {
                        regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
                    }
                } else {
                    LogUtil.e("getLatestIndexAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    try {
                        // The first log line prints the error body object, while this one reads
                        // its text; reading can throw IOException, hence the catch. The body can
                        // be read only once.
                        LogUtil.e("getLatestIndexAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<Region> call, Throwable t) {
                LogUtil.e("getLatestIndexAllByRegionId " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                // Unlike an unsuccessful response, a network failure hands back the region rather
                // than null.
                regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
            }
        });
    }

    /**
     * The Hawaii branch runs its request synchronously when this method is called, not when the
     * Single is subscribed, so that call must be made off the main thread. Every other request
     * runs only on subscription.
     */
    public Single<Region> getLatestIndexAllByRegionIdObservable(final Region region) {
        if (!isHaveIndex()) {
            return Single.just(region);
        }
        // Initial value that survives only in the Hawaii branch, when the synchronous call answers
        // unsuccessfully or with a null body.
        Single<Region> regionIndexCall= ApiClient.getApi().getRegionIndexFastServiceLatestObservable(region.getRegionId(),EnviApi.getHoursBackLatestData_IndexStation());
        if (isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                case hawaii: {
                    // Fetched synchronously; on an unsuccessful response the fast service observable above is kept
                    try {
                        Response<Region> response=ApiClient.getApi().getRegionIndexFastLatest(region.getRegionId(), EnviApi.getHoursBackLatestData_IndexStation()).execute();
                        if (response.isSuccessful()) {
                            Region indexRegion=response.body();
                            if ( indexRegion!= null) {
                                // A successful Hawaii body is wrapped directly, so the map below
                                // merges it exactly as it would a network emission.
                                regionIndexCall=Single.just(indexRegion);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtil.e(e.toString());
                        // On an I/O error the region itself is emitted. The map below then merges
                        // the region's own current data set, if it has one, into itself.
                        if (region.getIndexDataSet() == null) {
                            return Single.just(region);
                        }
                        regionIndexCall=Single.just(region);
                    }
                    break;
                }
                default: {
                    regionIndexCall = ApiClient.getApi().getRegionIndexFastServiceLatestObservable(region.getRegionId(), EnviApi.getHoursBackLatestData_IndexStation());
                }
            }
        } else {
            // Flavors outside the fast list use the regular endpoint, passing the same hours-back
            // value as the fast ones.
            regionIndexCall = ApiClient.getApi().getRegionIndexLatestObservable(region.getRegionId(), EnviApi.getHoursBackLatestData_IndexStation());
        }

        // The map runs once per emission and mutates the region given to this method, so every
        // subscriber receives that same region object.
        return regionIndexCall.map(new Func1<Region, Region>() {
            @Override
            public Region call(Region resultIndexRegion) {
                // Matching works as in the callback version: for each station, the last entry with
                // an equal station id becomes its latest index, and the data set is cleared
                // afterwards.
                if(resultIndexRegion!= null) {
                    region.setIndexDataSet(resultIndexRegion.getIndexDataSet());
                    region.setIndexDateEntryRegionLatest(resultIndexRegion.getIndexDateEntryRegionLatest());
                    for (Station station : region.getStationsList()) {
                        for (IndexDateEntry indexDateEntry : region.getIndexDataSet().getIndexDateEntryList()) {
                            if (station.getStationId().equals(indexDateEntry.getStationId())) {
                                station.setIndexLatest(indexDateEntry);
                            }
                        }
                    }
                    region.setIndexDataSet(null);
                }
                return region;
            }
        });
    }

    /**
     * Blocking variant that returns the updated region on success, the region unchanged when the
     * body is null, and null when the flavor has no index, the response is unsuccessful, or an
     * IOException occurs. It must not run on the main thread.
     */
    public Region getLatestIndexAllByRegionId(Region region,final @Nullable Integer minutesBack){
        if (!isHaveIndex()) {
            return null;
        }
        Call<Region> regionIndexCall;
        if (isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                case hawaii:
                    regionIndexCall = ApiClient.getApi().getRegionIndexFastLatest(region.getRegionId(), minutesBack);
                    break;
                default:
                    regionIndexCall = ApiClient.getApi().getRegionIndexFastServiceLatest(region.getRegionId(), minutesBack);
            }
        } else {
            regionIndexCall = ApiClient.getApi().getRegionIndexLatest(region.getRegionId(), minutesBack);
        }
        try {
            // execute performs the request on the calling thread and throws IOException on network
            // failure, which the catch below turns into a null result.
            Response<Region> response=regionIndexCall.execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    Region resultIndex = response.body();
                    region.getRegionId();
                    region.setIndexDataSet(resultIndex.getIndexDataSet());
                    region.setIndexDateEntryRegionLatest(resultIndex.getIndexDateEntryRegionLatest());
                    for (Station station : region.getStationsList()) {
                        for (IndexDateEntry indexDateEntry : region.getIndexDataSet().getIndexDateEntryList()) {
                            if (station.getStationId().equals(indexDateEntry.getStationId())) {
                                station.setIndexLatest(indexDateEntry);
                            }
                        }
                    }
                    region.setIndexDataSet(null);
                }
            } else {
                LogUtil.e("getLatestIndexAllByRegionId NotSuccessful "  + regionIndexCall.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                // null reports failure to the caller, the same value used for flavors without an
                // index, so the two cases cannot be told apart from the return value.
                region=null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            region=null;
        }
        return region;
    }

    /**
     * Reads and updates the instance's station, not the station parameter. Returns null for
     * flavors without an index and for Hawaii. Otherwise it returns the instance's station, whose
     * data set is replaced only when a successful body arrives.
     */
    public Station getDaily(final Station station, final Date date){
        if (!isHaveIndex()) {
            return null;
        }
        DateParts dateParts = new DateParts(date);
        Call<IndexDataSet> resultIndexCall=null;
        if (isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                // No daily index for Hawaii
                case hawaii:
                    return null;
                default:
                    // The date is sent as the string form of DateParts, built from the given date,
                    // for both the fast and the regular daily endpoints.
                    resultIndexCall = ApiClient.getApi().getIndexFastServiceDaily(this.station.getStationId(), dateParts.toString());
            }
        } else {
            resultIndexCall = ApiClient.getApi().getIndexDaily(this.station.getStationId(), dateParts.toString());
        }
        try {
            Response<IndexDataSet> response=resultIndexCall.execute();
            if(response.isSuccessful()) {
                if (response.body() != null) {
                    IndexDataSet resultIndex=response.body();
                    this.station.setIndexDataSet(resultIndex);
                    return this.station;
                }else{
                    return this.station;
                }
            } else {
                String errorBody = null;
                try {
                    // Reading the error body can fail; errorBody then stays null and is logged as
                    // such.
                    errorBody=response.errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtil.e("getDaily NotSuccessful " + resultIndexCall.request().url()+ " " + response.code() + "-" + response.message() + " " + errorBody);
                return this.station;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return this.station;
        }
    }

    /**
     * The inner switch has only a default, so every fast-service flavor, Hawaii included, uses the
     * fast daily endpoint here. On success the new data set is stored on the station before the
     * listener receives it.
     */
    public void getDaily(final Date date, final IndexDailyReceivedListener indexDailyReceivedListener) {
        if (!isHaveIndex()) {
            indexDailyReceivedListener.onIndexDailyReceivedListener(null);
            return;
        }
        DateParts dateParts = new DateParts(date);
        Call<IndexDataSet> resultIndexCall;
        if (isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                default:
                    resultIndexCall = ApiClient.getApi().getIndexFastServiceDaily(station.getStationId(), dateParts.toString());
            }
        } else {
            resultIndexCall = ApiClient.getApi().getIndexDaily(station.getStationId(), dateParts.toString());
        }
        resultIndexCall.enqueue(new Callback<IndexDataSet>() {
            @Override
            public void onResponse(@NonNull Call<IndexDataSet> call, Response<IndexDataSet> response) {
                if(response.isSuccessful()) {
                    if(response.body() != null) {
                        IndexDataSet resultIndex = response.body();
                        station.setIndexDataSet(resultIndex);
                        indexDailyReceivedListener.onIndexDailyReceivedListener(station.getIndexDataSet());
                    }
                    else {
                        indexDailyReceivedListener.onIndexDailyReceivedListener(null);
                    }
                } else {
                    String errorBody = null;
                    try {
                        errorBody=response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    LogUtil.e("getDaily NotSuccessful " + call.request().url()+ " " + response.code() + "-" + response.message() + " " + errorBody);
                    indexDailyReceivedListener.onIndexDailyReceivedListener(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<IndexDataSet> call, @NonNull Throwable t) {
                LogUtil.e("getDaily " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                indexDailyReceivedListener.onIndexDailyReceivedListener(null);
            }
        });
    }

    /**
     * Returns the color of the lowest worst-index value among stations that have a latest entry,
     * or "white" when there are none. Entries whose worst index value is -9999 are skipped. It
     * reads entries already stored on the stations and makes no request.
     */
    public static String getLowerIndexColor(List<Station> stationsList){
        if(stationsList.size()==0){
            return "white";
        }
        if(stationsList.size()==1) {
            // Single-station shortcut: that station's color, or "white" if it has no usable entry.
            if (stationsList.get(0).getIndexLatest() == null || stationsList.get(0).getIndexLatest().getWorstIndex().getIndexValue() == -9999) {
                return "white";
            } else {
                return stationsList.get(0).getIndexLatest().getWorstIndex().getColor();
            }
        }

        // The first usable station seeds the minimum. If no station is usable, the seed stays at
        // Integer.MAX_VALUE with "white", and the second loop changes nothing.
        Integer worstIndex= Integer.MAX_VALUE;
        String worstColor="white";
        for (Station station:stationsList){
            if(station.getIndexLatest() == null || station.getIndexLatest().getWorstIndex().getIndexValue() == -9999){
                continue;
            }
            worstIndex=station.getIndexLatest().getWorstIndex().getIndexValueInt();
            worstColor=station.getIndexLatest().getWorstIndex().getColor();
            break;
        }

        for (Station station:stationsList){
            if(station.getIndexLatest() == null || station.getIndexLatest().getWorstIndex().getIndexValue() == -9999){
                continue;
            }
            // Strict comparison keeps the earliest station on ties. Example: worst values 3, 1, 1
            // and 5 seed with 3, switch to the first 1, ignore the second 1 and then 5, and return
            // the first 1's color.
            if(worstIndex>station.getIndexLatest().getWorstIndex().getIndexValueInt()){
                worstIndex=station.getIndexLatest().getWorstIndex().getIndexValueInt();
                worstColor=station.getIndexLatest().getWorstIndex().getColor();
            }
        }
        return worstColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the station is written; the Parcel constructor must read it back in the same
        // position.
        dest.writeParcelable(this.station, 0);
    }

    protected Index(Parcel in) {
        // The Station class loader is needed so that readParcelable can find Station's creator.
        this.station = in.readParcelable(Station.class.getClassLoader());
    }

    public static final Creator<Index> CREATOR = new Creator<Index>() {
        public Index createFromParcel(Parcel source) {
            return new Index(source);
        }

        public Index[] newArray(int size) {
            return new Index[size];
        }
    };
}
