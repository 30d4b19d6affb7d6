/*
 * Shows one station's dashboard: an index gauge and a grouped, expandable list of monitors laid
 * out on a three-column grid, with a step-by-step user guide drawn over the screen. The
 * RecyclerViewExpandableItemManager wraps MonitorsByGroupExpandableAdapter, and the RecyclerView
 * is given that wrapped adapter. The manager's expand state is written in onSaveInstanceState and
 * read back in onViewCreated. Each onStart pushes the inherited station into the gauge and the
 * list, then starts the guide if the preference asks for it. Clicking a monitor opens one of two
 * chart fragments, and the guide walks a queue of view ids by reusing one shared builder.
 */
package daltara.max.appollution.modules.stationDashboard

import android.content.Context
import android.graphics.drawable.NinePatchDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils

import daltara.max.apiadapter.data.PollutantsInfoManager
import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.models.Station
import daltara.max.apiadapter.models.bao.MonitorRangeInfo
import daltara.max.appollution.R
import daltara.max.appollution.configurations.AppConfig
import daltara.max.appollution.managers.SharedPreferencesManager
import daltara.max.appollution.models.PollutantModeDrawMap
import daltara.max.appollution.modules.monitorChart.ChartIndexFragment
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart
import daltara.max.appollution.modules.monitorChart.MonitorChartsFragment
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.ResourceUtils
import daltara.max.appollution.views.MyViews.MonitorGaugeSpeedometer
import daltara.max.appollution.views.Pickers

import java.util.ArrayList

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.GuideViewSequence
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener

