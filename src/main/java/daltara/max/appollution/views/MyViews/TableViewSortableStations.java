/*
 * Sets up the table's header texts and sort comparators from a list of monitors. Column 0 is the
 * station name, sorted by name. Monitor i takes column i+1: its header is the monitor's name, and
 * its comparator is built from the API flavour and that monitor's pollutant id. The column count
 * is set from the same list, so headers and comparators always cover the same columns.
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.util.AttributeSet;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.SimpleTableHeaderAdapter;

import java.util.List;

/**
 * The station table: a name column and a column per monitor, each sortable (by name, or worst value first).
 */
public class TableViewSortableStations extends SortableTableView<Station> {

    public TableViewSortableStations(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public void initHeaders(List<Monitor> monitors) {
        // One column per monitor plus the name column, so three monitors give four columns.
        String[] headers = new String[monitors.size() + 1];
        headers[0] = getContext().getString(R.string.station);
        setColumnCount(headers.length);
        setColumnComparator(0, StationsComparatorFactory.getNAME_SORT_StationsComparator());
        for (int i = 0; i < monitors.size(); i++) {
            headers[i + 1] = monitors.get(i).getName();
            // The comparator's index i+1 matches headers[i+1], which keeps each header text paired
            // with its sort.
            setColumnComparator(i + 1, StationsComparatorFactory.getValueIndexOrMonitor_StationsComparator(EnviApi.getFlavor(), monitors.get(i).getPollutantId()));
        }
        // The header adapter is set only once the array is completely filled.
        setHeaderAdapter(new SimpleTableHeaderAdapter(getContext(), headers));
    }
}
