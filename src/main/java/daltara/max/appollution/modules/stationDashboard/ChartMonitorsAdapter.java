package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists chart rows; each row builds its own view, and rows of one item type share recycled views.
 */
public class ChartMonitorsAdapter extends ArrayAdapter<ChartMonitorItem> {

    public ChartMonitorsAdapter(Context context, List<ChartMonitorItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(position, convertView, getContext());
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        // item types 0 (bar), 1 (line) and 3 (combined)
        return 4;
    }
}
