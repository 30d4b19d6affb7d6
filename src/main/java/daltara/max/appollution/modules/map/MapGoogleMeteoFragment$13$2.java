/*
 * Receives one station's daily monitor data and counts the reply toward the fragment's shared
 * progress. It cuts each monitor down to its latest value, then hands the drawing to the UI
 * thread.
 */
package daltara.max.appollution.modules.map;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;

import java.util.Iterator;
import java.util.List;

class MapGoogleMeteoFragment$13$2 implements Data.DataDailyReceivedListener {
   final MapGoogleMeteoFragment$13 this$1;
   final Station val$station;

   MapGoogleMeteoFragment$13$2(MapGoogleMeteoFragment$13 outer, Station station) {
      this.this$1 = outer;
      this.val$station = station;
   }

   @Override
   public void onDataDailyReceivedListener(List<Monitor> monitors) {
      // The counter goes up before the null check, so a null reply still advances progress.
      this.this$1.this$0.progressStatusIncrement();
      if(monitors != null) {
         Iterator monitorIterator = monitors.iterator();

         // Keep only the most recent value of each monitor
         while(monitorIterator.hasNext()) {
            Monitor monitor = (Monitor)monitorIterator.next();
            // For values [a, b, c], c becomes the latest value and the list is emptied. A monitor
            // with no values is left untouched.
            if(monitor.getMonitorValuesList().size() >= 1) {
               monitor.setMonitorLatestValue((MonitorValue)monitor.getMonitorValuesList().get(monitor.getMonitorValuesList().size() - 1));
               monitor.getMonitorValuesList().clear();
            }
         }

         // No UI work is posted once the fragment has lost its activity.
         if(this.this$1.this$0.getActivity() != null) {
            this.this$1.this$0.getActivity().runOnUiThread(new MapGoogleMeteoFragment$13$2$1(this));
         }
      }

   }
}
