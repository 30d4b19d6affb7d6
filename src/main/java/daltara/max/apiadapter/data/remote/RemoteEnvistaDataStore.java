/*
 * Fetches regions, per-region latest data and index, and a station's daily index from the remote
 * API, returning each as an RxJava Observable. getRegions tags each received Regions with this
 * class's simple name as its source and adjusts monitors for two flavors. It then writes the
 * result to the local file store before subscribers see it. The other methods hand work to each
 * Region's data and index objects or to the daily index endpoint; getStationDailyIndex attaches
 * its result to the Station it was given and emits that same Station.
 */
package daltara.max.apiadapter.data.remote;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.EnvistaDataStore;
import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;
import daltara.max.apiadapter.models.DateParts;
import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;
import daltara.max.apiadapter.utils.MultitaskingUtils;

import java.util.Date;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class RemoteEnvistaDataStore implements EnvistaDataStore {
    @Inject
    LocalFileEnvistaDataStore mLocalFileEnvistaDataStore;

    public RemoteEnvistaDataStore() {
        LogUtil.d("constr localFileEnvistaDataStore:" + mLocalFileEnvistaDataStore);
        // The field has no initializer, so it is still null while this constructor runs and a new
        // local store is always created here; a value assigned to the field afterwards replaces
        // it.
        if (mLocalFileEnvistaDataStore == null) mLocalFileEnvistaDataStore = new LocalFileEnvistaDataStore();
    }

    public RemoteEnvistaDataStore(LocalFileEnvistaDataStore localFileEnvistaDataStore) {
        LogUtil.e("constr localFileEnvistaDataStore:" + localFileEnvistaDataStore);
        // Unlike the no-argument constructor, a null argument is stored as is, with no default
        // store created.
        this.mLocalFileEnvistaDataStore = localFileEnvistaDataStore;
    }

    @Override
    public Observable<Regions> getRegions() {
        LogUtil.e("Try Load from remote");
        return
                ApiClient.getApi().getRegionsObservable(true, EnviApi.getUnitConvertionIds())
                        .doOnNext(new Action1<Regions>() {
                            @Override
                            public void call(Regions regions) {
                                regions.source = RemoteEnvistaDataStore.this.getClass().getSimpleName();
                                LogUtil.e(regions.source + " received");

                                // Flavor-specific monitor adjustments by pollutant id
                                switch (EnviApi.getFlavor()) {
                                    // Only these two flavor strings enter the loop; any other
                                    // flavor leaves every monitor as received.
                                    case "appollution":
                                    case "SvivaNow":
                                        for (Region r : regions.getRegions()) {
                                            for (Station s : r.getStationsList())
                                                for (Monitor m : s.getMonitors())
                                                    switch (m.getPollutantId()) {
                                                        // Monitors with pollutant id 8 are switched off,
                                                        // those with id 3 get their units replaced, and
                                                        // every other id is left untouched.
                                                        case 8:
                                                            m.setActive(false);
                                                            break;
                                                        case 3:
                                                            m.setUnits("mg/m3");
                                                            break;
                                                    }
                                        }
                                        break;
                                }

                                // The save result is only logged; its value does not change what
                                // is emitted.
                                LogUtil.e("regionsToFile isSaved: " + mLocalFileEnvistaDataStore.saveRegionsToFile(regions));
                            }
                        })
                        ;
    }

    /**
     * Asks each region's data object for its latest data, then emits the same Region objects one
     * at a time in list order.
     */
    public Observable<Region> getRegionLatestData(final @NotNull Regions mRegions){
        {
            if (mRegions.getRegions() != null)
                for (Region r : mRegions.getRegions())
                    r.data.getLatestDataAllByRegionId(r);

            return Observable.from(mRegions.getRegions());
        }
    }

    public Observable<Region> getRegionLatestData(final @NotNull Region mRegion) {
        {
            // Emits whatever the region's data object produces for its latest-data request, turned
            // into an Observable with toObservable.
            return mRegion.data.getLatestDataAllByRegionIdObservable(mRegion).toObservable();
        }
    }


    /**
     * Index counterpart of the single-region getRegionLatestData; EnvistaDataRepository zips the
     * two for each region.
     */
    public Observable<Region> getRegionLatestIndex(final @NotNull Region mRegion) {
        {
            return mRegion.index.getLatestIndexAllByRegionIdObservable(mRegion).toObservable();
        }
    }

    /**
     * Requests one station's daily index for the day in mDate, sent as the DateParts string form,
     * and emits the same Station once the index set is attached.
     */
    public Observable<Station> getStationDailyIndex(final @NotNull Station mStation, Date mDate) {
        {
            LogUtil.e(MultitaskingUtils.printIsMainThread());
            DateParts mDateParts = new DateParts(mDate);
            return ApiClient.getApi().getIndexFastServiceDailyObservable(mStation.getStationId(), mDateParts.toString())
                    .flatMap(new Func1<IndexDataSet, Observable<? extends Station>>() {
                        @Override
                        public Observable<? extends Station> call(IndexDataSet indexDataSet) {
                            MultitaskingUtils.printIsMainThread();
                            // The response is stored on the caller's Station, so every holder of
                            // that object sees the new index set after this runs.
                            mStation.setIndexDataSet(indexDataSet);
                            return Observable.just(mStation);
                        }
                    })
            ;
        }
    }


    /**
     * Loads latest data for every region like the public Regions overload, but emits the whole
     * Regions container once instead of each Region.
     */
    private Observable<Regions> getRegionsLatestData(final @NotNull Regions mRegions) {
        {

            LogUtil.e("Try Load from remote");
            for (Region r : mRegions.getRegions())
                r.data.getLatestDataAllByRegionId(r);

            return Observable.just(mRegions);
        }
    }

    /**
     * Loads each region's latest index over the configured hours-back window and emits the regions
     * one at a time.
     */
    private Observable<Region> getRegionLatestIndex(final @NotNull Regions mRegions) {
        {
            if (mRegions.getRegions() != null)
                for (Region r : mRegions.getRegions())
                    r.index.getLatestIndexAllByRegionId(r, EnviApi.getHoursBackLatestData_IndexStation());

            return Observable.from(mRegions.getRegions());
        }
    }
}
