/*
 * Singleton that puts a local file store and a remote store behind one EnvistaDataStore. Region
 * lists are requested from both stores at once, each on its own new thread. Per-region refreshes
 * and daily station index requests go only to the remote store. The startTime field is instance
 * state written whenever a refresh subscription starts, by either refresh method.
 */
package daltara.max.apiadapter.data.repositories;

import daltara.max.apiadapter.data.EnvistaDataStore;
import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;
import daltara.max.apiadapter.data.remote.RemoteEnvistaDataStore;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class EnvistaDataRepository implements EnvistaDataStore {

    /**
     * Built eagerly when the class loads; getInstance always returns this one object, made with
     * the no-argument constructor.
     */
    private static final EnvistaDataRepository instance = new EnvistaDataRepository();

    public static EnvistaDataRepository getInstance() {
        return instance;
    }

    private long startTime;
    private LocalFileEnvistaDataStore mLocalFileEnvistaDataStore;
    private RemoteEnvistaDataStore mRemoteEnvistaDataStore;

    private EnvistaDataRepository() {
        // The fields have no initializers, so both checks are true here and a new local and a new
        // remote store are always created.
        if (mLocalFileEnvistaDataStore == null)
            mLocalFileEnvistaDataStore = new LocalFileEnvistaDataStore();
        if (mRemoteEnvistaDataStore == null)
            mRemoteEnvistaDataStore = new RemoteEnvistaDataStore();

    }

    private EnvistaDataRepository(LocalFileEnvistaDataStore localFileEnvistaDataStore, RemoteEnvistaDataStore remoteEnvistaDataStore) {

        // Defaults are created only when both arguments are null; if just one is null, that null
        // is kept.
        if ((localFileEnvistaDataStore == null) && (remoteEnvistaDataStore == null)) {
            localFileEnvistaDataStore = new LocalFileEnvistaDataStore();
            remoteEnvistaDataStore = new RemoteEnvistaDataStore();
        }

        this.mLocalFileEnvistaDataStore = localFileEnvistaDataStore;
        this.mRemoteEnvistaDataStore = remoteEnvistaDataStore;
    }

    /**
     * Get the list of regions from the local repository and
     * the remote data source.
     */
    @Override
    public Observable<Regions> getRegions() {
        // mergeDelayError passes on lists from both stores in arrival order, so subscribers must
        // handle more than one; an error from one store is held back until the other finishes, so
        // the other store's list still arrives.
        return Observable.mergeDelayError(
                mLocalFileEnvistaDataStore.getRegions().subscribeOn(Schedulers.newThread()),
                mRemoteEnvistaDataStore.getRegions().subscribeOn(Schedulers.newThread())
        );
    }

    public Observable<Region> updateDataIndexForRegions(final @NotNull Regions mRegions) {
        // A one-element array lets the anonymous callbacks add to it; each region's elapsed
        // milliseconds are added on termination.
        final Long[] totalSeconds = {0L};

        if (mRegions.getRegions() != null) {
            // Each region gets its own subscription started right here, and the method does not
            // wait for them, so the regions emitted below may not yet hold the new data and index.
            for (Region r : mRegions.getRegions())
                Observable.zip(
                        mRemoteEnvistaDataStore.getRegionLatestData(r)
                                .subscribeOn(Schedulers.newThread()),
                        mRemoteEnvistaDataStore.getRegionLatestIndex(r)
                                .subscribeOn(Schedulers.newThread()),
                        new Func2<Region, Region, Region>() {
                            @Override
                            public Region call(Region mData, Region mIndex) {
                                // zip waits for one item from each source and keeps only the
                                // data-side Region; the index-side item is dropped.
                                return mData;
                            }
                        })
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // Every region's subscription writes this same field, so with
                                // several regions in flight it holds the latest start time.
                                startTime = System.currentTimeMillis();
                            }
                        })
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                long endTime = System.currentTimeMillis();
                                long totalTime = endTime - startTime;
                                totalSeconds[0] = totalSeconds[0] + totalTime;
                            }
                        })
                        .subscribe(new Action1<Region>() {
                            @Override
                            public void call(Region region) {
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed request leaves this region as it was.
                            }
                        })
            ;

            return Observable.from(mRegions.getRegions());
        }
        // A null region list yields an empty Observable instead of an error.
        return Observable.empty();
    }

    public Observable<Region> updateDataIndexForRegion(final @NotNull Region mRegion) {
        if (mRegion != null) {
            // Unlike updateDataIndexForRegions, the zipped Observable is returned unsubscribed, so
            // nothing is requested until the caller subscribes, and errors reach the caller.
            return Observable.zip(
                    mRemoteEnvistaDataStore.getRegionLatestData(mRegion)
                            .subscribeOn(Schedulers.newThread()),
                    mRemoteEnvistaDataStore.getRegionLatestIndex(mRegion)
                            .subscribeOn(Schedulers.newThread()),
                    new Func2<Region, Region, Region>() {
                        @Override
                        public Region call(Region mData, Region mIndex) {
                            return mData;
                        }
                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            startTime = System.currentTimeMillis();
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            long totalTime = System.currentTimeMillis() - startTime;
                        }
                    });
        }
        // Reached only when mRegion is null.
        return Observable.empty();
    }

    public Observable<Station> getStationDailyIndex(final @NotNull Station mStation, Date mDate) {
        // The request runs on the IO scheduler and the updated Station is delivered on the Android
        // main thread, so the subscriber may touch UI directly.
        return mRemoteEnvistaDataStore.getStationDailyIndex(mStation, mDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }
}
