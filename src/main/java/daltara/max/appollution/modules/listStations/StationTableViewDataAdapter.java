/*
 * Adapts a list of stations into table rows for a sortable table view: column 0 shows the station
 * name and each further column shows the reading for one header monitor's pollutant id. The
 * constructor first prunes the passed station list in place, then snapshots it as the base set for
 * name filtering. getCellView picks the station by row and delegates to renderValue, which colors
 * each cell from the value and pollutant id. The inner filter matches names against that snapshot
 * and replaces the table data with the matches.
 */
package daltara.max.appollution.modules.listStations;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Also acts as an Android Filterable, so a search box can narrow the rows by station name.
 */
public class StationTableViewDataAdapter extends TableDataAdapter<Station> implements Filterable {

    /**
     * The same list object handed to the superclass; buildHiddenPositionsList removes entries from
     * it directly.
     */
    private List<Station> stationsList;
    /**
     * One entry per value column; column k (k ≥ 1) reads the pollutant id of entry k-1.
     */
    private List<Monitor> headersMonList;
    /**
     * Snapshot of stationsList taken after pruning, so filtering never brings back a removed
     * station.
     */
    private List<Station> stationsFilteredList;
    /**
     * Subtracted from the list size in getCount.
     */
    private List<Integer> hiddenPositions = new ArrayList<>();

    /**
     * Created on first getFilter call and reused after that.
     */
    private StationFilter stationFilter;

    public StationTableViewDataAdapter(Context context, List<Station> stationsList, List<Monitor> headersMonList) {
        super(context, stationsList);
        this.stationsList = stationsList;
        this.headersMonList = headersMonList;
        // Pruning must run before the snapshot on the next line, or removed stations would
        // reappear once a filter is cleared.
        buildHiddenPositionsList();
        this.stationsFilteredList = new ArrayList<>(this.stationsList);
        // Called only to create the filter now; the return value is discarded.
        getFilter();
    }

    // Removes stations that should not be shown; with a single index column (321) also
    // removes stations that have neither a recent index nor a recent valid monitor value.
    private void buildHiddenPositionsList() {
        // Collects the stations dropped for lacking recent data so they can be logged in name
        // order after the loop.
        List<Station> stationsNoIndexList = new ArrayList<>();

        // The explicit iterator lets the loop call iterator.remove without a
        // ConcurrentModificationException.
        for (Iterator<Station> iterator = stationsList.iterator(); iterator.hasNext(); ) {
            Station s = iterator.next();

            if (s.isStationGoodToShow()) {
                // The extra check applies only when the table has exactly one value column and its
                // pollutant id is 321; otherwise every station that passes isStationGoodToShow is
                // kept.
                if (headersMonList.size() == 1 && headersMonList.get(0).getPollutantId() == 321) {
                    // A station with a latest index inside the EnviApi old-station range skips the
                    // monitor search and is kept.
                    if (s.getIndexLatest() == null || !DateUtils.isInRangeByMinutes(s.getIndexLatest().getDate(), EnviApi.getOldStationRangeMinutes())) {
                        boolean isWithValidMonitor = false;
                        for (Monitor m : s.getMonitors()) {
                            // The first monitor that passes isMonitorGoodToShow(false) and has a
                            // latest value inside the same range keeps the station.
                            if (m.isMonitorGoodToShow(false) && DateUtils.isInRangeByMinutes(m.getMonitorLatestValue().getDate(), EnviApi.getOldStationRangeMinutes())) {
                                isWithValidMonitor = true;
                                break;
                            }
                        }
                        // With no such monitor the station is logged as removed; otherwise it
                        // stays and is only logged.
                        if (!isWithValidMonitor) {
                            stationsNoIndexList.add(s);
                            iterator.remove();
                        } else {
                            Monitor m = new Monitor();
                            if (s.getMonitors() != null) {
                                m = s.getMonitors().get(0);
                            }
                            LogUtil.d("     stationNoIndex:     " + s.toString() + "  IndexLatest: " + s.getIndexLatest() + "  monitor: " + m + " " + m.getMonitorLatestValue());
                        }
                    }
                }

            } else {
                iterator.remove();
            }
        }
        // Sorting by name affects only the order of the log lines below; the table list is not
        // reordered.
        Collections.sort(stationsNoIndexList, StationsComparatorFactory.getNAME_SORT_StationsComparator());
        for (Station s : stationsNoIndexList) {
            Monitor m = new Monitor();
            if (s.getMonitors() != null && s.getMonitors().size() >= 1) {
                m = s.getMonitors().get(0);
            }
            LogUtil.d("stationRemoved:     " + s.toString() + "  IndexLatest: " + s.getIndexLatest() + "  monitor: " + m + " " + m.getMonitorLatestValue());

        }
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        Station station = getRowData(rowIndex);
        View renderedView = null;

        // Column 0 shows the name; column k renders the station's value for
        // headersMonList.get(k-1), so column 2 shows the second header's pollutant.
        switch (columnIndex) {
            case 0:
                renderedView = renderString(station.getName());
                break;
            default:
                if (columnIndex <= headersMonList.size()) {
                    renderedView = renderValue(station, headersMonList.get(columnIndex - 1).getPollutantId());
                }

        }

        // Replaces any layout params set in renderValue with a copy of the parent's, using
        // 10-pixel margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parentView.getLayoutParams());

        lp.setMargins(10, 10, 10, 10);
        renderedView.setLayoutParams(lp);
        // The minimum height is 35 dp, converted to pixels for the screen density.
        renderedView.setMinimumHeight(HelperMyViews.convertToPixels(getContext(), 35));
        return renderedView;
    }

