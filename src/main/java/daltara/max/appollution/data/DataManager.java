/*
 * Keeps one process-wide cache of the advisory, the region list and a virtual station. The
 * callback-based getters fetch only when the cache is empty or a refresh is forced; otherwise they
 * answer at once with the cached value. When a region list arrives, it is cached, the stored
 * station locations are rebuilt from every region's stations, and latest data and index requests
 * are started for each region before the caller's listener is invoked. The fields are plain
 * instance fields with no synchronization.
 */
package daltara.max.appollution.data;

import androidx.annotation.Nullable;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.LogUtil;

import java.util.List;

public class DataManager {

    /**
     * The instance is created when the class initializes, so both accessors below return that same
     * object.
     */
    private static DataManager mInstance = new DataManager();


    // Private constructor
    private DataManager() {
    }

    // "Thread safe" Singleton
    public static synchronized DataManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataManager();
        }
        return mInstance;
    }

    // Double-Check Locking
    public static DataManager getInstanceUsingDoubleLocking() {
        if (mInstance == null) {
            synchronized (DataManager.class) {
                if (mInstance == null) {
                    mInstance = new DataManager();
                }
            }
        }
        return mInstance;
    }


    //Advisory
    private Advisory advisoryGlobal;
    private Advisory getAdvisoryGlobal() {
        return advisoryGlobal;
    }
    /**
     * A null `isForceRefresh` counts as false; the fetch happens only when nothing is cached or a
     * refresh is forced, and otherwise the listener is called at once with the cached advisory.
     */
    private void getAdvisoryGlobal(@Nullable Boolean isForceRefresh, final Advisory.AdvisoryReceivedListener advisoryReceivedListener) {
        if(isForceRefresh == null)
            isForceRefresh = false;

        if (advisoryGlobal == null|| isForceRefresh) {
            Advisory.getAdvisory(new Advisory.AdvisoryReceivedListener(){
                @Override
                public void onAdvisoryReceivedListener(Advisory advisory) {
                    // The cache is updated before the caller is notified, even with a null
                    // advisory, so a null result leaves the cache empty and the next call fetches
                    // again.
                    advisoryGlobal = advisory;
                    advisoryReceivedListener.onAdvisoryReceivedListener(advisory);
                    if(advisoryGlobal != null && advisoryGlobal.getAdvisoryItemList() != null)
                        advisoryGlobal.getAdvisoryItemList().size();
                }
            });
        } else {
            advisoryReceivedListener.onAdvisoryReceivedListener(advisoryGlobal);
        }

    }
    public void setAdvisoryGlobal(Advisory advisoryGlobal) {
        this.advisoryGlobal = advisoryGlobal;
    }


    //Regions
    private List<Region> regionListGlobal;
    public List<Region> getRegionListGlobal() {
        return regionListGlobal;
    }
    /**
     * Follows the same cache-or-fetch rule as the advisory getter, but a fresh list also rebuilds
     * the stored station locations.
     */
    public void getRegionListGlobal(@Nullable Boolean isForceRefresh, final Regions.RegionListReceivedListener regionsReceivedListener) {
        if(isForceRefresh == null)
            isForceRefresh = false;

        if (regionListGlobal == null|| isForceRefresh) {
            Regions.getRegions(new Regions.RegionListReceivedListener(){
                @Override
                public void onRegionListReceivedListener(List<Region> regionList) {
                    // A null list is passed straight to the caller and the previously cached list
                    // is kept unchanged.
                    if(regionList == null){
                        regionsReceivedListener.onRegionListReceivedListener(null);
                        return;
                    }
                        
                    LogUtil.e("received regionList.size=" + regionList.size());
                    regionListGlobal = regionList;

                    StationLocationDbAdapter stationLocationDbAdapter = new StationLocationDbAdapter(ApplicationMy.getAppContext());
                    stationLocationDbAdapter.open();
                    // Every stored station location is deleted before reinserting, so the table
                    // ends up holding exactly the stations of the newly received regions.
                    stationLocationDbAdapter.deleteAllStationLocations();

                    LogUtil.e("for regionList requests(Index + Data)");
                    for(Region region : regionList){
                        for(Station station : region.getStationsList()) {
                            stationLocationDbAdapter.open();
                            // Each station is written with its id, name, latitude, longitude and
                            // region id; `open()` is called again before every insert.
                            stationLocationDbAdapter.createStationLocation(station.getStationId(), station.getName(), station.getLocation().getLatitude(), station.getLocation().getLongitude(), station.getRegionId());
                        }
                        // Both per-region requests use callbacks with empty bodies, so nothing in
                        // this method waits on their results or reacts to them.
                        region.data.getLatestDataAllByRegionId(region, new Region.RegionDataLatestReceivedListener(){
                            @Override
                            public void onRegionDataLatestReceivedListener(Region region) {
                            }
                        });
                        // The hours-back value passed to the index request comes from the integer
                        // resource `HoursBackLatestData_IndexStation`.
                        region.index.getLatestIndexAllByRegionId(region, ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),new Region.RegionIndexLatestReceivedListener(){
                            @Override
                            public void onRegionIndexLatestReceivedListener(Region region) {
                            }
                        });
                    }
                    stationLocationDbAdapter.close();
                    // The caller receives the list after the station table has been rebuilt and
                    // the database closed.
                    regionsReceivedListener.onRegionListReceivedListener(regionListGlobal);

                }
            });
        } else {
            regionsReceivedListener.onRegionListReceivedListener(regionListGlobal);
        }

    }
    /**
     * Replaces the cache directly, without touching the stored station locations.
     */
    public void setRegionListGlobal(List<Region> regionListGlobal) {
        this.regionListGlobal = regionListGlobal;
    }


    //Virtual Station
    private Station virtualStation;
    public Station getVirtualStation() {
        return virtualStation;
    }
    public void setVirtualStation(Station virtualStation) {
        this.virtualStation = virtualStation;
    }


}
