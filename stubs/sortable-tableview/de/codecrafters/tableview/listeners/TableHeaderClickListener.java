// Stand-in for SortableTableView's TableHeaderClickListener (de.codecrafters.tableview, not served).
package de.codecrafters.tableview.listeners;

public interface TableHeaderClickListener {
    void onHeaderClicked(int columnIndex);
}
