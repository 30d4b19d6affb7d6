/*
 * Posted when a region's latest index arrives. Its body only tests whether the fragment still has
 * an activity.
 */
package daltara.max.appollution.modules.map;

class MapGoogleMeteoFragment$13$4$1 implements Runnable {
   final MapGoogleMeteoFragment$13$4 this$2;

   MapGoogleMeteoFragment$13$4$1(MapGoogleMeteoFragment$13$4 outer) {
      this.this$2 = outer;
   }

   @Override
   public void run() {
      if(this.this$2.this$1.this$0.getActivity() != null) {
         ;
      }

   }
}
