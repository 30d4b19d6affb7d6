/*
 * Handles the daily-data callback for a StationDashboardFloodsFragment. If the fragment still has
 * an activity, it posts a DailyDataRunnable to the UI thread to redraw the fragment; the monitor
 * list passed in is not read.
 */
package daltara.max.appollution.modules.stationDashboard;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Monitor;

import java.util.List;

class DailyDataListener implements Data.DataDailyReceivedListener {
    final StationDashboardFloodsFragment fragment;

    DailyDataListener(StationDashboardFloodsFragment stationdashboardfloodsfragment) {
        fragment = stationdashboardfloodsfragment;
    }

    public void onDataDailyReceivedListener(List<Monitor> list) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new DailyDataRunnable(this));
    }
}