    @Override
    public Station getRowData(int rowIndex) {
        return getItem(rowIndex);
    }

    @Override
    public List<Station> getData() {
        return super.getData();
    }

    @Override
    public int getCount() {
        // Row count is the station list size minus the entries in hiddenPositions.
        return stationsList.size() - this.hiddenPositions.size();
    }

    @Override
    public Station getItem(int i) {
        return super.getItem(i);
    }

    private View renderString(final String value) {
        final TextView TextView = new TextView(getContext());
        TextView.setText(value);
        TextView.setPadding(20, 10, 20, 10);
        TextView.setGravity(Gravity.CENTER);
        TextView.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
        return TextView;
    }

    /**
     * Inactive stations show "---" before any monitor lookup. Otherwise the cell background comes
     * from Pickers for the value and pollutant id, and the text color is derived from that
     * background.
     */
    private View renderValue(Station s, int pollId) {

        final TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10, 10);
        textView.setLayoutParams(lp);
        textView.setPadding(10, 10, 10, 10);
        textView.setTextDirection(View.TEXT_DIRECTION_LTR);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(lp);
        if (!s.getActive()) {
            textView.setText("---");
            return textView;
        }

        Monitor m = s.getMonitorByPollutantId(pollId);
        switch (pollId) {
            case 321:
                // The index cell is drawn only when a latest index exists and its worst value is
                // not -9999; otherwise it shows "---".
                if (s.getIndexLatest() != null && s.getIndexLatest().getWorstIndex().getIndexValue().floatValue() != -9999.0F){
                    IndexValue indexVal = s.getIndexLatest().getWorstIndex();
                    String valueStr = indexVal.getIndexValue("Kent").toString();
                    String symbolStr = "";
                    // Validity is passed as true because the index value is used without any
                    // validity check.
                    String colorHex = Pickers.getColorHexByValAndPollId(indexVal.getIndexValue(), true, pollId);
                    textView.setBackgroundColor(Color.parseColor(colorHex));
                    colorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null,colorHex);
                    int foregroundColor=Color.parseColor(colorHex);
                    textView.setText(HelperMyViews.designValUnits(valueStr, symbolStr, colorHex, (float) 0.8));
                    textView.setTextColor(foregroundColor);
                }else{
                    textView.setText("---");
                }
                break;

