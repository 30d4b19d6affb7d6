/*
 * Shows a station's monitors as colored grid cells, each with its latest value and units, plus an
 * info button that opens a pollutant dialog filled from string and drawable resources named by
 * pollutant id. Monitors that fail a display check are counted out through hiddenPositions, an
 * ascending list of their indices, so getCount shrinks and getItem maps each visible position past
 * them. getView builds or reuses a cell through a view holder. A pollutant 19 monitor gets the
 * pollutant 20 monitor's name appended and, when that monitor yields an angle, an arrow cell
 * instead of the usual value-and-units cell.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description
 * presents a station's monitors in a grid view
 */
public  class AdapterGridMonitors extends ArrayAdapter<Monitor> {
    /**
     * Backing list for getCount and the hidden-index scan; the two list-taking constructors pass
     * this same reference to the superclass, which getItem reads from.
     */
    private List<Monitor> monitorsList;
    private LayoutInflater layoutInflater;
    /**
     * Only set by the Station constructor; the pollutant 19 lookups and redirect colouring read
     * monitors from it.
     */
    private Station station;
    /**
     * Indices into monitorsList, always added in ascending order by buildHiddenPositionsList;
     * getItem's skipping loop depends on that order.
     */
    private List<Integer> hiddenPositions;

    //region constructors
    public AdapterGridMonitors(Context context, int textViewResourceId) {
        // Only hiddenPositions is created here; the monitor list, inflater and station are left
        // unset.
        super(context, textViewResourceId);
        hiddenPositions = new ArrayList<Integer>();
    }