/**
 * A [StationDashboardBaseFragment] subclass.
 * Use the [StationDashboardScrollVerticalFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class StationDashboardScrollVerticalFragment : StationDashboardBaseFragment(),
    RecyclerViewExpandableItemManager.OnGroupCollapseListener,
    RecyclerViewExpandableItemManager.OnGroupExpandListener,
    MonitorsByGroupExpandableAdapter.OnMonitorItemClickListener {

    /**
     * Looked up in initViews; buildIndexViews hands it the station's worst index monitor.
     */
    private var monitorGaugeSpeedometer: MonitorGaugeSpeedometer? = null
    /**
     * Holds the monitor list. It is set in initViews, and onDestroyView strips its animator and
     * adapter and then nulls it.
     */
    private var mRvMonitorsByGroupExpandable: RecyclerView? = null
    /**
     * The inner adapter. buildMonitorsViews hands it each new station, and the span lookup asks it
     * for child view types.
     */
    private var mMonitorsByGroupExpandableAdapter: MonitorsByGroupExpandableAdapter? = null
    /**
     * Created in onViewCreated and, until onDestroyView releases and nulls it, maps flat
     * RecyclerView positions to group/child positions.
     */
    private var mRecyclerViewExpandableItemManager: RecyclerViewExpandableItemManager? = null
    /**
     * Wrapper returned by createWrappedAdapter. It is the adapter the RecyclerView actually holds,
     * so data-change notifications go to it, not to the inner adapter.
     */
    private var mWrappedAdapter: RecyclerView.Adapter<*>? = null
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Bundle key shared by onSaveInstanceState (write) and onViewCreated (read) for the expand
     * state.
     */
    private val SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager"
    /**
     * Set only when the host context implements OnFragmentInteractionListener; cleared in
     * onDetach.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Id of the view the guide points at now. It starts at the toolbar, is replaced on every guide
     * dismiss, and -1 marks that nothing follows.
     */
    private var currentTargetViewId: Int = R.id.toolbar // save state for showcase view

    companion object {
        @JvmField
        val TAG: String = StationDashboardScrollVerticalFragment::class.java.simpleName

        /**
         * Inside the companion, this is the companion object, so this name is that of the
         * companion's class, not of the fragment.
         */
        @JvmStatic
        val TAG_Test: String = this::class.java.simpleName

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment StationDashboardScrollVerticalFragment.
         */
        @JvmStatic
        fun newInstance(
            station: Station, pollutantModeDrawMap: PollutantModeDrawMap?
        ) =

            StationDashboardScrollVerticalFragment().apply {
                // apply returns the fragment it was called on; the base factory gets that
                // fragment, and the cast result is not used. stationId must be non-null, or !!
                // throws.
                StationDashboardBaseFragment.newInstance(
                    this,
                    station.stationId!!,
                    station.regionId,
                    pollutantModeDrawMap
                ) as StationDashboardScrollVerticalFragment
            }

        /**
         * Stores the two strings in the arguments under the keys "param1" and "param2".
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            StationDashboardScrollVerticalFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }

        /**
         * Returns whatever the base factory returns, cast to this class; a null stationId throws
         * at !!.
         */
        @JvmStatic
        fun newInstanceWorking(
            station: Station, pollutantModeDrawMap: PollutantModeDrawMap?
        ): StationDashboardScrollVerticalFragment {

            return StationDashboardBaseFragment.newInstance(
                StationDashboardScrollVerticalFragment(),
                station.stationId!!,
                station.regionId,
                pollutantModeDrawMap
            ) as StationDashboardScrollVerticalFragment
        }
    }

    /**
     * Keeps the host as the interaction listener only when it implements the interface; otherwise
     * listener stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    /**
     * setRetainInstance keeps this object across configuration changes, so fields such as
     * currentTargetViewId survive while the view is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.i("savedInstanceState.isNull="+savedInstanceState)
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true);
        setRetainInstance(true)
    }


    /**
     * The base class inflates getLayoutId() through onCreateViewBase; initViews then binds the
     * gauge and the list from that root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.i("savedInstanceState="+savedInstanceState)
        // Inflate the layout for this fragment

        val layoutId = getLayoutId()
        val rootView = super.onCreateViewBase(layoutId, inflater, container, savedInstanceState)
        initViews(rootView)
        return rootView
    }

    /**
     * rootView must be non-null: with null, the safe call yields null and the cast to RecyclerView
     * throws.
     */
    private fun initViews(rootView: View?) {
        monitorGaugeSpeedometer =
            rootView?.findViewById<MonitorGaugeSpeedometer>(R.id.indexGaugeSpeedometer)
        mRvMonitorsByGroupExpandable =
            rootView?.findViewById<View>(R.id.rvMonitorsByGroupExpandable) as RecyclerView

    }

    /**
     * Order matters: the manager is built from saved state first, the adapter is wrapped by it,
     * the wrapped adapter and layout manager are set, and attachRecyclerView comes last.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LogUtil.e("")


        //noinspection ConstantConditions
        val savedState: Parcelable? = savedInstanceState?.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER)

        // Here we creating instance of RecyclerViewExpandableItemManager.
        mRecyclerViewExpandableItemManager = RecyclerViewExpandableItemManager(savedState)
        // The fragment gets both callbacks; only expansion acts (scrolling), collapse just logs.
        mRecyclerViewExpandableItemManager?.apply {
            setOnGroupExpandListener(this@StationDashboardScrollVerticalFragment)
            setOnGroupCollapseListener(this@StationDashboardScrollVerticalFragment)
        }

        // Here we create out Adapter

        LogUtil.e("Adapter Init")

        // The adapter receives the manager and this fragment as its click listener, so item taps
        // arrive in onMonitorItemClick.
        mMonitorsByGroupExpandableAdapter = MonitorsByGroupExpandableAdapter(
            station,
            mRecyclerViewExpandableItemManager,
            this,
            activity
        )

        mWrappedAdapter =
            mRecyclerViewExpandableItemManager?.createWrappedAdapter(mMonitorsByGroupExpandableAdapter!!)

        // All groups start expanded; with saved state restored, the manager was built from that
        // state and keeps it.
        if (savedState == null) {
            mRecyclerViewExpandableItemManager?.expandAll()
        }


        // Set Recycler View Adapter
        mRvMonitorsByGroupExpandable?.adapter = mWrappedAdapter

        //support for change (animations) disabled
        val animator = RefactoredDefaultItemAnimator()
        animator.supportsChangeAnimations = false

        // Three spans per row; getSpanSize below decides how many of them each item takes.
        val gridLayoutManager = GridLayoutManager(activity, 3)

        mRvMonitorsByGroupExpandable?.layoutManager = gridLayoutManager
        // group headers and non-normal children take the whole row of 3 spans
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Example: a group header maps to child NO_POSITION and gets 3 spans (a full row). A
            // group with five children of view type 3 fills rows of 3 and 2 cells, because each
            // such child takes 1 span. Children of any other type take the full row.
            override fun getSpanSize(position: Int): Int {
                // The lookup depends on the manager: once onDestroyView nulls it,
                // expandablePosition is null and the !! below throws.
                val expandablePosition = mRecyclerViewExpandableItemManager?.getExpandablePosition(position)
                val packedPositionGroup =
                    RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition!!)
                val packedPositionChild =
                    RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition!!)
                if (packedPositionChild == RecyclerView.NO_POSITION) {
                    //group header
                    return 3
                } else {
                    //child item
                    return if (3 == mMonitorsByGroupExpandableAdapter!!.getChildItemViewType(
                            packedPositionGroup,
                            packedPositionChild
                        )
                    ) {
                        1
                    } else {
                        3
                    }
                }
            }
        }

        // The animator with change animations off is installed here, after the adapter and layout
        // manager.
        mRvMonitorsByGroupExpandable?.itemAnimator = animator
        mRvMonitorsByGroupExpandable?.setHasFixedSize(true)

        // Before Lollipop (API 21) views have no elevation, so the shadow comes from a nine-patch
        // decoration. The drawable must exist and be a NinePatchDrawable, or the cast or the !!
        // throws.
        if (!supportsViewElevation()) {
            //Lollipop or later has native drop shadow feature. ItemShadowDecorator is used to reproduce artificial drop shadow.
            mRvMonitorsByGroupExpandable?.addItemDecoration(
                ItemShadowDecorator(
                    (ContextCompat.getDrawable(
                        activity,
                        R.drawable.material_shadow_z1
                    ) as NinePatchDrawable?)!!
                )
            )
        }
        // A divider is added on every API level, after any shadow decoration.
        mRvMonitorsByGroupExpandable?.addItemDecoration(
            SimpleListDividerDecorator(
                ContextCompat.getDrawable(activity, R.drawable.list_divider_h),
                true
            )
        )

        // Attaching is done after adapter and layout manager are in place; the null check skips it
        // if the manager is gone.
        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager?.attachRecyclerView(mRvMonitorsByGroupExpandable!!)
        }

        LogUtil.e("End")

    }

    /**
     * With a null station none of the views are rebuilt. The guide check runs on every onStart, so
     * the guide reappears each time the preference is still set.
     */
    override fun onStart() {
        super.onStart()

        //following components updates while station updated
        station?.let {
            buildIndexViews(it)
            buildDateTimeViews(station)
            buildMonitorsViews(station)
        }

        if (SharedPreferencesManager.getInstance().isShowUserGuide) {
            showUserGuide()
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Stores the manager's expand state so onViewCreated can rebuild it instead of expanding all
     * groups.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mRecyclerViewExpandableItemManager?.let {
            outState.putParcelable(
                SAVED_STATE_EXPANDABLE_ITEM_MANAGER,
                it.savedState
            )
        }
    }

    /**
     * Teardown order: release the manager, detach animator and adapter from the RecyclerView,
     * release the wrapper chain, and only then call super.
     */
    override fun onDestroyView() {
        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager?.release()
            mRecyclerViewExpandableItemManager = null
        }

        if (mRvMonitorsByGroupExpandable != null) {
            mRvMonitorsByGroupExpandable?.setItemAnimator(null)
            mRvMonitorsByGroupExpandable?.setAdapter(null)
            mRvMonitorsByGroupExpandable = null
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter)
            mWrappedAdapter = null
        }


        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onGroupCollapse(groupPosition: Int, fromUser: Boolean, payload: Any?) {
        LogUtil.e("")
    }

    /**
     * Only expansions with fromUser true scroll; expansions with fromUser false leave the position
     * alone.
     */
    override fun onGroupExpand(groupPosition: Int, fromUser: Boolean, payload: Any?) {
        LogUtil.e("")
        if (fromUser) {
            adjustScrollPositionOnGroupExpanded(groupPosition)
        }
    }

    /**
     * topMargin is 16dp in pixels, e.g. density 2.0 gives 32 px. Row height comes from
     * list_item_monitor_row_height, and scrollToGroup uses the same margin above and below.
     * activity must be attached, or !! throws.
     */
    private fun adjustScrollPositionOnGroupExpanded(groupPosition: Int) {
        LogUtil.e("")
        val childItemHeight: Int = activity!!.getResources().getDimensionPixelSize(R.dimen.list_item_monitor_row_height)
        val topMargin: Int = (activity!!.getResources().getDisplayMetrics().density * 16).toInt()
        mRecyclerViewExpandableItemManager?.scrollToGroup(groupPosition, childItemHeight, topMargin, topMargin)
    }

    /**
     * Does nothing when no listener is attached.
     */
    fun onButtonPressed(uri: Uri) {
        if (listener != null) {
            listener!!.onFragmentInteraction(uri)
        }
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }


    private fun supportsViewElevation(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    /**
     * With new detailed charts on, the pollutant's range infos are counted without the default
     * entry. Example: default plus two others gives 2 and opens MonitorChartsFragment; default
     * plus one gives 1 and opens FragmentMonitorChart. So does a missing pollutant info. A null
     * pollutant id throws at !!.
     */
    override fun onMonitorItemClick(monitor: Monitor) {
        if (AppConfig.isUseNewDetailedCharts()) {

            var isUseDetailedChart = false
            val pollutantInfo = PollutantsInfoManager.getInstance().pollutantsInfo
                .getPollutantInfoByPolId(monitor.getPollutantId()!!)
            if (pollutantInfo != null) {
                val pollutantRangeInfos = ArrayList<Any>()
                // collect all range infos except the default one
                for (entry in pollutantInfo.pollutantRangeInfos.entries) {
                    if (entry.key != MonitorRangeInfo.defaultMonitorRangeInfo_Key) {
                        pollutantRangeInfos.add(entry.value)
                    }
                }
                if (pollutantRangeInfos.size >= 2) {
                    isUseDetailedChart = true
                }
            }

            if (isUseDetailedChart) {
                MonitorChartsFragment.showFragment(
                    station,
                    pollutantModeDrawMap,
                    monitor.getPollutantId()!!,
                    false,
                    getFragmentManager()
                );
            } else {
                FragmentMonitorChart.openFragmentMonitorChart(
                    station,
                    monitor,
                    pollutantModeDrawMap,
                    getFragmentManager()
                )
            }

        } else {
            FragmentMonitorChart.openFragmentMonitorChart(
                station,
                monitor,
                pollutantModeDrawMap,
                getFragmentManager()
            )
        }
    }

    /**
     * Station-level click, for an index (isIndex) or a pollutant; always opens ChartIndexFragment.
     */
    override fun onMonitorItemClick(station: Station, pollutantId: Int, isIndex: Boolean) {
        ChartIndexFragment.showFragment(
            station,
            pollutantModeDrawMap,
            pollutantId,isIndex,
            getFragmentManager()
        )
    }

    /**
     * Nothing is set when the station has no indexLatest or the worst index value equals -9999.0f.
     * Otherwise the gauge gets that worst index monitor.
     */
    protected fun buildIndexViews(station: Station) {
        val rIndIntArray =
            resources.getIntArray(R.array.ranges_IND)
        val cIndhexArr =
            resources.getStringArray(R.array.colors_IND)
        val cIndColorCount = cIndhexArr.size

        val monitor = station.indexLatest
        monitor?.let {
            val indexMonitor = monitor.worstIndex
            if (indexMonitor.value != -9999.0f) {

                //index gauge initiating
                monitorGaugeSpeedometer?.indexMonitor = indexMonitor
                // 321 is the pollutant id of the index
                val drawColorHex =
                    Pickers.getColorHexByValAndPollId(10f, 321)
                // Range info for pollutant id 321 from Pickers; null when
                // Pickers.monitorsRangesInfo is null or has no entry for 321.
                val monitorRangeInfo: MonitorRangeInfo? = Pickers.monitorsRangesInfo
                    ?.getMonitorRangeInfoByPolId(321)
                val monitorRanges =
                    monitorRangeInfo?.monitorRangeList

                // Looks up the range containing indexValue only when range info for 321 exists; a
                // null indexValue throws at !!.
                if (Pickers.monitorsRangesInfo != null && Pickers.monitorsRangesInfo!!
                        .getMonitorRangeInfoByPolId(321) != null
                ) {
                    val monitorRangeByValue = Pickers.monitorsRangesInfo!!
                        .getMonitorRangeInfoByPolId(321)
                        ?.getMonitorRangeByValue(indexMonitor.indexValue!!)
                }


            }
        }
    }

    /**
     * Both calls are null-safe. The notification goes to the wrapper, so every visible group and
     * child row is rebound with the new station.
     */
    protected fun buildMonitorsViews(station: Station) {

        LogUtil.e("")
        mMonitorsByGroupExpandableAdapter?.setStation(station)
        mWrappedAdapter?.notifyDataSetChanged()

    }

    /**
     * Read by onCreateView to choose what the base class inflates.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_station_dashboard_scroll_vertical
    }

    /**
     * Always restarts at the toolbar. The queue order fixes the steps: toolbar, station info,
     * favourite menu item, gauge, list, pollutant info icon, chart icon, and finally
     * monitorCharts.
     */
    override fun showUserGuide() {
        currentTargetViewId = R.id.toolbar
        var guideViewSequence: GuideViewSequence = GuideViewSequence()

        var showcaseQueue: List<Int> = listOf<Int>(
            R.id.toolbar,
            R.id.llStationInfo,
            R.id.menu_StationFav,
            R.id.indexGaugeSpeedometer,
            R.id.rvMonitorsByGroupExpandable,
            R.id.ivPollutantInfo,
            R.id.ivMonitorChart,
            R.id.monitorCharts
        )

        guideViewSequence.setShowcaseQueue(showcaseQueue)

        // Looked up in the activity, not in this fragment's view. A detached fragment throws at
        // activity!!, and a missing or non-Toolbar view fails the cast.
        val toolbar: Toolbar = activity!!.findViewById(R.id.toolbar) as Toolbar

        // Dismisses with the arrow's direction; onDismiss then receives that direction to pick the
        // next target.
        val arrowClickListener: GuideView.ArrowClickListener =
            object : GuideView.ArrowClickListener {
                override fun onArrowClicked(direction: GuideView.Direction?) {
                    LogUtil.e("ArrowClickListener:" + direction!!.name + " currentTargetView: " +
                            ResourceUtils.getResourceNameById(currentTargetViewId))
                    guideView!!.dismiss(direction)
                }
            }
        // Skip dismisses with a null direction, which onDismiss passes to the sequence unchanged.
        val skipTapped: GuideView.SkipTapped = object : GuideView.SkipTapped {
            override fun onSkipTapped() {
                LogUtil.e(
                    "onSkipTapped: currentTargetView: " + ResourceUtils.getResourceNameById(
                        currentTargetViewId
                    )
                )
                guideView!!.dismiss(null)
            }
        }
        // The sequence maps the dismissed view's id and direction to the next target id. When that
        // id is -1 or the last queued one, the builder is still retargeted (for monitorCharts this
        // opens a chart) and the guide closes. Otherwise the shared builder is retargeted and a
        // new guide is built and shown.
        val guideListener: GuideListener = object : GuideListener {
            override fun onDismiss(view: View, direction: GuideView.Direction?) {
                val Id_Direction = guideViewSequence.getShowcaseByTargetId_Direction(
                    view.id,
                    direction
                )
                var tos = " to show-> " + ResourceUtils.getResourceNameById(Id_Direction)

                currentTargetViewId = guideViewSequence.getShowcaseByTargetId_Direction(
                    view.id,
                    direction
                )
                LogUtil.e(
                    "DismissedTargetView: " + ResourceUtils.getResourceNameById(view.id) + " direction: " + direction + tos
                )
                if (currentTargetViewId == -1 || guideViewSequence.isLast(currentTargetViewId)) {
                    generateGuideViewByViewId(currentTargetViewId)
                    guideView!!.dismiss(null)
                    LogUtil.e("currentTargetViewId------1111")

                } else {
                    generateGuideViewByViewId(currentTargetViewId)
                    guideView = builderGuideView!!.build()
                    guideView!!.show()
                }
            }
        }
        // Kept in a field so onDismiss and generateGuideViewByViewId can retarget the same builder
        // instead of making a new one per step.
        builderGuideView = GuideView.Builder(activity)
            .setGravity(Gravity.center)
            .setDismissType(DismissType.anywhere)
            .setArrowClickListener(arrowClickListener)
            .setOnSkipTapped(skipTapped)
            .setGuideListener(guideListener)
            .setTargetView(toolbar.findViewById(R.id.toolbar))
            .setTitle(getString(R.string.user_guide_dashboard_screen_title))
            .setContentText(getString(R.string.user_guide_dashboard_screen))

        guideView = builderGuideView!!.build()
        guideView!!.show()
    }

    /**
     * Mutates the shared builderGuideView and returns it; callers here ignore the return and build
     * from the field. Ids other than the toolbar, favourite item and monitorCharts are looked up
     * in getView(), which must be non-null.
     */
    private fun generateGuideViewByViewId(currentTargetViewId: Int): GuideView.Builder {
        LogUtil.e("generateGuideView for:" + ResourceUtils.getResourceNameById(currentTargetViewId))
        val toolbar: Toolbar = activity!!.findViewById(R.id.toolbar) as Toolbar
        val rootView = getView()
        when (currentTargetViewId) {
            R.id.indexGaugeSpeedometer -> {
                builderGuideView!!.setTargetView(rootView!!.findViewById(R.id.indexGaugeSpeedometer))
                builderGuideView!!.setTitle(getString(R.string.index))
                builderGuideView!!.setContentText(getString(R.string.user_guide_dashboard_screen_index_general))
            }
            R.id.ivMonitorChart -> {
                builderGuideView!!.setTargetView(rootView!!.findViewById(R.id.ivMonitorChart))
                builderGuideView!!.setTitle(getString(R.string.charts))
                builderGuideView!!.setContentText(getString(R.string.user_guide_dashboard_screen_show_charts))
            }
            R.id.ivPollutantInfo -> {
                builderGuideView!!.setTargetView(rootView!!.findViewById(R.id.ivPollutantInfo))
                builderGuideView!!.setTitle(null)
                builderGuideView!!.setContentText(getString(R.string.user_guide_dashboard_screen_pollutant_info))
            }
            R.id.llStationInfo -> {
                builderGuideView!!.setTargetView(rootView!!.findViewById(R.id.llStationInfo))
                builderGuideView!!.setTitle(getString(R.string.user_guide_dashboard_screen_title_station_name))
                builderGuideView!!.setContentText(getString(R.string.user_guide_dashboard_screen_station_name))
            }
            R.id.menu_StationFav -> {
                builderGuideView!!.setTargetView(toolbar.findViewById(R.id.menu_StationFav))
                builderGuideView!!.setTitle(getString(R.string.add_to_Favorites))
                builderGuideView!!.setContentText(getString(R.string.user_guide_upper_menu_AddToFavorites))
            }
            R.id.monitorCharts -> {

                // A new detached View with id -1 becomes the target. It sits in no layout, so the
                // guide has no on-screen view to point at.
                builderGuideView!!.setTargetView(View(activity).also {
                    it.id = -1
                })
                builderGuideView!!.setTitle("!!!")
                builderGuideView!!.setContentText("")


                // open the chart of the first monitor that can be shown
                for (monitor in station.monitors) {
                    if (monitor.isMonitorGoodToShow(false)) {
                        onMonitorItemClick(monitor)
                        break
                    }
                }
                LogUtil.e("Close!!!!")


            }
            R.id.rvMonitorsByGroupExpandable -> {
                builderGuideView!!.setTargetView(rootView!!.findViewById(R.id.rvMonitorsByGroupExpandable))
                builderGuideView!!.setTitle(getString(R.string.user_guide_dashboard_screen_title_parameters_list))
                builderGuideView!!.setContentText(getString(R.string.user_guide_dashboard_screen_parameters_list))
            }
            // View.findViewById returns the view itself when its id matches, so this is the
            // toolbar.
            R.id.toolbar -> {
                val view: View = toolbar.findViewById(R.id.toolbar)
                builderGuideView!!.setTargetView(view)
                builderGuideView!!.setTitle(getString(R.string.user_guide_dashboard_screen_title))
                builderGuideView!!.setContentText(getString(R.string.user_guide_dashboard_screen))
            }
            else -> {
                builderGuideView!!.setTargetView(View(activity).also {
                    it.id = -1
                })
                builderGuideView!!.setTitle("!!!")
                builderGuideView!!.setContentText("")
                LogUtil.e(" default Close!!!!")

            }
        }
        return builderGuideView!!
    }
}
