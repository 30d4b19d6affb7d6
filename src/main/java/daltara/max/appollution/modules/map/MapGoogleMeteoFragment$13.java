/*
 * Handles the region list reply that starts the map load. It resets the progress counter, stores
 * the regions in regionListGlobal, wipes the saved station locations and posts the progress bar
 * setup to the UI thread. For each region it then requests the latest data and the latest index,
 * each with its own listener that later updates progress or draws. It also writes that region's
 * stations into the location store.
 */
package daltara.max.appollution.modules.map;

import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.utils.LogUtil;

import java.util.Iterator;

class MapGoogleMeteoFragment$13 implements Regions.RegionsReceivedListener {
   final MapGoogleMeteoFragment this$0;

   MapGoogleMeteoFragment$13(MapGoogleMeteoFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onRegionsReceivedListener(Regions regions) {
      if(this.this$0.getActivity() != null) {
         if(regions != null) {
            // The reset comes before any request below is sent, so the listeners count replies
            // from the fresh value.
            this.this$0.progressStatusInit();
            this.this$0.regionListGlobal = regions.getRegions();
            LogUtil.e("getRegions=" + EnvistaDataManager.getInstance().getRegions() + " regionListGlobal=" + this.this$0.regionListGlobal);
            StationLocationDbAdapter adapter = new StationLocationDbAdapter(this.this$0.getActivity());
            adapter.open();
            // All stored locations are cleared first, so afterwards the store holds only the
            // stations of the regions in this reply.
            adapter.deleteAllStationLocations();
            adapter.close();
            this.this$0.getActivity().runOnUiThread(new MapGoogleMeteoFragment$13$1(this, regions));
            LogUtil.e("for regionList requests (region-indexLast stationsOfRegion-data)  ");
            Iterator regionIterator = this.this$0.regionListGlobal.iterator();

            while(regionIterator.hasNext()) {
               Region region = (Region)regionIterator.next();
               byte variant = -1;
               switch("Kent".hashCode()) {
               case 2123250:
                  if("Kent".equals("Kent")) {
                     variant = 0;
                  }
               }

               // Whatever value variant ends with, case 0 and default share one body, so every
               // region takes the same path.
               switch(variant) {
               case 0:
               default:
                  region.data.getLatestDataAllByRegionId(region, new MapGoogleMeteoFragment$13$3(this));

                  // The Integer argument is read from the HoursBackLatestData_IndexStation
                  // resource.
                  region.index.getLatestIndexAllByRegionId(region, Integer.valueOf(ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation)), new MapGoogleMeteoFragment$13$4(this, region));
                  // The store is opened and closed around each region's stations, so one open
                  // covers one region's writes.
                  adapter.open();
                  Iterator stationIterator = region.getStationsList().iterator();

                  while(stationIterator.hasNext()) {
                     Station station = (Station)stationIterator.next();
                     adapter.createStationLocation(station.getStationId(), station.getName(), station.getLocation().getLatitude(), station.getLocation().getLongitude(), station.getRegionId());
                  }

                  adapter.close();
               }
            }
         }

      }
   }
}
