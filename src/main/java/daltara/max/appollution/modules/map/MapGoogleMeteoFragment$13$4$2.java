/*
 * Draws on the UI thread the region captured when its index request was sent, using the pollutant
 * held in the static monPollIdDraw.
 */
package daltara.max.appollution.modules.map;

class MapGoogleMeteoFragment$13$4$2 implements Runnable {
   final MapGoogleMeteoFragment$13$4 this$2;

   MapGoogleMeteoFragment$13$4$2(MapGoogleMeteoFragment$13$4 outer) {
      this.this$2 = outer;
   }

   @Override
   public void run() {
      this.this$2.this$1.this$0.drawRegion(MapBaseFragment.monPollIdDraw, this.this$2.val$region);
   }
}
