/*
 * Handles the daily-data callback like the non-Alt listener but posts a DailyDataRunnableAlt. With
 * no activity the callback is dropped, and the received monitor list is never read.
 */
package daltara.max.appollution.modules.stationDashboard;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Monitor;

import java.util.List;

class DailyDataListenerAlt implements Data.DataDailyReceivedListener {
    final StationDashboardFloodsFragment fragment;

    DailyDataListenerAlt(StationDashboardFloodsFragment stationdashboardfloodsfragment) {
        fragment = stationdashboardfloodsfragment;
    }

    public void onDataDailyReceivedListener(List<Monitor> list) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new DailyDataRunnableAlt(this));
    }
}