            case 19:
                if (m != null && m.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {

                    String valueStr = m.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(m, true);
                    // Looks up the station's pollutant-20 monitor; the 400 fallback sends this
                    // cell down the plain colored-text path.
                    final Long directionBegree = getWindDirection(s.getMonitors());

                    // 400 means no valid wind direction is available
                    if(directionBegree==400){
                        String colorHex = Pickers.getColorHexByValAndPollId(m.getMonitorLatestValue().getValue(), m.getMonitorLatestValue().isValid(), m.getPollutantId());
                        textView.setBackgroundColor(Color.parseColor(colorHex));
                        colorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null,colorHex);
                        int foregroundColor=Color.parseColor(colorHex);
                        textView.setText(HelperMyViews.designValUnits(valueStr, m.getUnits(), colorHex, (float) 0.8));
                        textView.setTextColor(foregroundColor);
                    }else{
                        lp.setMargins(20, 10, 20, 10);
                        textView.setWidth(10);
                        String colorHex = Pickers.getColorHexByValAndPollId(m.getMonitorLatestValue().getValue(), m.getMonitorLatestValue().isValid(), m.getPollutantId());
                        // With a direction, the whole cell becomes a 55 × 55 bitmap from
                        // drawArrowText holding the value text, the color and the direction, so no
                        // text or text color is set.
                        BitmapDrawable background=new BitmapDrawable(getContext().getResources(), HelperMyViews.drawArrowText(getContext(), 55, 55, valueStr, Color.parseColor(colorHex), directionBegree));
                        textView.setBackground(background);
                    }


                } else {
                    textView.setText("---");
                }
                break;
            default:

                // AppConfig decides whether monitors whose values are not valid may still be
                // shown.
                if (m != null && m.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {

                    String valueStr = m.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(m, true);
                    String colorHex = Pickers.getColorHexByValAndPollId(m.getMonitorLatestValue().getValue(), m.getMonitorLatestValue().isValid(), m.getPollutantId());
                    textView.setBackgroundColor(Color.parseColor(colorHex));
                    colorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null,colorHex);
                    int foregroundColor=Color.parseColor(colorHex);

                    textView.setText(HelperMyViews.designValUnits(valueStr, m.getUnits(), colorHex, (float) 0.8));
                    textView.setTextColor(foregroundColor);
                } else {
                    textView.setText("---");
                }
        }


        return textView;
    }

    /**
     * Returns the rounded value of the first monitor with pollutant id 20 that is active and has a
     * valid latest value, so 247.6 gives 248.
     */
    protected long getWindDirection(List<Monitor> ms) {
        for (Monitor mDirect : ms) {
            if (mDirect.getPollutantId() == 20 &&
                    mDirect.isActive() &&
                    mDirect.getMonitorLatestValue() != null &&
                    mDirect.getMonitorLatestValue().isValid()) {
                return Math.round(mDirect.getMonitorLatestValue().getValue().floatValue());
            }
        }
        // Reached when no monitor qualifies, including an empty list.
        return 400;
    }

    /**
     * A monitor qualifies only if it is non-null and active and has a valid latest value that is
     * not -9999.
     */
    protected boolean isMonitorToShow(Monitor m) {
        return (m != null && m.isActive() && m.getMonitorLatestValue() != null && m.getMonitorLatestValue().isValid() && m.getMonitorLatestValue().getValue().floatValue() != -9999.0F);
    }


    public SpannableStringBuilder designValUnits(String val, String units) {
        // Drops the first and last character of units, so "(ppb)" becomes "ppb". units must hold
        // at least two characters, or substring throws.
        String units1 = units.substring(1, units.length() - 1);

        SpannableStringBuilder ssb = new SpannableStringBuilder(val);
        SpannableString spanItem = new SpannableString((units1));
        // The units part is drawn at 70% of the value's text size.
        spanItem.setSpan(new RelativeSizeSpan((float) 0.7), 0, units1.length(), 0);
        ssb.append(spanItem);
        return ssb;
    }

    @Override
    public Filter getFilter() {
        if (stationFilter == null) {
            stationFilter = new StationFilter();
        }
        return stationFilter;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread, so
     * only publishResults changes the adapter data.
     */
    private class StationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint returns the whole snapshot. Otherwise the match is a
            // lower-cased substring test, so "PARK" matches "North Park".
            if (constraint != null && constraint.length() > 0) {
                ArrayList<Station> tempList = new ArrayList<>();
                // match station names case-insensitively
                for (Station s : stationsFilteredList) {
                    if (s.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(s);
                    }
                }

                results.count = tempList.size();
                results.values = tempList;
            } else {
                results.count = stationsFilteredList.size();
                results.values = stationsFilteredList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clears the adapter's current rows and refills them with the matches.
            getData().clear();
            getData().addAll((ArrayList<Station>) results.values);
            // Tells the table to redraw with the new rows.
            notifyDataSetChanged();
        }
    }


}
