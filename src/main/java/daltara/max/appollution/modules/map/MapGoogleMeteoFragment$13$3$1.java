/*
 * Applies one region's latest data on the UI thread. It refreshes the progress bar and label from
 * the shared counter, hides them once the counter reaches the size of regionListGlobal, and draws
 * the region for the current pollutant.
 */
package daltara.max.appollution.modules.map;

import daltara.max.apiadapter.models.Region;
import daltara.max.appollution.R;

class MapGoogleMeteoFragment$13$3$1 implements Runnable {
   final MapGoogleMeteoFragment$13$3 this$2;
   final Region val$region;

   MapGoogleMeteoFragment$13$3$1(MapGoogleMeteoFragment$13$3 outer, Region region) {
      this.this$2 = outer;
      this.val$region = region;
   }

   @Override
   public void run() {
      // The guard here is getActivity() rather than isAdded(), so nothing is drawn once the
      // activity is gone.
      if(this.this$2.this$1.this$0.getActivity() != null) {
         this.this$2.this$1.this$0.progressBar.setProgress(this.this$2.this$1.this$0.progressStatusValue());
         this.this$2.this$1.this$0.tvProgressBar.setText(this.this$2.this$1.this$0.progressStatusValue() + "/" + this.this$2.this$1.this$0.progressBar.getMax() + " " + this.this$2.this$1.this$0.getString(R.string.regions));
         // For example, with 5 regions a counter of 5 sets both views to 8, which is View.GONE.
         if(this.this$2.this$1.this$0.progressStatusValue() >= this.this$2.this$1.this$0.regionListGlobal.size()) {
            this.this$2.this$1.this$0.progressBar.setVisibility(8);
            this.this$2.this$1.this$0.tvProgressBar.setVisibility(8);
         }

         this.this$2.this$1.this$0.drawRegion(MapBaseFragment.monPollIdDraw, this.val$region);
      }

   }
}
