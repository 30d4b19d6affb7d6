/*
 * Reacts to the physical/virtual toggle on the map screen. It stores the chosen station kind in
 * the shared static pollutantModeDrawMap and rebuilds the fragment's listMadads menu for whichever
 * mode button was pressed last. It then resolves the draw map again against that menu and redraws
 * stations for its pollutant.
 */
package daltara.max.appollution.modules.map;

import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;

import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.models.PollutantModeDrawMap;

class MapGoogleMeteoFragment$1 implements SingleSelectToggleGroup.OnCheckedChangeListener {
   final MapGoogleMeteoFragment this$0;

   MapGoogleMeteoFragment$1(MapGoogleMeteoFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onCheckedChanged(SingleSelectToggleGroup group, int checkedId) {
      // Any other checked id leaves the station kind as it was, but the menu rebuild and redraw
      // below still run.
      switch(checkedId) {
      case R.id.choice_Physical:
         MapBaseFragment.pollutantModeDrawMap.setPhysicalStation(true);
         break;
      case R.id.choice_Virtual:
         MapBaseFragment.pollutantModeDrawMap.setPhysicalStation(false);
      }

      switch(this.this$0.btnlastPressed.getId()) {
      case R.id.btDailySummary:
         this.this$0.listMadads = AppConfig.Companion.getIndexModeMenu(MapBaseFragment.pollutantModeDrawMap);
         break;
      case R.id.btForecast:
         this.this$0.listMadads = AppConfig.Companion.getPollutantsModeMenu(MapBaseFragment.pollutantModeDrawMap);
         break;
      case R.id.btMeteo:
         this.this$0.listMadads = AppConfig.Companion.getMeteoModeMenu(MapBaseFragment.pollutantModeDrawMap);
      }

      // This comes after the menu rebuild because the inverse lookup needs the new list, and the
      // redraw takes its pollutant id from the result.
      MapBaseFragment.pollutantModeDrawMap = PollutantModeDrawMap.Utils.getInversePollutantModeDrawMap(MapBaseFragment.pollutantModeDrawMap, this.this$0.listMadads);
      this.this$0.drawStationsFromGlobalRegions(MapBaseFragment.pollutantModeDrawMap.getPollutantId());
   }
}
