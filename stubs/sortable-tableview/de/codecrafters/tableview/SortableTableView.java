// Stand-in for SortableTableView (de.codecrafters.tableview, not served): a LinearLayout with a
// header row over a ListView backed by the TableDataAdapter. A header click sorts the data by that
// column's comparator (again on the same column: the other way round); a row click reports the row.
package de.codecrafters.tableview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.listeners.TableHeaderClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortableTableView<T> extends LinearLayout {

    private final LinearLayout headerView;
    private final ListView listView;
    private final SparseArray<Comparator<T>> columnComparators = new SparseArray<>();
    private final List<TableHeaderClickListener> headerClickListeners = new ArrayList<>();
    private final List<TableDataClickListener<T>> dataClickListeners = new ArrayList<>();
    private TableDataAdapter<T> dataAdapter;
    private TableHeaderAdapter headerAdapter;
    private int columnCount;
    private int sortedColumn = -1;
    private boolean sortedAscending;

    public SortableTableView(Context context, AttributeSet attributes) {
        // This stub passes the attributes only to LinearLayout and reads no table attributes such
        // as a column count or header colour from XML, unlike the library's table view, which
        // does.
        super(context, attributes);
        setOrientation(VERTICAL);
        headerView = new LinearLayout(context);
        headerView.setOrientation(HORIZONTAL);
        headerView.setBackgroundColor(Color.LTGRAY);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            T item = dataAdapter.getRowData(position);
            for (TableDataClickListener<T> listener : dataClickListeners) {
                listener.onDataClicked(position, item);
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Number of columns of the header and of every row; set it before the data shows. */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        renderHeader();
        if (dataAdapter != null) {
            dataAdapter.columnCount = columnCount;
            dataAdapter.notifyDataSetChanged();
        }
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        renderHeader();
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.columnCount = columnCount;
        // Keeps the chosen order when the adapter's data changes (e.g. after filtering).
        dataAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                sortData();
            }
        });
        sortData();
        listView.setAdapter(dataAdapter);
    }

    public void setColumnComparator(int columnIndex, Comparator<T> comparator) {
        columnComparators.put(columnIndex, comparator);
    }

    public void addHeaderClickListener(TableHeaderClickListener listener) {
        headerClickListeners.add(listener);
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        dataClickListeners.add(listener);
    }

    /** Sorts by the column's comparator; a column without one is left as it is. */
    public void sort(int columnIndex, boolean ascending) {
        if (columnComparators.get(columnIndex) == null) {
            return;
        }
        sortedColumn = columnIndex;
        sortedAscending = ascending;
        if (dataAdapter != null) {
            sortData();
            dataAdapter.notifyDataSetChanged();
        }
    }

    private void sortData() {
        if (dataAdapter == null || sortedColumn < 0) {
            return;
        }
        Comparator<T> comparator = columnComparators.get(sortedColumn);
        Collections.sort(dataAdapter.getData(), sortedAscending ? comparator : Collections.reverseOrder(comparator));
    }

    private void renderHeader() {
        headerView.removeAllViews();
        if (headerAdapter == null) {
            return;
        }
        for (int column = 0; column < columnCount; column++) {
            View header = headerAdapter.getHeaderView(column, headerView);
            final int columnIndex = column;
            header.setOnClickListener(v -> onHeaderClicked(columnIndex));
            headerView.addView(header, columnParams(header));
        }
    }

    private void onHeaderClicked(int columnIndex) {
        if (columnComparators.get(columnIndex) != null) {
            sort(columnIndex, sortedColumn != columnIndex || !sortedAscending);
        }
        for (TableHeaderClickListener listener : headerClickListeners) {
            listener.onHeaderClicked(columnIndex);
        }
    }

    /** Equal-width column; keeps the margins the cell asked for. */
    static LayoutParams columnParams(View cell) {
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        if (cell.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) cell.getLayoutParams();
            params.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        }
        return params;
    }
}
