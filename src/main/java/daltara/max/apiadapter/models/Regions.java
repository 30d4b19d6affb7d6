/*
 * Wraps the region list returned by the API and offers two ways to fetch it. One is an RxJava
 * Observable that runs on the IO scheduler and delivers to the Android main thread; the other is a
 * Retrofit callback. Both give their listener null on errors. getRegion looks up one loaded region
 * by id, and toString prints the source label and list size for logging.
 */
package daltara.max.apiadapter.models;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Regions {
    /**
     * Stays null until it is set or filled by Gson.
     */
    private List<Region> regions = null;
    /**
     * Transient, so Gson skips it; toString prints it.
     */
    public transient String source = "none";

    public interface RegionListReceivedListener {
        void onRegionListReceivedListener(@Nullable List<Region> regions);
    }

    /**
     * The listener gets the region list, or null on an error, on the main thread.
     */
    public static Observable<Regions> getRegions(RegionListReceivedListener regionListReceivedListener) {
        // Subscribing here starts the request at once. The listener receives the inner list, not
        // the wrapper, and null on any error.
        Observable<Regions> regionsObservable = ApiClient.getApi().getRegionsObservable(true, EnviApi.getUnitConvertionIds());
        regionsObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                regions -> regionListReceivedListener.onRegionListReceivedListener(regions.getRegions()),
                error -> regionListReceivedListener.onRegionListReceivedListener(null));
        // Returns the source observable as it was created, without the scheduler operators applied
        // above.
        return regionsObservable;
    }

    /**
     * The callback variant passes the whole Regions wrapper, or null when the response is
     * unsuccessful, has no body or fails; the unsuccessful and failed cases are logged.
     */
    public static void getRegions(final RegionsReceivedListener regionsReceivedListener) {
        ApiClient.getApi().getRegions(true, EnviApi.getUnitConvertionIds()).enqueue(new Callback<Regions>() {
            @Override
            public void onResponse(Call<Regions> call, Response<Regions> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Regions regions = response.body();
                        regions.getRegions();
                        regionsReceivedListener.onRegionsReceivedListener(regions);
                    } else {
                        regionsReceivedListener.onRegionsReceivedListener(null);
                    }
                } else {
                    LogUtil.e("getRegions NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    regionsReceivedListener.onRegionsReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<Regions> call, Throwable e) {
                LogUtil.e("getRegions " + e.getMessage() + " " + call.request().url() + " " + e.toString());
                e.printStackTrace();
                regionsReceivedListener.onRegionsReceivedListener(null);
            }
        });
    }

    public interface RegionsReceivedListener {
        void onRegionsReceivedListener(@Nullable Regions regions);
    }

    @Nullable
    public List<Region> getRegions() {
        return regions;
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    @Nullable
    public Region getRegion(Integer regionId) {
        // Ids are compared with equals on boxed Integers, so matching holds for any id value;
        // returns null when no region matches.
        for (Region region : regions) {
            if(region.getRegionId().equals(regionId)) return region;
        }
        return null;
    }

    @Override
    public String toString() {
        // When the list is unset the size stays null, so the log prints null instead of throwing.
        Integer regionSize = null;
        if(regions != null) regionSize = regions.size();
        return "Regions{" +
               "source=" + source +
               ", regions size:" + regionSize +
               "=" + regions +
               '}';
    }
}
