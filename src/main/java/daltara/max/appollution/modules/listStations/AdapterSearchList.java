/*
 * Backs the station search list with an adapter that keeps the full station list next to a
 * filtered view of it. Counting, item lookup and row binding all read the filtered view. A
 * StationFilter rebuilds that view from the full list by a case-insensitive substring match on the
 * station name, and publishResults swaps the new list in and asks the list to redraw. Rows are
 * inflated once and then reused through a ViewHolder stored as each row's tag.
 */
package daltara.max.appollution.modules.listStations;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearchList extends ArrayAdapter<Station> implements Filterable {
    /**
     * Full, unfiltered list. Every filter pass searches this list, so widening a query brings back
     * stations that an earlier, narrower query hid.
     */
    private List<Station> stationsList;
    /**
     * Starts as the same list object as stationsList. After a non-empty query it points to a new
     * list, and after an empty query it points back to the full list.
     */
    public List<Station> stationsFilteredList;

    /**
     * Created lazily by getFilter and then reused, so all queries go through one Filter instance.
     */
    private StationFilter stationFilter;
    private LayoutInflater layoutInflater;

    public AdapterSearchList(Context context, List<Station> stations) {
        super(context, R.layout.list_item_search_list, stations);
        this.stationsList = stations;
        this.stationsFilteredList = stations;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Called for its side effect: stationFilter is set before the first query arrives.
        getFilter();
    }

    @Override
    public int getCount() {
        // Counts the filtered view, not the full list, and reports 0 rather than throwing when
        // that view is null.
        return stationsFilteredList != null ? stationsFilteredList.size() : 0;
    }

    @Override
    public Station getItem(int position) {
        // Position indexes the filtered view, so it must be below getCount, not the size of the
        // full list.
        return stationsFilteredList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        final Station station = (Station) getItem(position);
        ViewHolder holder;
        // A fresh row is inflated and its child views are looked up once and cached in a holder
        // tag. A recycled row reads its holder back from the tag and skips findViewById.
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.list_item_search_list, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvSearchStName);
            holder.tvSearchIndNum = (TextView) convertView.findViewById(R.id.tvSearchIndNum);
            holder.btSearchIndImg = (Button) convertView.findViewById(R.id.btSearchIndImg);
            holder.tvSearchStId = (TextView) convertView.findViewById(R.id.tvSearchStId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(station.getName());
        // A recycled row keeps the state of the station it showed before. This branch does not
        // restore visibility or background.
        if (station.getIndexLatest() == null) {
            holder.tvSearchIndNum.setVisibility(View.INVISIBLE);
            holder.tvSearchIndNum.setText("---");
        } else {
            holder.tvSearchIndNum.setVisibility(View.VISIBLE);
            // Shows the worst index's value. The color string must be one that Color.parseColor
            // accepts, such as "#RRGGBB", or the call throws IllegalArgumentException.
            holder.tvSearchIndNum.setText(station.getIndexLatest().getWorstIndex().getIndexValue("Kent").toString());
            holder.tvSearchIndNum.setBackgroundColor(Color.parseColor(station.getIndexLatest().getWorstIndex().getColor()));
        }

        // getStationId must not be null, since toString is called on it directly.
        holder.tvSearchStId.setText(station.getStationId().toString());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (stationFilter == null)
            stationFilter = new StationFilter();

        return stationFilter;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position in the filtered view, so the same id can name different
        // stations after the query changes.
        return position;
    }

    private class StationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            // A null or empty query resets the view to the full list. Otherwise matches are copied
            // into a new list in their original order.
            if (constraint != null && constraint.length() > 0) {
                List<Station> tempList = new ArrayList<>();

                // case-insensitive match on station name
                for (Station station : stationsList) {
                    // Both sides are lowercased before the substring test, so the query "PAR"
                    // matches the name "Sparta" ("sparta" contains "par").
                    if (station.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(station);
                    }
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                filterResults.count = stationsList.size();
                filterResults.values = stationsList;
            }
            return filterResults;
        }

        /**
         * Notify about filtered list to ui
         *
         * @param constraint text
         * @param results    filtered result
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the list built by performFiltering, then notifies the adapter. That
            // notification makes getCount and getView read the new view.
            stationsFilteredList = (ArrayList<Station>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views so that binding a recycled row does not search the view tree
     * again.
     */
    private static class ViewHolder {
        TextView tvName;
        TextView tvSearchIndNum;
        Button btSearchIndImg;
        TextView tvSearchStId;
    }

}
