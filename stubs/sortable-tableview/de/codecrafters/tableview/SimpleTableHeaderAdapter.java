// Stand-in for SortableTableView's SimpleTableHeaderAdapter (de.codecrafters.tableview, not served):
// one bold text header per column.
package de.codecrafters.tableview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SimpleTableHeaderAdapter extends TableHeaderAdapter {

    private final String[] headers;

    public SimpleTableHeaderAdapter(Context context, String... headers) {
        super(context);
        this.headers = headers;
    }

    @Override
    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(getContext());
        textView.setText(columnIndex < headers.length ? headers[columnIndex] : "");
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(20, 20, 20, 20);
        return textView;
    }
}