    public AdapterGridMonitors(Context context, Station station) {

        // The station's monitor list is handed to the superclass and also kept in monitorsList, so
        // both see the same elements.
        super(context, R.layout.gv_item_monitor, station.getMonitors());
        hiddenPositions = new ArrayList<Integer>();
        this.station = station;
        monitorsList = station.getMonitors();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must run after monitorsList is assigned, since it scans that list.
        buildHiddenPositionsList();
    }
    public AdapterGridMonitors(Context context, List<Monitor> monitorsList) {
        super(context, R.layout.gv_item_monitor, monitorsList);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        hiddenPositions = new ArrayList<Integer>();
        this.monitorsList = monitorsList;
        buildHiddenPositionsList();
    }
    //endregion
    public void buildHiddenPositionsList() {
        // Cleared first so repeated calls rebuild the indices rather than appending duplicates.
        hiddenPositions.clear();
        for (int i = 0; i < monitorsList.size(); i++) {
            Monitor monitor = monitorsList.get(i);
            // Null monitors are not hidden; they reach getCustomView, which turns them into Space
            // cells.
            if (monitor!=null && !monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors(), Collections.singletonList(20)))
                hiddenPositions.add(i);
        }
    }

    /**
     * removes the monitors that are not good to show from the list
     */
    public void removeUnusedMonitors() {
        // The indices in hiddenPositions refer to the list as it was when last built, so removing
        // elements here shifts the positions they point at.
        for (int i = 0; i < monitorsList.size(); i++) {
            if (!monitorsList.get(i).isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                monitorsList.remove(i);
                // Steps back so the element that slid into index i after the removal is checked
                // too; without this every element after a removed one would be skipped.
                i--;
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    @Override
    public Context getContext() {
        return super.getContext();
    }
    @Override
    public int getCount() {
        // Example: 6 monitors with 2 hidden gives 4 visible cells.
        return (monitorsList.size() - hiddenPositions.size());
    }
    @Override
    public Monitor getItem(int position) {
        // skip over the hidden positions
        for (Integer reduceIndex : hiddenPositions) {
            // Each hidden index at or below the running position pushes it one further. With
            // hidden [1, 3] and position 2: 1 <= 2 makes it 3, then 3 <= 3 makes it 4, so index 4
            // is returned, the third of the visible indices 0, 2, 4.
            if (reduceIndex <= position)
                position = position + 1;
        }
        return super.getItem(position);
    }
    @Override
    public int getPosition(Monitor monitor) {
        return super.getPosition(monitor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * inflates a new cell when there is no reusable one, otherwise reuses its view holder
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        MonitorViewHolder viewHolder;
        // A Space cell carries no view holder tag, so it cannot be reused and a fresh cell is
        // inflated instead.
        if (convertView == null || convertView instanceof Space) {
            convertView = layoutInflater.inflate(R.layout.gv_item_monitor, parent, false);
            viewHolder = new MonitorViewHolder();
            viewHolder.tvMonitorName =  convertView.findViewById(R.id.tvMonitorName);
            viewHolder.tvMonitorValue =  convertView.findViewById(R.id.tvMonitorValue);
            viewHolder.tvMonitorPollutantId =  convertView.findViewById(R.id.tvMonitorPollutantId);
            viewHolder.btPollutantInfo = convertView.findViewById(R.id.btPolutInf);
            // Keeps the layout's own value background so a recycled cell that last showed a wind
            // arrow can be restored by the regular builder.
            viewHolder.defaultValueBackground = viewHolder.tvMonitorValue.getBackground();
            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (MonitorViewHolder) convertView.getTag();

        final Monitor monitor = getItem(position);

        // This uses the one-argument display check, while the hidden list uses the two-argument
        // one; a monitor passing one and failing the other falls into the Space branch below.
        if(monitor!=null && monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
            viewHolder.tvMonitorName.setText(monitor.getName());
            viewHolder.tvMonitorPollutantId.setText("" + monitor.getPollutantId());
            if(19 == monitor.getPollutantId())
                {
                // add the name of the pollutant 20 monitor to this one's name
                Monitor windSpeed = station.getMonitorByPollutantId(20);
                String bucketTwo_windSpeedInWindDirectionButtons = "";

                if (windSpeed != null && windSpeed.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                    String windSpeedName_noAlias = windSpeed.getName();
                    String[] removeWDAliasesArray = monitor.getName().split(" ");
                    // Each space-separated word of this monitor's name is erased from the
                    // pollutant 20 monitor's name. Example: "Wind Direction" and "Wind Speed"
                    // leave " Speed", giving the label "Wind Direction +  Speed".
                    for (String removeWDAlias : removeWDAliasesArray)
                        windSpeedName_noAlias = windSpeedName_noAlias.replace(removeWDAlias, "");


                    bucketTwo_windSpeedInWindDirectionButtons = " + " + windSpeedName_noAlias;
                }


                viewHolder.tvMonitorName.setText(monitor.getName() + bucketTwo_windSpeedInWindDirectionButtons);



                // The angle comes from the pollutant 20 monitor; 400 comes back when it is null or
                // fails its check, and then the regular cell is built.
                long windDirection = getWindDirection(windSpeed);
                if (windDirection != 400)
                    convertView = buildValueNameBackroundMonitorGridItem(convertView, viewHolder, monitor);
                else
                    convertView = buildValueUnitNameRegularMonitorGridItem(convertView, viewHolder, monitor);

            } else {//The default monitor
                convertView = buildValueUnitNameRegularMonitorGridItem(convertView, viewHolder, monitor);
            }

            // The info button is only shown when a whatIs_ string resource exists for this
            // pollutant id.
            if (getStringResourceByName("whatIs_"+monitor.getPollutantId()) == null) viewHolder.btPollutantInfo.setVisibility(View.INVISIBLE);
            else viewHolder.btPollutantInfo.setVisibility(View.VISIBLE);
            viewHolder.btPollutantInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is built on each click, so its texts are read from
                            // resources at that moment.
                            final AlertDialog.Builder builderDialog = new AlertDialog.Builder(
                                    AdapterGridMonitors.this.getContext());
                            @SuppressLint("InflateParams")
                            View dialogView = AdapterGridMonitors.this.layoutInflater.inflate(R.layout.dialog_about_pollutant, null);
                            builderDialog.setView(dialogView);
                            TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tvDTitle);
                            dialogTitle.setText(monitor.getAlias() + " - " + monitor.getName());
                            dialogTitle.setTextColor(Color.WHITE);
                            dialogTitle.setTextSize(18);
                            ImageButton dialogCloseButton = (ImageButton) dialogView.findViewById(R.id.imgBtnClose);
                            final TextView whatIsPollutant = (TextView) dialogView.findViewById(R.id.tvDWhatIs_ask);
                            whatIsPollutant.setText(getStringResourceByName("whatIs_"+monitor.getPollutantId()));
                            final TextView whereIsPollutant = (TextView) dialogView.findViewById(R.id.tvDWhere_ask);
                            whereIsPollutant.setText(getStringResourceByName("where_"+monitor.getPollutantId()));
                            final ImageView pollutantAccordingImage = (ImageView) dialogView.findViewById(R.id.imgPollutant);
                            // The image is found in two steps: the tmuna_ string resource holds a
                            // drawable name, which is then resolved to a drawable id.
                            pollutantAccordingImage.setImageResource(
                                    getContext().getResources().getIdentifier(getStringResourceByName("tmuna_"+monitor.getPollutantId()).toString(),
                                            "drawable", getContext().getPackageName()));
                            final TextView whatPollutantDoes = (TextView) dialogView.findViewById(R.id.tvDDamage_ask);
                            whatPollutantDoes.setText(getStringResourceByName("damage_"+monitor.getPollutantId()));

                            final AlertDialog dialog = builderDialog.create();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                            // Close is wired after show; the listener captures the created dialog
                            // so it can dismiss it.
                            dialogCloseButton.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }
                            );

                        }
                    }

            );
        } else { //return a space view
            LogUtil.e ( "created Space view for " + (monitor !=null?"[" + monitor.getPollutantId() + "]" + monitor.getName(): "notGoodMonitor") + "!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            // Returned in place of a cell, which is why the reuse check at the top treats a Space
            // as not reusable.
            convertView = new Space(getContext());
        }
        return convertView;
    }

    private View buildValueUnitNameRegularMonitorGridItem(View monitorGridItem, final MonitorViewHolder viewHolder, Monitor monitor) {
        // mutate gives this cell its own drawable state, so setting its colour does not recolour
        // other cells built from the same resource.
        GradientDrawable bgConvertView = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.background_monitor_custom_color).mutate();
        String monitorColor;
        if (monitor.isRedirectMonitor()) {
            Monitor redirectMonitor = station.getMonitorByPollutantId(monitor.getPollutantId(), true);
            // A redirect monitor is coloured by the station's matching monitor found with the true
            // flag; if none is found the colour is picked for value 0.
            monitorColor = Pickers.getColorHexByValAndPollId(redirectMonitor!=null?redirectMonitor.getMonitorLatestValue().getValue():0,monitor.getPollutantId());
        } else {
            monitorColor = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());
        }
        bgConvertView.setColor(Color.parseColor(monitorColor));
        // Text colour is derived from the background colour so name and value follow the
        // background chosen above.
        String monitorDesignColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, monitorColor); // text color fitting the background color
        int textColor =Color.parseColor(monitorDesignColor);
        viewHolder.tvMonitorValue.setTextColor(textColor);
        viewHolder.tvMonitorName.setTextColor(textColor);
        String monitorValueStr = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor,true);
        Spanned spannable = HelperMyViews.designValUnits(monitorValueStr, monitor.getUnits(), monitorDesignColor, null);
        // Restores the background saved at inflation, replacing an arrow left by a recycled wind
        // cell.
        viewHolder.tvMonitorValue.setBackground(viewHolder.defaultValueBackground);
        viewHolder.tvMonitorValue.setText(spannable);
        monitorGridItem.setBackground(bgConvertView);
        return monitorGridItem;
    }

    /**
     * draws the wind direction value as an arrow in the value's background, hiding the value text,
     * and colors the cell by the monitor's value
     * @param windDirectionView the grid item view
     * @return the grid item view
     */
    public View buildValueNameBackroundMonitorGridItem(View windDirectionView, final MonitorViewHolder viewHolder, Monitor monitorWD) {
        // The angle is the wind direction: the station's pollutant 20 monitor, as the caller checked.
        long windDirection = getWindDirection(station.getMonitorByPollutantId(20));

        // A 40 by 40 bitmap carrying this monitor's value text in white, drawn with the pollutant
        // 20 monitor's angle.
        Drawable arrow = new BitmapDrawable(
                getContext().getResources(),
                HelperMyViews.drawArrowText(
                        getContext(),
                        40,
                        40,
                        monitorWD.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitorWD, true),
                        getContext().getResources().getColor(R.color.white),
                        windDirection));
        viewHolder.tvMonitorValue.setBackground(arrow);
        viewHolder.tvMonitorValue.setText("");
        GradientDrawable bgConvertView = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.background_monitor_custom_color).mutate();
        // Colour is picked from value and pollutant id only, without the validity flag the regular
        // builder passes.
        String monitorColorWD = Pickers.getColorHexByValAndPollId(monitorWD.getMonitorLatestValue().getValue(), monitorWD.getPollutantId());
        bgConvertView.setColor(Color.parseColor(monitorColorWD));
        windDirectionView.setBackground(bgConvertView);

        String monitorDesignColorWD = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null,monitorColorWD); // text color fitting the background color
        viewHolder.tvMonitorName.setTextColor(Color.parseColor(monitorDesignColorWD));
        return windDirectionView;
    }

    private CharSequence getStringResourceByName(String aString) {
        String packName = getContext().getPackageName();
        int resId = getContext().getResources().getIdentifier(aString, "string", packName);
        // getIdentifier returns 0 when no resource has that name, which callers see as null.
        if (resId == 0) {
            return null;
        } else {
            return getContext().getResources().getText(resId);
        }
    }

    private boolean isMonitorToShow(Monitor monitor) {
        // Short-circuit order matters: the latest value is null-checked before isValid and
        // getValue are called on it. Pollutant ids 0 and 20 and the value -9999 are excluded
        // outright.
        return monitor.getPollutantId()!=0
                && monitor.getPollutantId()!=20
                && monitor.getMonitorLatestValue()!=null
                && monitor.isActive()
                && monitor.getMonitorLatestValue().isValid()
                && monitor.getMonitorLatestValue().getValue()!=-9999.0F;
    }

    private long getWindDirection (Monitor monitor){
        // 400 is the value callers compare against to mean no angle was read.
        long windDirection = 400;//not designed angle
        if(monitor!=null && monitor.isMonitorGoodToShow(false))
            windDirection =
                    monitor.getMonitorLatestValue().getValue().longValue();
        return windDirection;
    }
    public List<Monitor> getMonitorsList() {
        return monitorsList;
    }

    public void setMonitorsList(List<Monitor> monitorsList) {
        // Only the field is replaced. getCount and the hidden scan use it, while getItem reads the
        // list given to the superclass constructor, and hiddenPositions is not rebuilt here.
        this.monitorsList = monitorsList;
    }

    /**
     * Holds a cell's child views, stored as the cell's tag so recycled cells skip the findViewById
     * lookups.
     */
    private static class MonitorViewHolder {
        TextView tvMonitorName;
        TextView tvMonitorValue;
        TextView tvMonitorPollutantId;
        Button btPollutantInfo;
        /**
         * The value view's background as inflated, used to undo the wind-arrow background on
         * reuse.
         */
        Drawable defaultValueBackground;

    }

}
