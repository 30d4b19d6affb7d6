/*
 * Listens for one region's latest data. It advances the fragment's shared progress counter on the
 * calling thread, then posts the region's UI update if an activity is still present.
 */
package daltara.max.appollution.modules.map;

import daltara.max.apiadapter.models.Region;

class MapGoogleMeteoFragment$13$3 implements Region.RegionDataLatestReceivedListener {
   final MapGoogleMeteoFragment$13 this$1;

   MapGoogleMeteoFragment$13$3(MapGoogleMeteoFragment$13 outer) {
      this.this$1 = outer;
   }

   @Override
   public void onRegionDataLatestReceivedListener(Region region) {
      this.this$1.this$0.progressStatusIncrement();
      if(this.this$1.this$0.getActivity() != null) {
         this.this$1.this$0.getActivity().runOnUiThread(new MapGoogleMeteoFragment$13$3$1(this, region));
      }

   }
}
