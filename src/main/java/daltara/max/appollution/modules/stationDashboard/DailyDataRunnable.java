/*
 * Redraws the listener's fragment from its current station field in a fixed order: date/time
 * views, chart views, then the chart list from addCharts.
 */
package daltara.max.appollution.modules.stationDashboard;

class DailyDataRunnable implements Runnable {
    final DailyDataListener listener;

    DailyDataRunnable(DailyDataListener dailydatalistener) {
        listener = dailydatalistener;
    }

    public void run() {
        listener.fragment.buildDateTimeViews(listener.fragment.station);
        listener.fragment.buildChartsViews(listener.fragment.station);
        listener.fragment.addCharts(listener.fragment.station);
    }
}
