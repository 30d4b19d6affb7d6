/*
 * Performs the redraw for DailyDataListenerAlt, reading the fragment's station field when run
 * rather than when posted, then rebuilding date/time views, chart views and the chart list.
 */
package daltara.max.appollution.modules.stationDashboard;

class DailyDataRunnableAlt implements Runnable {
    final DailyDataListenerAlt listener;

    DailyDataRunnableAlt(DailyDataListenerAlt dailydatalisteneralt) {
        listener = dailydatalisteneralt;
    }

    public void run() {
        listener.fragment.buildDateTimeViews(listener.fragment.station);
        listener.fragment.buildChartsViews(listener.fragment.station);
        listener.fragment.addCharts(listener.fragment.station);
    }
}
