/*
 * Handles one region's latest index reply. When an activity exists and the reply is non-null, it
 * logs the requested region's id and posts a redraw of that region. Unlike the data listener, it
 * leaves the progress counter alone.
 */
package daltara.max.appollution.modules.map;

import daltara.max.apiadapter.models.Region;
import daltara.max.appollution.utils.LogUtil;

class MapGoogleMeteoFragment$13$4 implements Region.RegionIndexLatestReceivedListener {
   final MapGoogleMeteoFragment$13 this$1;
   final Region val$region;

   MapGoogleMeteoFragment$13$4(MapGoogleMeteoFragment$13 outer, Region region) {
      this.this$1 = outer;
      this.val$region = region;
   }

   @Override
   public void onRegionIndexLatestReceivedListener(Region receivedRegion) {
      if(this.this$1.this$0.getActivity() != null) {
         if(receivedRegion != null) {
            this.this$1.this$0.getActivity().runOnUiThread(new MapGoogleMeteoFragment$13$4$1(this));
         }

         if(receivedRegion != null) {
            LogUtil.e(this.val$region.getRegionId() + "");
            receivedRegion.getRegionId();
            this.val$region.getRegionId();
            // The redraw uses val$region, the region sent with the request, not receivedRegion.
            this.this$1.this$0.getActivity().runOnUiThread(new MapGoogleMeteoFragment$13$4$2(this));
         }
      }

   }
}
