/*
 * Holds app-wide data in one instance created at class load: the advisory, the region list, a
 * virtual station and the Android Context that the local file store reads through getInstance().
 * The advisory and region getters serve the held copy when there is one and otherwise fetch, the
 * advisory through Advisory.getAdvisory and regions through EnvistaDataRepository. Rx then
 * subscribes on an I/O thread and delivers on the main thread. setContext must be called before
 * any code reads files through getContext().
 */
package daltara.max.apiadapter.data;

import android.content.Context;

import androidx.annotation.Nullable;

import daltara.max.apiadapter.data.repositories.EnvistaDataRepository;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EnvistaDataManager {

    private Advisory advisoryGlobal;
    private Regions regions;
    private Station virtualStation;

    /**
     * Starting with an empty Regions gives setRegionListGlobal and the cache check in getRegions
     * an object to work on.
     */
    private EnvistaDataManager(){regions = new Regions();}
    /**
     * Set when the class loads and never set back to null here, so both getters return this same
     * object.
     */
    private static EnvistaDataManager mInstance = new EnvistaDataManager();
    private Context context;


    public static synchronized EnvistaDataManager getInstance() {
        if(mInstance == null) {
            mInstance = new EnvistaDataManager();
        }
        return mInstance;
    }


    public static EnvistaDataManager getInstanceUsingDoubleLocking() {
        if(mInstance == null) {
            synchronized (EnvistaDataManager.class) {
                if (mInstance == null) {
                    mInstance = new EnvistaDataManager();
                }
            }
        }
        return mInstance;
    }

    public void setAdvisoryGlobal(Advisory advisoryGlobal) {
        this.advisoryGlobal = advisoryGlobal;
    }

    public Advisory getAdvisoryGlobal() {
        return advisoryGlobal;
    }

    /**
     * A null discardCache counts as false. With an advisory held and no discard request, the
     * listener is called at once; otherwise the fetched advisory replaces advisoryGlobal, even
     * when it is null, before the listener gets it.
     */
    public void getAdvisoryGlobal(@Nullable Boolean discardCache, Advisory.AdvisoryReceivedListener advisoryReceivedListener) {
        discardCache = (discardCache == null ? false : discardCache);
        if (advisoryGlobal != null && discardCache == false) {
            advisoryReceivedListener.onAdvisoryReceivedListener(advisoryGlobal);
        } else {
            Advisory.getAdvisory(new Advisory.AdvisoryReceivedListener() {
                @Override
                public void onAdvisoryReceivedListener(Advisory advisory) {
                    advisoryGlobal = advisory;
                    advisoryReceivedListener.onAdvisoryReceivedListener(advisoryGlobal);
                    if (advisoryGlobal!=null && advisoryGlobal.getAdvisoryItemList()!=null) {
                        advisoryGlobal.getAdvisoryItemList().size();
                    }
                }
            });

        }
    }

    public void setRegions(Regions regions) {
        this.regions = regions;
    }

    public Regions getRegions() {
        return regions;
    }

    /**
     * Replaces the list inside the held Regions, so after setRegions(null) this throws
     * NullPointerException.
     */
    public void setRegionListGlobal(List<Region> regionList) {
        this.regions.setRegions(regionList);
    }

    public Station getVirtualStation() {
        return virtualStation;
    }

    public void setVirtualStation(Station virtualStation) {
        this.virtualStation = virtualStation;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The held regions are served only when they contain at least one region and forceLoad is not
     * true; a null forceLoad counts as false. The listener is called only on this cached path, at
     * once and before anyone subscribes, and the fetch branch leaves the regions field as it is.
     */
    public Observable<Regions> getRegions(@Nullable Boolean forceLoad, @Nullable Regions.RegionsReceivedListener regionsReceivedListener) {
        forceLoad = (forceLoad == null ? false : forceLoad);
        if ( regions!=null && regions.getRegions() != null && regions.getRegions().size()!=0 && forceLoad == false) {
            if (regionsReceivedListener != null) {
                regionsReceivedListener.onRegionsReceivedListener(regions);
            }
            Observable<Regions> regionsObservable =
                    Observable.just(regions)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
            return regionsObservable;
        } else {
            // retry(3) resubscribes up to three times after an error, fetching again each time,
            // before passing it on; cache() then keeps the outcome for later subscribers.
            Observable<Regions> regionsObservable =
                    EnvistaDataRepository
                            .getInstance()
                            .getRegions()
                            .retry(3)
                            .cache()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
            return regionsObservable;
        }
    }

    /**
     * Sends the held regions to the repository; cache() lets several subscribers share one update
     * run instead of each starting a new one.
     */
    public Observable<Region> updateDataIndexForRegions() {
        Observable<Region> regionsObservable =
                EnvistaDataRepository.getInstance().updateDataIndexForRegions(regions)
                        .cache()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
        return regionsObservable;
    }


    /**
     * Unlike updateDataIndexForRegions, no schedulers are set here, so the subscriber's thread
     * choice applies.
     */
    public Observable<Region> updateDataIndexForRegion(Region regionWithNoData) {
        Observable<Region> regionObservable =
                EnvistaDataRepository.getInstance().updateDataIndexForRegion(regionWithNoData)
                        .cache();
        return regionObservable;
    }
}
