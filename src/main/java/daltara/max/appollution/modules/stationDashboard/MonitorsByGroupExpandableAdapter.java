/*
 * Builds the expandable station dashboard list, with three fixed groups whose children come from
 * the station's latest index values and its monitors. Each child row is bound as a title, index,
 * pollutant or meteorology row. The four-argument constructor sorts the station's monitors by the
 * pollutant order from the app menu, records hidden positions and fills monitorsGroupsMap, and
 * setStation repeats that when an item manager is present. getChildCount, getChild, getChildId and
 * getChildItemViewType all read monitorsGroupsMap, where element 0 of each list is a placeholder
 * standing for the title row. A tap on a child row's container is mapped back through the item
 * manager to its group and child, and the IndexValue or Monitor is handed to
 * OnMonitorItemClickListener.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;

import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.ExpandableItemIndicator;
import daltara.max.appollution.views.Pickers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Groups: 0 = index, 1 = pollutants, 2 = meteorology.
 * Child 0 of every group is a title row.
 */
class MonitorsByGroupExpandableAdapter
        extends AbstractExpandableItemAdapter<MonitorsByGroupExpandableAdapter.MyGroupViewHolder, MonitorsByGroupExpandableAdapter.MyChildViewHolder>
{
    /**
     * Child view types. getChildItemViewType returns these same numbers as literals, so the
     * constants and that method must stay in step. onCreateChildViewHolder inflates only two
     * layouts: type 3 gets the meteorology row and every other type gets the standard monitor row.
     */
    public final static int Title_ChildItemViewType = 0;
    public final static int Index_ChildItemViewType = 1;
    public final static int Monitor_ChildItemViewType = 2;
    public final static int MonitorMeteo_ChildItemViewType = 3;
    private static final String TAG = "MonitorsByGroupExpandableAdapter";
    /**
     * Station being displayed. It is replaced by setStation, and rows look up related monitors in
     * it by pollutant id.
     */
    private Station mStation;
    /**
     * Only the four-argument constructor sets this. setStation checks it to decide whether to
     * re-sort and regroup, and click handling uses it to turn flat positions into group and child
     * positions.
     */
    private RecyclerViewExpandableItemManager mExpandableItemManager;
    /**
     * One listener shared by the container of every group holder and child holder, including the
     * throwaway holder made in buildTitleRow.
     */
    private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickItemView(v);
        }
    };
    private OnMonitorItemClickListener onMonitorItemClickListener;
    /**
     * The activity is held weakly and read only when the pollutant info dialog is built on a
     * click.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Raw lists keyed by group position: 0 holds IndexValue, 1 holds non-meteorology Monitor and 2
     * holds meteorology Monitor. Element 0 of each list is an empty placeholder for the title row,
     * so child positions equal list indices. A key is absent when its group has no items.
     */
    private HashMap<Integer, List> monitorsGroupsMap = new HashMap<>();
    /**
     * Resolved once with getString so the same value can be passed both to Color.parseColor and,
     * as a string, to designValUnits when monitor rows are styled.
     */
    private String colorDefStr;
    /**
     * Indices into the station's sorted monitor list of monitors that are hidden, keyed by group.
     * Groups 1 and 2 are filled by buildHiddenPositionsList, and group 0's list stays empty.
     */
    private HashMap<Integer, List<Integer>> hiddenPositionsMonitorsList;

    /**
     * Stores only the station, without sorting or grouping, so monitorsGroupsMap stays empty and
     * every group reports zero children.
     */
    private MonitorsByGroupExpandableAdapter(Station station) {
        this.colorDefStr = ApplicationMy.getAppContext().getString(R.color.primary);
        this.hiddenPositionsMonitorsList = new HashMap<>();
        this.mStation = station;
        // ExpandableItemAdapter requires stable IDs, provided by getGroupId()/getChildId().
        setHasStableIds(true);
    }

    /**
     * The order matters: monitors are sorted before buildHiddenPositionsList because the hidden
     * positions are indices into the sorted list. initGroupsSort runs last and appends monitors in
     * that sorted order.
     */
    public MonitorsByGroupExpandableAdapter(Station station, RecyclerViewExpandableItemManager expMgr, OnMonitorItemClickListener onMonitorItemClickListener, Activity activity) {
        this.colorDefStr = ApplicationMy.getAppContext().getString(R.color.primary);
        this.hiddenPositionsMonitorsList = new HashMap<>();
        this.mStation = station;
        List<Madad> ids = AppConfig.Companion.getAllPollutantIdsFromMenu(new PollutantModeDrawMap());
        List<Integer> pollutants = Madad.getPollIdList(ids);
        station.sortMonitorsByPollIdsList(null, pollutants);
        this.mExpandableItemManager = expMgr;
        this.onMonitorItemClickListener = onMonitorItemClickListener;
        this.activityWeakReference = new WeakReference<>(activity);
        buildHiddenPositionsList();
        // ExpandableItemAdapter requires stable IDs, provided by getGroupId()/getChildId().
        setHasStableIds(true);
        initGroupsSort(mStation);
    }

    /**
     * Leaves the item manager and activity null. setStation therefore skips regrouping too, and
     * monitorsGroupsMap stays empty, so each group has zero children.
     */
    public MonitorsByGroupExpandableAdapter(Station station, OnMonitorItemClickListener onMonitorItemClickListener) {
        this.colorDefStr = ApplicationMy.getAppContext().getString(R.color.primary);
        this.hiddenPositionsMonitorsList = new HashMap<>();
        this.mStation = station;
        // ExpandableItemAdapter requires stable IDs, provided by getGroupId()/getChildId().
        setHasStableIds(true);
    }

    /**
     * Adds to monitorsGroupsMap without clearing it, which is why setStation clears the map before
     * calling this.
     */
    private void initGroupsSort(Station station) {
        if (station.getIndexLatest() != null && station.getIndexLatest().getIndexes() != null) {
            //////////START INDEX GROUP
            monitorsGroupsMap.put(0, new ArrayList<IndexValue>(Arrays.asList(new IndexValue()))); // TO ADD TITLE FOR GROUP OF INDEX
            // The index group is created only when latest indexes exist. Otherwise key 0 is absent
            // and group 0 reports no children, not even a title.
            monitorsGroupsMap.get(0).addAll(station.getIndexLatest().getIndexes());
            //////////END INDEX GROUP
        }

        /**  DONT CHANGE the order (index,pollEss,meteo)*/
        /////////START POLL ESS GROUP
        List<Integer> excludeIds = new ArrayList<>();
        // When a pollutant-19 monitor exists and passes the strict show check (argument false),
        // pollutant 20 is passed as an exclusion to the filter below, so it is left out of both
        // groups.
        if (station.getMonitorByPollutantId(19) != null && station.getMonitorByPollutantId(19).isMonitorGoodToShow(false))
            excludeIds.add(20);


        List<Monitor> monitors_all = new ArrayList<>();
        for (Monitor m : station.getMonitors()) {
            // Keeps monitors that pass the show check under the app's show-invalid setting and are
            // not in excludeIds. The order of the sorted station list is preserved.
            if (m.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors(),
                    excludeIds)) {
                monitors_all.add(m);
            }
        }
        // Each group's list is created on first use with a placeholder Monitor at index 0. For
        // example, kept monitors A (pollutant), B (meteorology) and C (pollutant) give group 1 =
        // [placeholder, A, C] and group 2 = [placeholder, B].
        for (Monitor monitor : monitors_all) {
            if (Const.Pollutants.isMeteorologyPollId(monitor.getPollutantId())) {
                if (monitorsGroupsMap.get(2) == null) {
                    monitorsGroupsMap.put(2, new ArrayList<Monitor>(Arrays.asList(new Monitor())));
                    monitorsGroupsMap.get(2).add(monitor);
                } else {
                    monitorsGroupsMap.get(2).add(monitor);
                }
            } else {
                if (monitorsGroupsMap.get(1) == null) {
                    monitorsGroupsMap.put(1, new ArrayList<Monitor>(Arrays.asList(new Monitor())));
                    monitorsGroupsMap.get(1).add(monitor);
                } else {
                    monitorsGroupsMap.get(1).add(monitor);
                }
            }
        }
    }

    /**
     * A single header layout is used for every group, matching getGroupItemViewType always
     * returning 0.
     */
    @Override
    public MonitorsByGroupExpandableAdapter.MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.list_item_monitor_group_rl, parent, false);
        return new MyGroupViewHolder(v, mItemOnClickListener);
    }

    /**
     * The header text, color and icon are chosen by group position alone, not by the data. A
     * position other than 0, 1 or 2 leaves the holder as it was.
     */
    @Override
    public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {
        final String str = "" + getGroup(groupPosition) + " ";

        switch (groupPosition) {
            case 0:
                int indexColor = Color.parseColor("#007C58");
                holder.tvMonitorGroupName.setText(String.format("%s%s", "", ApplicationMy.getAppContext().getString(R.string.index)));
                holder.tvMonitorGroupName.setTextColor(indexColor);
                Drawable indexDrawble = DrawableCompat.wrap(ContextCompat.getDrawable(ApplicationMy.getAppContext(), R.drawable.ic_index));
                // mutate gives this drawable its own state, so the tint does not carry over to
                // other users of the same icon resource.
                DrawableCompat.setTint(indexDrawble.mutate(), indexColor);
                holder.ivMonitorGroupIcon.setImageDrawable(indexDrawble);
                break;
            case 1:
                int pollColor = Color.parseColor("#F29907");
                holder.tvMonitorGroupName.setText(String.format("%s%s", "", ApplicationMy.getAppContext().getString(R.string.Pollutant)));
                holder.tvMonitorGroupName.setTextColor(pollColor);
                Drawable pollDrawble = DrawableCompat.wrap(ContextCompat.getDrawable(ApplicationMy.getAppContext(), R.drawable.ic_pollutant));
                DrawableCompat.setTint(pollDrawble.mutate(), pollColor);
                holder.ivMonitorGroupIcon.setImageDrawable(pollDrawble);
                break;
            case 2:
                int meteoColor = Color.parseColor("#21479A");
                holder.tvMonitorGroupName.setText(String.format("%s%s", "", ApplicationMy.getAppContext().getString(R.string.meteorologia)));
                holder.tvMonitorGroupName.setTextColor(meteoColor);
                Drawable meteoDrawble = DrawableCompat.wrap(ContextCompat.getDrawable(ApplicationMy.getAppContext(), R.drawable.ic_meteorology));
                DrawableCompat.setTint(meteoDrawble.mutate(), meteoColor);
                holder.ivMonitorGroupIcon.setImageDrawable(meteoDrawble);
                break;
        }

        // set listeners
        holder.mContainer.setClickable(true);

        // set background resource (target view ID: container)
        final int expandState = holder.getExpandStateFlags();

        // Only acts when the library flags the expand state as updated. The indicator animates
        // only when the expanded state itself changed, so a plain rebind after scrolling just sets
        // it.
        if ((expandState & ExpandableItemConstants.STATE_FLAG_IS_UPDATED) != 0) {
            boolean isExpanded;
            boolean animateIndicator = ((expandState & ExpandableItemConstants.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED) != 0);

            isExpanded = (expandState & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0;

            holder.mContainer.setBackgroundResource(R.color.transparance);

            holder.mIndicator.setExpandedState(isExpanded, animateIndicator);
        }
        int groupItemCount = getChildCount(groupPosition);
    }

    @Override
    public int getChildCount(int groupPosition) {
        // The count includes the title placeholder, so a group with three monitors reports four
        // children. A group with no list reports 0, which hides its title row too.
        return getMonitorsSizeByGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Always three headers, even when a group has no children.
        return 3;
    }

    private int getMonitorsSizeByGroup(int groupPosition) {
        return monitorsGroupsMap.get(groupPosition) != null ? monitorsGroupsMap.get(groupPosition).size() : 0;
    }

    /**
     * For child 0 this returns the Integer -1 instead of the placeholder, so callers check the
     * position or the view type before casting.
     */
    public Object getChild(int groupPosition, int childPosition) {
        final String str = "" + groupPosition + "/" + childPosition + " ";
        if (childPosition == 0) return -1;
        return monitorsGroupsMap.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if (childPosition == 0) {
            return -1;
        }

        if (groupPosition == 0) {
            return ((IndexValue) getChild(groupPosition, childPosition)).getPollutantId();
        } else {
            return ((Monitor) getChild(groupPosition, childPosition)).getPollutantId();
        }
    }

    /**
     * Counts meteorology monitors with pollutant id 19 or 20 that pass the strict check. Only when
     * that count is 2 is monitor 20 marked hidden, besides any monitor failing the configured show
     * check. Example: with position 0 a failing pollutant, 3 a valid meteorology 20 and 4 a valid
     * meteorology 19, the result is {1:[0], 2:[3]}.
     */
    private void buildHiddenPositionsList() {
        // Clearing first lets setStation call this again without stacking stale positions.
        hiddenPositionsMonitorsList.clear();
        hiddenPositionsMonitorsList.put(0, new ArrayList<Integer>());
        hiddenPositionsMonitorsList.put(1, new ArrayList<Integer>());
        hiddenPositionsMonitorsList.put(2, new ArrayList<Integer>());

        int skipPollutantsIdsCount = 0;
        for (Monitor m : mStation.getMonitors()) {
            if (Const.Pollutants.isMeteorologyPollId(m.getPollutantId())) {
                if (m.isMonitorGoodToShow(false) && (m.getPollutantId() == 20 || m.getPollutantId() == 19)) {
                    skipPollutantsIdsCount++;
                }
            }
        }
        for (int i = 0; i < mStation.getMonitors().size(); i++) {
            Monitor m = mStation.getMonitors().get(i);
            if (!m.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors()) || (m.getPollutantId() == 20 && skipPollutantsIdsCount == 2)) {
                if (Const.Pollutants.isMeteorologyPollId(m.getPollutantId())) {
                    hiddenPositionsMonitorsList.get(2).add(i);
                } else {
                    hiddenPositionsMonitorsList.get(1).add(i);
                }

            }
        }
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        if (childPosition == 0) {
            return 0;
        }
        Object object = getChild(groupPosition, childPosition);
        if (object instanceof IndexValue) {
            return 1;
        }
        if (object instanceof Monitor) {
            return Const.Pollutants.isMeteorologyPollId(((Monitor) object).getPollutantId()) ? 3 : 2;
        }
        return 0;
    }

    /**
     * Types 0 and 1 fall through to the default and get the standard row layout. Title and index
     * rows are restyled entirely while binding.
     */
    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = null;
        switch (viewType) {
            default:
            case 2:
                v = inflater.inflate(R.layout.list_item_monitor_row_rl, parent, false);
                break;
            case 3:
                v = inflater.inflate(R.layout.list_item_monitor_meteo_row, parent, false);
                break;
        }
        return new MyChildViewHolder(v, mItemOnClickListener);
    }

    /**
     * The view type is tested first because getChild returns an Integer, not a model, for the
     * title row.
     */
    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, final int groupPosition, int childPosition, int viewType) {
        Object object = getChild(groupPosition, childPosition);
        if (viewType == Title_ChildItemViewType) {
            holder = buildTitleRow(holder, groupPosition);

            // The meteorology title row is collapsed to zero size, and other groups restore the
            // layout params saved in the holder constructor. The restore is needed because
            // recycled holders can move between groups.
            if (groupPosition == 2) {
                holder.mContainer.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            } else {
                holder.mContainer.setLayoutParams(holder.mContainerParams);
            }

        } else if (object instanceof IndexValue) {
            holder = buildMonitorIndexRow(holder, (IndexValue) object);
            if (isHasPollutantInfo(((IndexValue) object).getPollutantId(), holder))
                holder.ivPollutantInfo.setVisibility(View.VISIBLE);
            else
                holder.ivPollutantInfo.setVisibility(View.INVISIBLE);
            holder.ivPollutantInfo.setVisibility(View.INVISIBLE);

        } else {
            if (viewType != MonitorMeteo_ChildItemViewType) {
                holder = buildMonitorRow(holder, (Monitor) object);
            } else {
                holder = buildMonitorMeteoRow(holder, (Monitor) object);
            }

            Monitor monitor = (Monitor) object;
            // The info icon and popup appear only when a whatIs_<id> string resource exists. The
            // listener is reattached on every bind, so a recycled holder opens info for its
            // current monitor.
            if (isHasPollutantInfo(monitor.getPollutantId(), holder)) {
                holder.ivPollutantInfo.setVisibility(View.VISIBLE);
                buildPopupInfoForPollutant(holder, monitor);
            } else {
                holder.ivPollutantInfo.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Inflates a throwaway group holder and binds it only to read the text color chosen for this
     * group. That color becomes the title row background, and a contrasting color is used for the
     * labels and icons.
     */
    private MyChildViewHolder buildTitleRow(MyChildViewHolder holder, int groupPosition) {
        View viewGroupTitle = LayoutInflater.from(ApplicationMy.getContext()).inflate(R.layout.list_item_monitor_group_rl, null, false);
        MyGroupViewHolder groupTitleHolder = new MyGroupViewHolder(viewGroupTitle, mItemOnClickListener);

        onBindGroupViewHolder(groupTitleHolder, groupPosition, 0);

        int titleColor = groupTitleHolder.tvMonitorGroupName.getTextColors().getDefaultColor();
        holder.mContainer.setBackgroundColor(titleColor);
        holder.tvMonitorName.setText(ApplicationMy.getAppContext().getString(R.string.Pollutant));
        holder.tvMonitorDescription.setText(ApplicationMy.getAppContext().getString(R.string.Description));
        holder.tvMonitorValue.setText(ApplicationMy.getAppContext().getString(R.string.Value));

        int nameColor = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, titleColor));

        holder.tvMonitorName.setTextColor(nameColor);
        holder.tvMonitorDescription.setTextColor(nameColor);
        holder.tvMonitorValue.setTextColor(nameColor);

        MyChildViewHolder myChildViewHolder = buildIconsInfo_ChartWithContrast(holder, titleColor);
        myChildViewHolder.ivPollutantInfo.setVisibility(View.INVISIBLE);
        myChildViewHolder.ivMonitorChart.setVisibility(View.INVISIBLE);
        return myChildViewHolder;
    }

    /**
     * The background comes from the IndexValue color string, which must be parseable by
     * Color.parseColor or an IllegalArgumentException is thrown. The description uses the matching
     * station monitor's description when one exists, and the index pollutant name otherwise.
     */
    private MyChildViewHolder buildMonitorIndexRow(MyChildViewHolder holder, IndexValue indexValue) {
        Monitor monitorOfIndicator = mStation.getMonitorByPollutantId(indexValue.getPollutantId());
        String color = indexValue.getColor();
        String monitorDescription = indexValue.getPollutantName();
        if (monitorOfIndicator != null) {
            monitorDescription = monitorOfIndicator.getDescription();
            monitorOfIndicator.getUnits();
        }
        holder.tvMonitorName.setText(indexValue.getPollutantName());
        holder.tvMonitorDescription.setText(monitorDescription);
        holder.tvMonitorValue.setText(indexValue.getIndexValue("Kent").toString());

        holder.mContainer.setBackgroundColor(Color.parseColor(color));

        int contrastColor = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, color));
        holder.tvMonitorName.setTextColor(contrastColor);
        holder.tvMonitorDescription.setTextColor(contrastColor);
        holder.tvMonitorValue.setTextColor(contrastColor);

        MyChildViewHolder myChildViewHolder = buildIconsInfo_ChartWithContrast(holder, Color.parseColor(color));
        myChildViewHolder.ivMonitorChart.setVisibility(View.VISIBLE);
        return myChildViewHolder;
    }

    /**
     * Standard pollutant row: fixed text color from colorDefStr on a semi-transparent white
     * background. The icons are tinted for contrast against that background.
     */
    private MyChildViewHolder buildMonitorRow(MyChildViewHolder holder, Monitor monitor) {
        holder.tvMonitorName.setText(monitor.getName());
        holder.tvMonitorDescription.setText(monitor.getDescription());
        String strVal = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
        // The value and units are joined with a newline and styled together by designValUnits in
        // the default color.
        holder.tvMonitorValue.setText(HelperMyViews.designValUnits(strVal, "\n" + monitor.getUnits(), colorDefStr, 0.9f));

        int strColoring = Color.parseColor(colorDefStr);
        holder.tvMonitorName.setTextColor(strColoring);
        holder.tvMonitorDescription.setTextColor(strColoring);
        holder.tvMonitorValue.setTextColor(strColoring);
        int halfTransparentColor = Color.parseColor("#66FFFFFF");
        holder.mContainer.setBackgroundColor(halfTransparentColor);
        MyChildViewHolder myChildViewHolder = buildIconsInfo_ChartWithContrast(holder, halfTransparentColor);
        myChildViewHolder.ivMonitorChart.setVisibility(View.VISIBLE);
        return myChildViewHolder;
    }

    /**
     * The chart icon is resolved from a drawable named pollutant_<id>, and getIdentifier yields 0
     * when no such drawable exists. The value background is restored from the holder first,
     * because the pollutant-19 branch replaces it with a bitmap that a recycled holder would
     * otherwise keep.
     */
    private MyChildViewHolder buildMonitorMeteoRow(MyChildViewHolder holder, Monitor monitor) {
        holder.tvMonitorName.setText(monitor.getName());
        holder.tvMonitorDescription.setText(monitor.getDescription());
        int strColoring = Color.parseColor(colorDefStr);
        holder.tvMonitorName.setTextColor(strColoring);
        holder.tvMonitorDescription.setTextColor(strColoring);

        holder.ivMonitorChart.setImageResource(ApplicationMy.getAppContext().getResources().getIdentifier("pollutant_" + monitor.getPollutantId(), "drawable", ApplicationMy.getAppContext().getPackageName()));
        holder.ivMonitorChart.setVisibility(View.VISIBLE);
        holder.tvMonitorValue.setBackground(holder.valueBackground);
        if (monitor.getPollutantId() == 19) {
            String strVal = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
            // 400 means no usable value from pollutant 20
            float valBySurround = 400;
            // If monitor 20 is missing or fails the strict check, valBySurround keeps its sentinel
            // and the row shows the plain value.
            Monitor monitor_surround = mStation.getMonitorByPollutantId(20);
            if (monitor_surround != null && monitor_surround.isMonitorGoodToShow(false))
                valBySurround = monitor_surround.getMonitorLatestValue().getValue();

            // The comparison is exact, so a monitor-20 reading of exactly 400 is shown the same
            // way as having no reading.
            if (valBySurround == 400) {
                holder.tvMonitorValue.setText(HelperMyViews.designValUnits(strVal, "\n" + monitor.getUnits(), "#008000", 0.5f));
            } else {
                // Otherwise the name and description become the combined title from setTitleWS_WD
                // and the value text is cleared. A 55 by 55 bitmap is drawn from the value string,
                // a color picked for the value, and the monitor-20 value.
                String title = setTitleWS_WD(monitor, monitor_surround);
                holder.tvMonitorName.setText(title);
                holder.tvMonitorDescription.setText(title);
                holder.tvMonitorValue.setText("");
                String backgroungColor = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());
                holder.tvMonitorValue.setBackground(new BitmapDrawable(ApplicationMy.getAppContext().getResources(),
                        HelperMyViews.drawArrowText(ApplicationMy.getAppContext(), 55, 55, strVal, Color.parseColor(backgroungColor), valBySurround)));
            }
        } else {
            String str = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
            holder.tvMonitorValue.setText(HelperMyViews.designValUnits(str, "\n" + monitor.getUnits(), "#008000", 0.5f));
        }
        int halfTransparentColor = Color.parseColor("#66FFFFFF");
        holder.mContainer.setBackgroundColor(halfTransparentColor);
        // The shared border drawable is mutated before being recolored, so other views using it
        // are not affected. It then becomes the container background.
        GradientDrawable gradientDrawable = (GradientDrawable) ApplicationMy.getAppContext().getResources().getDrawable(R.drawable.background_border_customizable).mutate();
        gradientDrawable.setColor(halfTransparentColor);
        holder.mContainer.setBackground(gradientDrawable);
        return holder;
    }


    /**
     * The background color is picked from the monitor's value. A redirect monitor instead uses the
     * value of the monitor returned by getMonitorByPollutantId(id, true), or 0 when none is found.
     * The text and icons get a contrasting color.
     */
    private MyChildViewHolder buildMonitorRowItemSimpleColored(MyChildViewHolder holder, Monitor monitor) {
        String mColor;
        if (monitor.isRedirectMonitor()) {
            Monitor redirectMonitor = mStation.getMonitorByPollutantId(monitor.getPollutantId(), true);
            mColor = Pickers.getColorHexByValAndPollId(redirectMonitor != null ? redirectMonitor.getMonitorLatestValue().getValue() : 0, monitor.getPollutantId());
        } else {
            mColor = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());
        }
        holder.mContainer.setBackgroundColor(Color.parseColor(mColor));

        int contrastColor = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, mColor));
        holder.tvMonitorName.setTextColor(contrastColor);
        holder.tvMonitorDescription.setTextColor(contrastColor);
        holder.tvMonitorValue.setTextColor(contrastColor);

        holder.tvMonitorName.setText(monitor.getName());
        holder.tvMonitorDescription.setText(monitor.getDescription());
        String strVal = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
        holder.tvMonitorValue.setText(HelperMyViews.designValUnits(strVal, "\n" + monitor.getUnits(), null, 0.9f));
        return buildIconsInfo_ChartWithContrast(holder, Color.parseColor(mColor));
    }

    /**
     * Wraps, mutates and tints both the info icon and the chart icon of this holder with a color
     * contrasting colorBg, so the tint stays local to this row.
     */
    private MyChildViewHolder buildIconsInfo_ChartWithContrast(MyChildViewHolder holder, @ColorInt int colorBg) {

        int contrastColor = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorBg));

        Drawable drawable = holder.ivPollutantInfo.getDrawable();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable.mutate(), contrastColor);
        holder.ivPollutantInfo.setImageDrawable(drawable);

        drawable = holder.ivMonitorChart.getDrawable();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable.mutate(), contrastColor);
        holder.ivMonitorChart.setImageDrawable(drawable);
        return holder;
    }

    /**
     * Strips each word longer than one character of the first description from the second, then
     * composes the result. Example: "Alpha Beta" with "Alpha Gamma" gives secondOnly "Gamma",
     * shared part "Alpha" and the result " Alpha Beta&Gamma". If the second monitor fails the
     * configured show check, the first description alone is returned.
     */
    private String setTitleWS_WD(@NotNull Monitor monitor, @NotNull Monitor monitor_surround) {
        if (monitor_surround != null && monitor_surround.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
            String one = monitor.getDescription();
            String two = monitor_surround.getDescription();
            String[] firstWords = monitor.getDescription().split(" ");
            for (String word : firstWords)
                if (word.length() > 1)
                    two = two.replace(word, "");
            two = two.replace(" ", "");
            String secondOnly = two;
            two = monitor_surround.getDescription().replace(" ", "").replace(two, "");

            String title = " " + two + " " + one.replace(" ", "").replace(two, "");
            two = "&" + secondOnly;
            return title + two;
        }
        return monitor.getDescription() + "";
    }

    /**
     * True exactly when a string resource named whatIs_<id> exists; the holder argument is not
     * read.
     */
    private Boolean isHasPollutantInfo(Integer pollutId, MyChildViewHolder holder) {
        if (getStringResourceByName("whatIs_" + pollutId) == null) {
            return false;
        }
        return true;
    }

    /**
     * getIdentifier returns 0 for an unknown name, which is mapped to null so callers can test for
     * a missing resource.
     */
    @Nullable
    private CharSequence getStringResourceByName(String aString) {
        String packageName = ApplicationMy.getAppContext().getPackageName();
        int resId = ApplicationMy.getAppContext().getResources().getIdentifier(aString, "string", packageName);
        if (resId == 0) {
            return null;
        } else {
            return ApplicationMy.getAppContext().getResources().getText(resId);
        }
    }

    /**
     * The dialog is built only on tap, with texts taken from the whatIs_, where_ and damage_
     * string resources for the pollutant id. The image name is itself read from a tmuna_<id>
     * string, whose result is dereferenced, so that string must exist whenever the icon is shown.
     */
    private MyChildViewHolder buildPopupInfoForPollutant(MyChildViewHolder holder, final Monitor monitor) {
        View.OnClickListener onBtnInfoForPollutantClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityWeakReference.get());
                LayoutInflater inflater = (LayoutInflater) activityWeakReference.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.dialog_about_pollutant, null);
                dialogBuilder.setView(dialogView);
                TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvDTitle);
                tvTitle.setText(monitor.getAlias() + " - " + monitor.getName());
                tvTitle.setTextColor(Color.WHITE);
                tvTitle.setTextSize(18);
                ImageButton close = (ImageButton) dialogView.findViewById(R.id.imgBtnClose);
                final TextView tvWhatIs_ask = (TextView) dialogView.findViewById(R.id.tvDWhatIs_ask);
                tvWhatIs_ask.setText(getStringResourceByName("whatIs_" + monitor.getPollutantId()));
                final TextView tvWhere_ask = (TextView) dialogView.findViewById(R.id.tvDWhere_ask);
                tvWhere_ask.setText(getStringResourceByName("where_" + monitor.getPollutantId()));
                ImageView pollImage = (ImageView) dialogView.findViewById(R.id.imgPollutant);
                pollImage.setImageResource(
                        ApplicationMy.getAppContext().getResources().getIdentifier(
                                getStringResourceByName("tmuna_" + monitor.getPollutantId()).toString(),
                                "drawable",
                                ApplicationMy.getAppContext().getPackageName()));

                final TextView tvDamage_ask = (TextView) dialogView.findViewById(R.id.tvDDamage_ask);
                tvDamage_ask.setText(getStringResourceByName("damage_" + monitor.getPollutantId()));

                final AlertDialog dialog = dialogBuilder.create();
                // The dialog closes either on an outside touch or through the close button wired
                // just below.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        };
        holder.ivPollutantInfo.setOnClickListener(onBtnInfoForPollutantClickListener);
        return holder;
    }


    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        LogUtil.e("");
        // check is enabled
        return holder.itemView.isEnabled() && holder.itemView.isClickable();
    }

    /**
     * Turns the tapped view back into group and child positions through the item manager. A group
     * header yields NO_POSITION as child and is ignored here, leaving expansion to the library.
     * Any view other than the container throws.
     */
    private void onClickItemView(View v) {
        LogUtil.e(ApplicationMy.getAppContext().getResources().getResourceEntryName(v.getId()));

        // getAdapterPosition returns NO_POSITION while the holder is being removed or a layout is
        // pending, so such taps are dropped.
        int flatPosition = RecyclerViewAdapterUtils.getViewHolder(v).getAdapterPosition();
        if (flatPosition == RecyclerView.NO_POSITION) {
            return;
        }

        final long expandablePosition = mExpandableItemManager.getExpandablePosition(flatPosition);
        final int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
        final int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);

        switch (v.getId()) {
            case R.id.container:
                // only child rows react to clicks
                if (childPosition != RecyclerView.NO_POSITION) {
                    handleOnClickChildItemContainerView(groupPosition, childPosition);
                }
                break;
            default:
                throw new IllegalStateException("Unexpected click event");
        }
    }

    /**
     * Toggles the group based on the item manager's current expanded state.
     */
    private void handleOnClickGroupItemContainerView(final int groupPosition) {
        LogUtil.e("groupPosition-" +groupPosition);
        final boolean expanded = isGroupExpanded(groupPosition);
        if (expanded) {
            mExpandableItemManager.collapseGroup(groupPosition);
        } else {
            mExpandableItemManager.expandGroup(groupPosition);
        }
    }

    private void handleOnClickGroupItemRemoveButton(final int groupPosition) {
        mExpandableItemManager.notifyGroupItemRemoved(groupPosition);
    }

    /**
     * Taps on the title row are ignored. An index row reports the station, its pollutant id and
     * true, while every other row is cast to Monitor and passed on.
     */
    private void handleOnClickChildItemContainerView(final int groupPosition, final int  childPosition) {
        LogUtil.e("groupPosition-" +groupPosition +" childPosition-"+ childPosition);

        final Object object = getChild(groupPosition, childPosition);
        if (childPosition != 0) {
            if (object instanceof IndexValue) {
                LogUtil.e(object.toString());
                onMonitorItemClickListener.onMonitorItemClick(mStation,((IndexValue) object).getPollutantId(), true);

            } else
                onMonitorItemClickListener.onMonitorItemClick((Monitor) object);
        }
    }

    private void handleOnClickChildItemRemoveButton(final int groupPosition, final int childPosition) {
        mExpandableItemManager.notifyChildItemRemoved(groupPosition, childPosition);
    }

    private void handleOnClickGroupItemOpenDetailsButton(final int groupPosition) {
    }

    private void handleOnClickChildItemOpenDetailsButton(final int groupPosition, final int childPosition) {
    }

    private void handleOnClickGroupItemClearChildrenButton(final int groupPosition) {
    }

    public void clearGroupItems() {
    }

    /**
     * These helpers convert group and child positions to flat adapter positions via packed
     * positions, delegating to the item manager.
     */
    private int getGroupItemFlatPosition(int groupPosition) {
        return getFlatPosition(getPackedPositionForGroup(groupPosition));
    }

    private int getChildItemFlatPosition(int groupPosition, int childPosition) {
        return getFlatPosition(getPackedPositionForChild(groupPosition, childPosition));
    }

    private static long getPackedPositionForGroup(int groupPosition) {
        return RecyclerViewExpandableItemManager.getPackedPositionForGroup(groupPosition);
    }

    private static long getPackedPositionForChild(int groupPosition, int childPosition) {
        return RecyclerViewExpandableItemManager.getPackedPositionForChild(groupPosition, childPosition);
    }

    private int getFlatPosition(long packedPosition) {
        return mExpandableItemManager.getFlatPosition(packedPosition);
    }

    private boolean isGroupExpanded(int groupPosition) {
        return mExpandableItemManager.isGroupExpanded(groupPosition);
    }

    /**
     * Regroups from the given station and notifies each group key that now exists.
     */
    private void notifyDataChanged(Station station) {

        initGroupsSort(station);

        for (Integer key : monitorsGroupsMap.keySet()) {
            mExpandableItemManager.notifyChildrenOfGroupItemChanged(key);
        }
    }

    public int getGroup(int groupPosition) {
        return groupPosition;
    }

    public View buildValueNameBackroundMonitorGridItem(View view, MyChildViewHolder holder, Monitor monitor) {
        return view;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public Station getStation() {
        return mStation;
    }

    /**
     * Replaces the station. When this adapter was built with an item manager, the station is
     * sorted and monitorsGroupsMap and the hidden positions are rebuilt from it.
     */
    public void setStation(Station mStation) {
        this.mStation = mStation;
        if (mExpandableItemManager != null) {
            // The station is sorted first because the hidden positions built next are indices into
            // the sorted monitor list.
            mStation.sortMonitorsByPollIdsList(null, Madad.getPollIdList(AppConfig.Companion.getAllPollutantIdsFromMenu(new PollutantModeDrawMap())));
            buildHiddenPositionsList();
            monitorsGroupsMap.clear();
            initGroupsSort(mStation);
        }
        notifyDataSetChanged();
    }

    /**
     * Plain monitor rows report the Monitor. Index rows report the station, the pollutant id and
     * true.
     */
    interface OnMonitorItemClickListener {
        void onMonitorItemClick(Monitor monitor);

        void onMonitorItemClick(Station station, Integer pollutantId, Boolean isIndexPoll);
    }

    private interface Expandable extends ExpandableItemConstants {
    }

    public void addGroupItemsBottom(int groupPosition) {
    }

    public void removeGroupItemsBottom(int groupPosition) {
    }

    /**
     * Every row layout must contain R.id.container. Its original layout params are kept so a title
     * row collapsed to zero size can be restored when the holder is rebound.
     */
    public static abstract class MyBaseViewHolder extends AbstractExpandableItemViewHolder {

        public RelativeLayout mContainer;
        ViewGroup.LayoutParams mContainerParams;

        public MyBaseViewHolder(View v, View.OnClickListener listener) {
            super(v);
            mContainer = v.findViewById(R.id.container);
            mContainerParams = mContainer.getLayoutParams();
            mContainer.setOnClickListener(listener);
        }
    }

    /**
     * Header views read by onBindGroupViewHolder, and by buildTitleRow to pick up the group color.
     */
    public static class MyGroupViewHolder extends MyBaseViewHolder {
        TextView tvMonitorGroupName;
        ImageView ivMonitorGroupIcon;
        ExpandableItemIndicator mIndicator;

        public MyGroupViewHolder(View v, View.OnClickListener listener) {
            super(v, listener);
            mIndicator = v.findViewById(R.id.indicator);
            tvMonitorGroupName = v.findViewById(R.id.tvMonitorGroupName);
            ivMonitorGroupIcon = v.findViewById(R.id.ivMonitorGroupIcon);
        }

    }

    /**
     * valueBackground keeps the layout's own value background, so meteorology rows can restore it
     * after the arrow bitmap has replaced it.
     */
    public static class MyChildViewHolder extends MyBaseViewHolder {
        public TextView tvMonitorName;
        public TextView tvMonitorDescription;
        public ImageView ivMonitorChart;
        public TextView tvMonitorValue;
        public ImageView ivPollutantInfo;
        Drawable valueBackground;

        public MyChildViewHolder(View v, View.OnClickListener listener) {
            super(v, listener);
            tvMonitorName = v.findViewById(R.id.tvMonitorName);
            tvMonitorDescription = v.findViewById(R.id.tvMonitorDescription);
            tvMonitorValue = v.findViewById(R.id.tvMonitorValue);
            valueBackground = tvMonitorValue.getBackground();
            ivMonitorChart = v.findViewById(R.id.ivMonitorChart);
            ivPollutantInfo = v.findViewById(R.id.ivPollutantInfo);
        }


    }
}
