/*
 * Runs on the UI thread once the region list arrives. It sets the progress bar maximum to the
 * region count and shows the counter as a count/max label.
 */
package daltara.max.appollution.modules.map;

import daltara.max.apiadapter.models.Regions;
import daltara.max.appollution.R;

class MapGoogleMeteoFragment$13$1 implements Runnable {
   final MapGoogleMeteoFragment$13 this$1;
   final Regions val$regions;

   MapGoogleMeteoFragment$13$1(MapGoogleMeteoFragment$13 outer, Regions regions) {
      this.this$1 = outer;
      this.val$regions = regions;
   }

   @Override
   public void run() {
      // Stops early when the fragment is detached, because getString needs an attached fragment.
      if(!this.this$1.this$0.isAdded()) {
         return;
      }

      this.this$1.this$0.progressBar.setMax(this.val$regions.getRegions().size());
      this.this$1.this$0.tvProgressBar.setText(this.this$1.this$0.progressStatusValue() + "/" + this.this$1.this$0.progressBar.getMax() + " " + this.this$1.this$0.getString(R.string.regions));
   }
}
