/*
 * Shows charts of one station's values for one pollutant, over a day or a month, with
 * previous/next buttons and a date picker. newInstance packs the station, draw mode, pollutant id
 * and index flag into arguments, and onCreate reads them back into fields. onCreateView binds the
 * views, fills the header and calls getDataForCharts. That method fetches data on the IO
 * dispatcher under a mutex, then builds the header, the date labels and one chart row per range
 * info on Main. calendarForChartRequests is the shared anchor date: the buttons and the picker
 * move it, and each load reads it.
 */
package daltara.max.appollution.modules.monitorChart

import android.app.Fragment
import android.app.FragmentManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import com.android.datetimepicker.date.DatePickerDialog
import com.github.mikephil.charting.data.CombinedData

import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.models.MonitorValue
import daltara.max.apiadapter.models.Station
import daltara.max.apiadapter.models.bao.MonitorRangeInfo
import daltara.max.appollution.R
import daltara.max.appollution.data.DataManager
import daltara.max.appollution.models.DrawMapMode
import daltara.max.appollution.models.PollutantModeDrawMap
import daltara.max.appollution.modules.map.MapBaseActivity
import daltara.max.appollution.modules.stationDashboard.ChartMonitorItem
import daltara.max.appollution.modules.stationDashboard.ChartMonitorsAdapter
import daltara.max.appollution.utils.ConstAppollution
import daltara.max.appollution.utils.DateUtil
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.chart.ChartUtil
import daltara.max.apiadapter.data.PollutantsInfoManager
import daltara.max.apiadapter.data.repositories.EnvistaDataManager2

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MonitorChartsFragment : Fragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Nullable views are looked up in initViews. Every use checks for null or uses a safe call, so
     * a layout without one of them still works.
     */
    internal var tvChartStationName: TextView? = null
    internal var tvChartMonName: TextView? = null
    /**
     * progressBar and lvCharts are lateinit, so initViews must run before getDataForCharts or
     * buildGraphViews touch them; onCreateView keeps that order.
     */
    lateinit var progressBar: ProgressBar
    internal var btChartPrev: Button? = null
    internal var btChartNext: Button? = null

    lateinit var lvCharts: ListView

    // date & time
    internal var llayoutChartDateTime: LinearLayout? = null
    internal var tvChartDate: TextView? = null
    internal var tvChartTimeFrom: TextView? = null
    internal var tvChartTimeTo: TextView? = null
    internal var tvChartTimebase: TextView? = null
    /**
     * initViews never looks up the two units views, so buildGeneralInformationViews colors them
     * only when they are non-null.
     */
    internal var tvChartMonUnitsRight: TextView? = null
    internal var tvChartMonUnitsLeft: TextView? = null

    /**
     * initViews builds this listener and setOnDatesClickListeners attaches it; reading it before
     * initViews runs throws UninitializedPropertyAccessException.
     */
    private lateinit var onDateTimesClickListener: View.OnClickListener

    private lateinit var viewModel: MonitorChartsViewModel

    /**
     * Taken from the arguments or from DataManager's virtual station. getDataForCharts replaces it
     * with the Station returned by each data call, and the header and date labels read the current
     * value.
     */
    private var stationGlobal: Station? = null
    /**
     * Falls back to a blank Monitor that carries only pollutantId, so the later pollutantId!!
     * reads do not fail when the station has no matching monitor.
     */
    private var monitorGlobal: Monitor? = null

    internal var pollutantModeDrawMap: PollutantModeDrawMap? = null
    internal var isIndex: Boolean = true
    internal var pollutantId: Int = 0

    /**
     * Anchor date for requests: the buttons step it by a day or a month, onDateSet replaces it,
     * and each load takes a snapshot of its time.
     */
    private var calendarForChartRequests: Calendar = Calendar.getInstance()

    /**
     * The newest load. It is cancelled before a new load starts and in onDestroyView, so an older
     * load does not write to views after a newer one or after the view is gone.
     */
    private var chartsJob: Job? = null
    /**
     * Each IO run clears and rewrites the station's monitor value lists. Cancelling a job does not
     * stop its blocking data calls, so this lock makes the next run wait until the earlier one
     * releases it.
     */
    private val chartsLoadMutex = Mutex()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtil.e("savedInstanceState:$savedInstanceState")

        // The retained instance keeps its fields across configuration changes and onCreate is not
        // run again, so the calendar and station survive rotation while onCreateView reloads.
        retainInstance = true

        // Required for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)

        if (arguments != null) {
            // A missing id gets the same sentinel as an invalid id. In that case the station comes
            // from DataManager.virtualStation, which newInstance set, instead of the parceled
            // copy.
            val stationId = arguments!!.getInt(STATION_ID_KEY, ConstAppollution.InvalidValue.toFloat().toInt())
            stationGlobal =
                arguments!!.getParcelable(STATION_KEY)
            pollutantModeDrawMap =
                arguments!!.getParcelable(PollutantModeDrawMap_KEY)
            pollutantId = arguments!!.getInt(PollutantId_KEY)
            isIndex = arguments!!.getBoolean(IsIndex_KEY)

            if (stationId == ConstAppollution.InvalidValue.toFloat().toInt()) {
                stationGlobal =
                    DataManager.getInstanceUsingDoubleLocking().virtualStation
            }
            monitorGlobal = stationGlobal?.getMonitorByPollutantId(pollutantId)
            if (monitorGlobal == null) {
                monitorGlobal = Monitor()
                monitorGlobal!!.pollutantId = pollutantId
            }

            if (pollutantModeDrawMap != null && pollutantModeDrawMap!!.drawMapMode == DrawMapMode.Forecast
                && ConstAppollution.ProductFlavors == ConstAppollution.ProductFlavors.IsraelFloods) {
            }
        }

        // Only a fresh creation moves the anchor. On restore, the calendar stays at its initial
        // value, the current time.
        if (savedInstanceState == null) {
            // Start the charts at the time of the latest monitor value
            calendarForChartRequests = Calendar.getInstance()

            // Starts at the date of the latest monitor value when one exists; otherwise it stays
            // at now.
            if (monitorGlobal != null && monitorGlobal!!.monitorLatestValue != null && monitorGlobal!!.monitorLatestValue!!.date != null)
                calendarForChartRequests.time = monitorGlobal!!.monitorLatestValue!!.date
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_monitor_charts, container, false)

        initViews(rootView)
        buildGeneralInformationViews()

        // Every new view starts a load. After rotation, the retained calendar makes it reload the
        // same period.
        getDataForCharts()

        return rootView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.e("savedInstanceState:$savedInstanceState")
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Casts the host to MapBaseActivity and requires its drawer fragment. While the drawer is
     * closed, it hides the wind and favourite items and enables the other four; while it is open,
     * the menu is left unchanged.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        LogUtil.i("")
		(activity as MapBaseActivity).mNavigationDrawerFragment!!.run {
			if (!isDrawerOpen) {
				menu.findItem(R.id.menu_Wind).isVisible = false
				menu.findItem(R.id.menu_StationFav).isVisible = false
				menu.findItem(R.id.menu_MyStations).isEnabled = true
				menu.findItem(R.id.menu_List).isEnabled = true
				menu.findItem(R.id.menu_Map).isEnabled = true
				menu.findItem(R.id.menu_Reports).isEnabled = true
			}
		}
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onStop() {
        LogUtil.e("")
        super.onStop()
    }

    override fun onDestroyView() {
        // Stops the pending load before the views it would update are released.
        chartsJob?.cancel()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
    }


    /**
     * The ProgressBar and ListView casts are non-null and throw if the layout lacks those ids; the
     * other casts are nullable.
     */
    private fun initViews(rootView: View) {
        tvChartStationName = rootView.findViewById<View>(R.id.tvChartStationName) as TextView?
        tvChartMonName = rootView.findViewById<View>(R.id.tvChartMonName) as TextView?
        btChartPrev = rootView.findViewById<View>(R.id.btChartPrev) as Button?
        btChartNext = rootView.findViewById<View>(R.id.btChartNext) as Button?
        progressBar = rootView.findViewById(R.id.progressBar) as ProgressBar
        lvCharts = rootView.findViewById<View>(R.id.lvCharts) as ListView


        llayoutChartDateTime = rootView.findViewById<View>(R.id.llayoutChartDateTime) as LinearLayout?
        tvChartDate = rootView.findViewById<View>(R.id.tvChartDate) as TextView?
        tvChartTimeFrom = rootView.findViewById<View>(R.id.tvChartTimeFrom) as TextView?
        tvChartTimeTo = rootView.findViewById<View>(R.id.tvChartTimeTo) as TextView?

        // Listener for the navigation buttons and the date picker
        onDateTimesClickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.btChartNext -> {
                    // The station timebase picks the step. Below 1440 the anchor moves one day,
                    // for example from the 10th to the 11th; at 1440 or above it moves one month.
                    // getTimeBase(false)!! throws if there is no station.
                    if (stationGlobal?.getTimeBase(false)!! < 1440) {
                        calendarForChartRequests.add(Calendar.DATE, 1)
                    } else {
                        calendarForChartRequests.add(Calendar.MONTH, 1)
                    }

                    getDataForCharts()
                }
                R.id.btChartPrev -> {
                    if (stationGlobal?.getTimeBase(false)!! < 1440) {
                        DateUtil.calendarToString(calendarForChartRequests, "dd/MM HH:mm")
                        calendarForChartRequests.add(Calendar.DATE, -1)
                    } else {
                        calendarForChartRequests.add(Calendar.MONTH, -1)
                    }

                    getDataForCharts()
                }
                // Opens the picker preset to the anchor's year, month and day, with this fragment
                // as the listener, so the choice arrives in onDateSet.
                R.id.llayoutChartDateTime -> {
                    val cal = this@MonitorChartsFragment
                    DatePickerDialog.newInstance(cal, cal.calendarForChartRequests.get(Calendar.YEAR), cal.calendarForChartRequests.get(Calendar.MONTH), cal.calendarForChartRequests.get(Calendar.DAY_OF_MONTH)).show(cal.fragmentManager, "DatePickerDialog")
                }
            }
        }
    }

    private fun setOnDatesClickListeners() {
        if (btChartNext != null)
            btChartNext!!.setOnClickListener(onDateTimesClickListener)
        if (btChartPrev != null)
            btChartPrev!!.setOnClickListener(onDateTimesClickListener)

        if (llayoutChartDateTime != null)
            llayoutChartDateTime!!.setOnClickListener(onDateTimesClickListener)
    }


    /**
     * Calendar.set takes a zero-based month, as the picker supplies it. The new calendar keeps the
     * current time of day, because only the date fields are set.
     */
    override fun onDateSet(dialog: DatePickerDialog?,
                           year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        cal.set(year, monthOfYear, dayOfMonth)
        calendarForChartRequests = cal

        LogUtil.e("DatePickerDialog : onDateSet:$dayOfMonth/$monthOfYear+1/$year")

        getDataForCharts()
    }


    /**
     * Launches on Main so the progress bar and views can be touched directly. The heavy work runs
     * in an async block on IO, and await resumes on Main once it finishes.
     */
    private fun getDataForCharts() {
        chartsJob?.cancel()
        chartsJob = GlobalScope.launch(Dispatchers.Main) {
            progressBar.visibility = View.VISIBLE
            // Taken before the IO work starts, so later button presses do not change this run's
            // period.
            val requestTime = calendarForChartRequests.time
            var monitorValuesList: List<MonitorValue> = mutableListOf()
            val monitors: MutableList<Monitor> = mutableListOf()

            val deferred = async(Dispatchers.IO) {
                chartsLoadMutex.withLock {
                Station.clearMonitorsValuesList(stationGlobal)
                // Index mode fetches the station's daily index and converts it to values for the
                // pollutant. monitors stays empty here, so the date labels fall back to blank
                // times.
                if (isIndex) {
                    EnvistaDataManager2.getStationDailyIndex(stationGlobal!!, requestTime)
                    monitorValuesList = stationGlobal?.indexDataSet?.convertIndexToListMonitorValues(this@MonitorChartsFragment.pollutantId)
                            ?: arrayListOf()
                } else {
                    val pollutantInfo = PollutantsInfoManager.getInstance().pollutantsInfo
                    val pollInfo = pollutantInfo.getPollutantInfoByPolId(monitorGlobal?.pollutantId!!)

                    val monitorRangeInfoList = arrayListOf<MonitorRangeInfo>()
                    // If the pollutant has no info, the list stays empty and no chart is built.
                    // Example: keys {default, "a:b", "c:d"} give two charts, {default} gives one
                    // from the default entry, and an empty map gives one blank MonitorRangeInfo.
                    pollInfo?.let {
                        for (monitorRangeEntry in pollInfo.pollutantRangeInfos.entries) {
                            if (!monitorRangeEntry.key.equals(MonitorRangeInfo.defaultMonitorRangeInfo_Key)) {
                                val keyParts = monitorRangeEntry.key.split(":")
                                monitorRangeInfoList.add(monitorRangeEntry.value)
                            }
                        }

                        if (monitorRangeInfoList.count() == 0)
                            for (monitorRangeEntry in pollInfo.pollutantRangeInfos.entries) {
                                monitorRangeInfoList.add(monitorRangeEntry.value)
                            }
                        if (monitorRangeInfoList.count() == 0) {
                            val mri = MonitorRangeInfo()
                            monitorRangeInfoList.add(mri)
                        }
                    }

                    val timebaseTemp = stationGlobal?.getTimeBase(false)!!
                    val timebase = timebaseTemp.toInt()

                    for (monRgInfo in monitorRangeInfoList) {

                        // Each range info picks a fetch by its timebase: 480 averages over a range
                        // of -168 from requestTime, 1440 over -720, and any other value uses a
                        // daily average with that timebase, or the station's own timebase when it
                        // is 0. The returned Station replaces stationGlobal.
                        when (monRgInfo.timebase) {
                            480 -> stationGlobal = stationGlobal!!.data.getDataAverageFromDate_RangeHoursByChannelId(monitorGlobal, monRgInfo.timebase, requestTime, -168)
                            1440 -> stationGlobal = stationGlobal!!.data.getDataAverageFromDate_RangeHoursByChannelId(monitorGlobal, monRgInfo.timebase, requestTime, -720)
                            else -> {
                                val localTimebase = stationGlobal?.getTimeBase(false)!!
                                val timeBase = if (monRgInfo.timebase != 0) monRgInfo.timebase else localTimebase
                                stationGlobal = stationGlobal!!.data.getDataDailyAverageByChannelId(monitorGlobal, requestTime, timeBase)
                            }
                        }

                        // Reads the monitor off the station just returned; the !! calls throw if
                        // that station lacks the pollutant or its values.
                        val monitorClone = stationGlobal!!.getMonitorByPollutantId(monitorGlobal?.pollutantId!!)

                        monitorValuesList = monitorClone!!.monitorValuesList!!

                        // Clone the monitor and attach the range info of this chart
                        val clonedMonitorValues = Monitor(monitorClone)
                        clonedMonitorValues.monitorRangeInfo = monRgInfo
                        monitors.add(clonedMonitorValues)

                        // Clean all Monitor list
                        Station.clearMonitorsValuesList(stationGlobal)
                    }
                    for (m in monitors.indices) {
                        val m1 = monitors[m]
                        LogUtil.d("ChartData "+m+": "+ m1?.monitorValuesList)
                    }
                }
                stationGlobal!!
                }
            }
            // Exceptions thrown in the IO block are rethrown here, on Main.
            deferred.await()

            progressBar.visibility = View.GONE

            // Rebuilt because stationGlobal may now be a different Station. The date range comes
            // from the first chart's values only.
            buildGeneralInformationViews()
            updateDateTimeRangesForChart(monitors.getOrNull(0)?.monitorValuesList)
            buildGraphViews(monitors)
            LogUtil.e("$stationGlobal")

        }
    }

    /**
     * Runs once when the view is created and again after each load. It sets the names and colors,
     * reattaches the listeners, then resets the date labels with no values (date only, blank
     * times).
     */
    internal fun buildGeneralInformationViews() {
        if (tvChartStationName != null)
            tvChartStationName!!.text = stationGlobal?.name

        if (isIndex) {
            if (tvChartMonName != null)
                // Index mode shows the index label followed by the pollutant name of the station's
                // index entry in parentheses.
                tvChartMonName!!.text = getString(R.string.index) + "(" + stationGlobal?.getIndexByPollutantId(pollutantId)
                    ?.pollutantName + ")"
        } else {
            if (tvChartMonName != null)
                tvChartMonName!!.text = monitorGlobal?.name
        }

        monitorGlobal?.pollutantId

        if (tvChartMonUnitsRight != null)
            tvChartMonUnitsRight!!.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(monitorGlobal?.pollutantId)))

        if (tvChartMonUnitsLeft != null)
            tvChartMonUnitsLeft!!.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(monitorGlobal?.pollutantId!!)))

        setOnDatesClickListeners()

        updateDateTimeRangesForChart(null)
    }

    /**
     * Sets the arrows and the date labels. The date label shows the anchor date, while the time
     * labels show the first and last values of the list passed in.
     */
    internal fun updateDateTimeRangesForChart(monitorValuesListsAllButLessThan24Hours: List<MonitorValue>?) {

        // Set visibility of Next arrow according if calendarForChartRequests is in future or get forecast
        if (DateUtil.isSameDay(calendarForChartRequests, Calendar.getInstance())) {
            if (pollutantModeDrawMap != null && pollutantModeDrawMap!!.drawMapMode == DrawMapMode.Forecast
                && (ConstAppollution.ProductFlavors != ConstAppollution.ProductFlavors.Kent
                        && ConstAppollution.ProductFlavors != ConstAppollution.ProductFlavors.IsraelFloods))
                btChartNext?.visibility = View.VISIBLE
            else
                btChartNext?.visibility = View.GONE
        } else
            btChartNext?.visibility = View.VISIBLE

        // Example for Kent or IsraelFloods forecasts: a value formatted as dd-MM-yyyy HH:mm is
        // shown as dd/MM/yyyy on one line and HH:mm below it. The separate date is hidden and both
        // arrows are removed.
        if (monitorValuesListsAllButLessThan24Hours != null && monitorValuesListsAllButLessThan24Hours.size >= 1) {

            // set Date and Time From, Time To
            if (pollutantModeDrawMap != null && pollutantModeDrawMap!!.drawMapMode == DrawMapMode.Forecast
                && (ConstAppollution.ProductFlavors == ConstAppollution.ProductFlavors.Kent
                        || ConstAppollution.ProductFlavors == ConstAppollution.ProductFlavors.IsraelFloods)) {
                tvChartDate?.visibility = View.GONE
                var str = DateUtil.dateToString(monitorValuesListsAllButLessThan24Hours[0].date, "dd-MM-yyyy HH:mm").replace(" ", "\n").replace("-", "/")
                tvChartTimeFrom?.text = str
                tvChartTimeFrom?.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                str = DateUtil.dateToString(monitorValuesListsAllButLessThan24Hours[monitorValuesListsAllButLessThan24Hours.size - 1].date, "dd-MM-yyyy HH:mm").replace(" ", "\n").replace("-", "/")
                tvChartTimeTo?.text = str
                tvChartTimeTo?.textAlignment = View.TEXT_ALIGNMENT_TEXT_START

                btChartNext?.visibility = View.GONE
                btChartPrev?.visibility = View.GONE
            } else if (stationGlobal?.getTimeBase(false)!! < 1440) {
                // Show one day only - 24 hours - beginning 0 hour and ending 24
                val systemDateTime = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
                tvChartDate?.text = systemDateTime.format(calendarForChartRequests.time)
                tvChartDate?.text = systemDateTime.format(calendarForChartRequests.time)

                var str = DateUtil.dateToString(monitorValuesListsAllButLessThan24Hours[0].date, "HH:mm")
                tvChartTimeFrom?.text = str
                tvChartTimeFrom?.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                str = DateUtil.dateToString(monitorValuesListsAllButLessThan24Hours[monitorValuesListsAllButLessThan24Hours.size - 1].date, "HH:mm")
                tvChartTimeTo?.text = str
                tvChartTimeTo?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            } else {
                // for Time Base = all, 8, 12, 24 which are at the same time all days of the month
                val systemDateTime = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                tvChartDate?.text = systemDateTime.format(calendarForChartRequests.time)
                tvChartDate?.text = systemDateTime.format(calendarForChartRequests.time)

                var str = DateUtil.dateToString(monitorValuesListsAllButLessThan24Hours[0].date, "dd")
                tvChartTimeFrom?.text = str
                tvChartTimeFrom?.textAlignment = View.TEXT_ALIGNMENT_VIEW_END

                str = DateUtil.dateToString(monitorValuesListsAllButLessThan24Hours[monitorValuesListsAllButLessThan24Hours.size - 1].date, "dd")
                tvChartTimeTo?.text = str
                tvChartTimeTo?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
        } else {
            // A single space rather than empty text for the time labels; only the date label is
            // filled.
            tvChartTimeFrom?.text = " "
            tvChartTimeTo?.text = " "

            if (stationGlobal?.getTimeBase(false)!! < 1440) {
                // Show one day only - 24 hours - beginning 0 hour and ending 24
                val systemDateTime = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
                tvChartDate?.text = systemDateTime.format(calendarForChartRequests.time)
            } else {
                // for Time Base = all, 8, 12, 24 which are at the same time all days of the month
                val systemDateTime = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                tvChartDate?.text = systemDateTime.format(calendarForChartRequests.time)
            }
        }
    }


    /*******************************************************************
     * Build one chart item per monitor
     */
    internal fun buildGraphViews(monitors: List<Monitor?>) {
        if (isIndex) {
        } else {
            // One row per monitor, in the order of the range infos. A new adapter replaces the
            // list's old one on every load.
            val chartItems = arrayListOf<CombineChartMonitorItem?>()

            for (monitor in monitors) {
                val combinedLinedata = CombinedData()
                // Each row's CombinedData holds only line data from ChartUtil for that monitor.
                combinedLinedata.setData(ChartUtil.generateLineData(monitor))

                val itemHolder = CombineChartMonitorItem(TAG, stationGlobal,
                    monitor, monitor?.monitorRangeInfo, combinedLinedata, activity)

                chartItems.add(itemHolder)
            }

            val adapter = ChartMonitorsAdapter(activity, chartItems as List<ChartMonitorItem>?)
            lvCharts.adapter = adapter
        }

    }

    companion object {
        /**
         * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
         */
        private const val STATION_ID_KEY = "stationId"
        private const val STATION_KEY = "station"
        private const val PollutantId_KEY = "PollutantId"
        private const val IsIndex_KEY = "IsIndex"
        private const val PollutantModeDrawMap_KEY = "PollutantModeDrawMap"
        const val TAG = "MonitorChartsFragment"

        /**
         * Sets no arguments, so onCreate reads nothing and the station and monitor stay null.
         */
        fun newInstance(): MonitorChartsFragment {
            return MonitorChartsFragment()
        }

        fun newInstance(station: Station, pollutantModeDrawMap: PollutantModeDrawMap, pollutantId: Int, isIndex: Boolean): MonitorChartsFragment {
            val fragment = MonitorChartsFragment()

            val args = Bundle()
            // stationId!! requires an id. When it equals the sentinel, the station is also stored
            // as DataManager's virtual station, which onCreate then uses instead of the parceled
            // copy.
            args.putInt(STATION_ID_KEY, station.stationId!!)
            if (station.stationId == ConstAppollution.InvalidValue.toFloat().toInt()) {
                val dataManager = DataManager.getInstanceUsingDoubleLocking()
                dataManager.virtualStation = station
            }
            args.putParcelable(STATION_KEY, station)
            args.putParcelable(PollutantModeDrawMap_KEY, pollutantModeDrawMap)
            args.putInt(PollutantId_KEY, pollutantId)
            args.putBoolean(IsIndex_KEY, isIndex)

            fragment.arguments = args

            return fragment
        }


        fun showFragment(station: Station, pollutantModeDrawMap: PollutantModeDrawMap, pollutantId: Int, isIndex: Boolean, fragmentManager: FragmentManager) {
            // Adds the fragment over content_frame rather than replacing it, with card-flip
            // animations both ways. Putting it on the back stack under TAG lets Back remove it.
            fragmentManager.beginTransaction()
                .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                .add(R.id.content_frame, MonitorChartsFragment.newInstance(station, pollutantModeDrawMap, pollutantId, isIndex), MonitorChartsFragment.TAG)
                .addToBackStack(MonitorChartsFragment.TAG)
                .commit()

        }
    }


}
