/*
 * Applies one station's daily data on the UI thread. It advances the progress bar and label, hides
 * both once the shared counter reaches the station total, then draws the station and re-clusters
 * the markers.
 */
package daltara.max.appollution.modules.map;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;

class MapGoogleMeteoFragment$13$2$1 implements Runnable {
   final MapGoogleMeteoFragment$13$2 this$2;

   MapGoogleMeteoFragment$13$2$1(MapGoogleMeteoFragment$13$2 outer) {
      this.this$2 = outer;
   }

   @Override
   public void run() {
      if(!this.this$2.this$1.this$0.isAdded()) {
         return;
      }

      this.this$2.this$1.this$0.progressBar.setProgress(this.this$2.this$1.this$0.progressStatusValue());
      this.this$2.this$1.this$0.tvProgressBar.setText(this.this$2.this$1.this$0.progressStatusValue() + "/" + this.this$2.this$1.this$0.progressBar.getMax() + " " + this.this$2.this$1.this$0.getString(R.string.regions));
      // The threshold is recounted on each run from the stations of every region in
      // regionListGlobal. 8 is View.GONE, so the bar and label leave the layout.
      if(this.this$2.this$1.this$0.progressStatusValue() >= Station.getStationsFromRegions(this.this$2.this$1.this$0.regionListGlobal).size()) {
         this.this$2.this$1.this$0.progressBar.setVisibility(8);
         this.this$2.this$1.this$0.tvProgressBar.setVisibility(8);
      }

      this.this$2.this$1.this$0.drawStation(MapBaseFragment.monPollIdDraw, this.this$2.val$station);
      // Re-clustering after each draw groups the marker just added with the others.
      this.this$2.this$1.this$0.mClusterManager.cluster();
   }
}
