// Stand-in for SortableTableView's TableDataAdapter (de.codecrafters.tableview, not served): an
// ArrayAdapter over the caller's own list whose rows are built from getCellView(row, column, parent),
// one cell per table column.
package de.codecrafters.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.List;

public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {

    private final List<T> data;
    // Set by SortableTableView.
    int columnCount;

    public TableDataAdapter(Context context, List<T> data) {
        super(context, 0, data);
        this.data = data;
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public T getRowData(int rowIndex) {
        return getItem(rowIndex);
    }

    /** The list given to the constructor (not a copy); the table sorts it in place. */
    public List<T> getData() {
        return data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        for (int column = 0; column < columnCount; column++) {
            View cell = getCellView(position, column, row);
            row.addView(cell, SortableTableView.columnParams(cell));
        }
        return row;
    }
}
