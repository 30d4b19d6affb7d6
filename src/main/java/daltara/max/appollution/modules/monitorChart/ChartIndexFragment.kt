/*
 * Shows a chart for one station and pollutant, either an index series or a monitor's own values,
 * for a chosen day or month, and lets the user step back, step forward or pick a date. onCreate
 * reads the bundle built by newInstance into stationGlobal, monitorGlobal, pollutantId, isIndex
 * and pollutantModeDrawMap, and sets the request date. onCreateView binds the views and calls
 * getIndexDaily. getIndexDaily fetches the daily index on the IO dispatcher into stationGlobal,
 * then refreshes the header, the date labels and the chart through buildGraph on the main thread.
 * calendarForChartRequests is the shared date that every navigation action changes before a
 * refetch, and indexDailyJob holds the current fetch.
 */
package daltara.max.appollution.modules.monitorChart

import android.app.Fragment
import android.app.FragmentManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.android.datetimepicker.date.DatePickerDialog
import com.github.mikephil.charting.charts.CombinedChart

import daltara.max.apiadapter.EnviApi
import daltara.max.apiadapter.data.repositories.EnvistaDataManager2
import daltara.max.apiadapter.models.Data
import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.models.MonitorValue
import daltara.max.apiadapter.models.Station
import daltara.max.apiadapter.utils.PollutantUtils
import daltara.max.appollution.BuildConfig
import daltara.max.appollution.R
import daltara.max.appollution.data.DataManager
import daltara.max.appollution.models.DrawMapMode
import daltara.max.appollution.models.PollutantModeDrawMap
import daltara.max.appollution.modules.map.MapBaseActivity
import daltara.max.appollution.utils.ConstAppollution
import daltara.max.appollution.utils.DateUtil
import daltara.max.appollution.utils.LanguageUtils
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.chart.ChartUtil
import daltara.max.appollution.views.MyViews.ChartMarkerView

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import rx.Observable
import rx.Subscriber
import rx.subscriptions.CompositeSubscription

class ChartIndexFragment : Fragment(), DatePickerDialog.OnDateSetListener {
  /**
   * Builds a fresh Calendar from the picked day; Calendar.getInstance() starts at the current
   * moment and set(year, month, day) changes only the date fields, so the hour and minute stay
   * those of now. monthOfYear is zero-based, which is why the log text adds "+1".
   */
  override fun onDateSet(dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
    val calendar = Calendar.getInstance()
    calendar.set(year, monthOfYear, dayOfMonth)
    calendarForChartRequests = calendar
    LogUtil.e("DatePickerDialog : onDateSet:" + dayOfMonth + "/" + monthOfYear + "+1/" + year)
    getIndexDaily()
  }

  /**
   * Created anew in onCreateView and unsubscribed and cleared in onStop; nothing in this class
   * adds subscriptions to it.
   */
  private var rxSubscriptions: CompositeSubscription? = null
  private var stationGlobal: Station? = null // תחנת למקרה שהתחנה של בחירת המשתמש.
  private var viewModel: ChartIndexViewModel? = null
  private var monitorGlobal: Monitor? = null
  /**
   * Read from the arguments; used to look up both the monitor in onCreate and the index entry in
   * buildGeneralInformationViews and getIndexDaily.
   */
  internal var pollutantId: Int = 0
  internal var isIndex: Boolean = true // אם true - גרף של אינדקס, אם false - לא
  internal var pollutantModeDrawMap: PollutantModeDrawMap? = null
  var progressBar: ProgressBar? = null
  private lateinit var stationDailyIndexObservable: Observable<Station>
  internal var tvChartStationName: TextView? = null
  internal var tvChartTimebase: TextView? = null
  internal var tvChartMonUnitsLeft: TextView? = null
  internal var tvChartMonName: TextView? = null
  internal var tvChartMonUnitsRight: TextView? = null
  internal var tvChartDate: TextView? = null
  internal var tvChartTimeFrom: TextView? = null
  internal var tvChartTimeTo: TextView? = null
  internal var llayoutChartDateTime: LinearLayout? = null
  internal var btChartPrev: Button? = null
  internal var btChartNext: Button? = null
  private var combinedChart: CombinedChart? = null
  /**
   * Anchor date for every request. The prev and next buttons change it in place with add(), and
   * the picker replaces it.
   */
  private var calendarForChartRequests: Calendar = Calendar.getInstance()
  /**
   * Only one fetch is kept; getIndexDaily cancels the previous job before launching a new one, and
   * onDestroyView cancels it.
   */
  private var indexDailyJob: Job? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    LogUtil.e("savedInstanceState:" + savedInstanceState)

    // A retained instance keeps these fields, including the chosen date, across activity
    // recreation instead of rebuilding them.
    setRetainInstance(true)
    setHasOptionsMenu(true)

    // get Args from Activity:
    if (arguments != null) {
      // StationId
      val stationId = arguments.getInt(STATION_ID_KEY, ConstAppollution.InvalidValue.toFloat().toInt())
      stationGlobal = arguments.getParcelable(STATION_KEY)
      pollutantModeDrawMap = arguments.getParcelable(PollutantModeDrawMap_KEY)
      pollutantId = arguments.getInt(PollutantId_KEY)
      isIndex = arguments.getBoolean(IsIndex_KEY)

      // A missing station id also falls back to the invalid marker through the getInt default. In
      // both cases the parcelled station is replaced by the virtual station that newInstance
      // stored in DataManager.
      if (stationId == ConstAppollution.InvalidValue.toFloat().toInt()) {
        stationGlobal = DataManager.getInstanceUsingDoubleLocking().virtualStation
      }

      // Returns null when the station has no monitor for this pollutant, which is the index case.
      monitorGlobal = stationGlobal?.getMonitorByPollutantId(pollutantId)

      // A bare Monitor that carries only pollutantId keeps later calls working: the header colors
      // and the clone in buildGraph read its pollutant id.
      if (monitorGlobal == null) {
        // אינדקס
        monitorGlobal = Monitor()
        monitorGlobal?.pollutantId = pollutantId
      }

      if (pollutantModeDrawMap != null && pollutantModeDrawMap?.drawMapMode === DrawMapMode.Forecast) {
        BuildConfig.FLAVOR == "IsraelFloods"
      }
    }

    // The date is seeded only on a fresh start. When savedInstanceState is present, it keeps its
    // field value.
    if (savedInstanceState == null) {
      calendarForChartRequests = Calendar.getInstance()

      // The first chart opens on the day of the newest reading instead of today, when a latest
      // value with a date exists.
      if (monitorGlobal != null && monitorGlobal?.monitorLatestValue != null) {
        if (monitorGlobal?.monitorLatestValue?.date != null) {
          calendarForChartRequests.time = monitorGlobal?.monitorLatestValue?.date
        }
      }
    }

  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {

    val rootView = inflater.inflate(R.layout.fragment_monitor_chart, container, false)

    // onStop unsubscribes the previous CompositeSubscription, and an unsubscribed one in RxJava 1
    // immediately unsubscribes anything added later, so each new view gets a fresh one.
    rxSubscriptions = CompositeSubscription()

    initViews(rootView)

    // Draws the header from whatever the station already holds, so it shows before the network
    // reply. getIndexDaily redraws it after the fetch.
    buildGeneralInformationViews()

    // Index daily data GET:
    getIndexDaily()

    return rootView
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    LogUtil.e("savedInstanceState:" + savedInstanceState)
  }

  override fun onStart() {
    super.onStart()

  }

  override fun onResume() {
    super.onResume()

  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    LogUtil.i("")

    // The cast requires the host activity to be a MapBaseActivity; any other host throws
    // ClassCastException.
    val mNavigationDrawerFragment = (activity as MapBaseActivity).mNavigationDrawerFragment

    // Menu items are changed only while the drawer is closed. findItem results are used without a
    // null check, so the menu must contain every one of these ids.
    if (!mNavigationDrawerFragment.isDrawerOpen) {
      val menu_Wind = menu.findItem(R.id.menu_Wind)
      menu_Wind.isVisible = false

      val menu_StationFav = menu.findItem(R.id.menu_StationFav)
      menu_StationFav.isVisible = false

      val menu_MyStations = menu.findItem(R.id.menu_MyStations)
      menu_MyStations.isEnabled = true

      val menu_List = menu.findItem(R.id.menu_List)
      menu_List.isEnabled = true

      val menu_Map = menu.findItem(R.id.menu_Map)
      menu_Map.isEnabled = true

      val menu_Reports = menu.findItem(R.id.menu_Reports)
      menu_Reports.isEnabled = true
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

    // Stops Rx work when the fragment leaves the screen; the coroutine fetch is canceled
    // separately in onDestroyView.
    if (rxSubscriptions != null) {
      rxSubscriptions!!.unsubscribe()
      rxSubscriptions!!.clear()
    }

    super.onStop()
  }

  override fun onDestroyView() {
    // Canceling here keeps the steps after await, which write to views, from running once the view
    // is gone.
    indexDailyJob?.cancel()
    super.onDestroyView()
  }

  override fun onDestroy() {
    super.onDestroy()

  }

  override fun onDetach() {
    super.onDetach()
  }

  /**
   * Binds every view and builds the shared click listener. The listener is attached later by
   * setOnDatesClickListeners, so this must run before buildGeneralInformationViews, or the
   * lateinit field throws.
   */
  private fun initViews(rootView: View) {
    tvChartStationName = rootView.findViewById(R.id.tvChartStationName) as TextView
    tvChartTimebase = rootView.findViewById(R.id.tvChartTimebase) as TextView
    tvChartMonUnitsLeft = rootView.findViewById(R.id.tvChartMonUnitsLeft) as TextView
    tvChartMonUnitsRight = rootView.findViewById(R.id.tvChartMonUnitsRight) as TextView
    tvChartMonName = rootView.findViewById(R.id.tvChartMonName) as TextView
    tvChartDate = rootView.findViewById(R.id.tvChartDate) as TextView
    tvChartTimeFrom = rootView.findViewById(R.id.tvChartTimeFrom) as TextView
    tvChartTimeTo = rootView.findViewById(R.id.tvChartTimeTo) as TextView
    llayoutChartDateTime = rootView.findViewById(R.id.llayoutChartDateTime) as LinearLayout
    combinedChart = rootView.findViewById(R.id.chart) as CombinedChart
    btChartPrev = rootView.findViewById(R.id.btChartPrev) as Button
    btChartNext = rootView.findViewById(R.id.btChartNext) as Button
    progressBar = rootView.findViewById(R.id.progressBar) as ProgressBar

    onDateTimesClickListener = object : View.OnClickListener {
      override fun onClick(v: View) {
        when (v.id) {
          R.id.btChartNext -> {
            // A time base below 24*60 = 1440 steps one day, and anything else steps one month. For
            // example, 60 moves by a day and 1440 moves by a month. The !! throws if the station
            // or its time base is null.
            if (stationGlobal?.getTimeBase(false)!! < 24 * 60) {
              calendarForChartRequests.add(Calendar.DATE, 1)
            } else {
              calendarForChartRequests.add(Calendar.MONTH, 1)
            }
            getIndexDaily()
          }
          R.id.btChartPrev -> {
            if (stationGlobal?.getTimeBase(false)!! < 24 * 60) {
              DateUtil.calendarToString(calendarForChartRequests, "dd/MM HH:mm")
              calendarForChartRequests.add(Calendar.DATE, -1)
            } else {
              calendarForChartRequests.add(Calendar.MONTH, -1)
            }
            getIndexDaily()
          }
          R.id.llayoutChartDateTime -> {
            // Opens the picker on the current request date; the chosen day comes back through
            // onDateSet, which refetches.
            val datePickerDialog = DatePickerDialog.newInstance(this@ChartIndexFragment,
                calendarForChartRequests.get(Calendar.YEAR),
                calendarForChartRequests.get(Calendar.MONTH),
                calendarForChartRequests.get(Calendar.DAY_OF_MONTH))
            datePickerDialog.show(fragmentManager, "DatePickerDialog")
          }
        }
      }
    }
  }

  private fun setOnDatesClickListeners() {
    btChartNext?.setOnClickListener(onDateTimesClickListener)
    btChartPrev?.setOnClickListener(onDateTimesClickListener)
    llayoutChartDateTime?.setOnClickListener(onDateTimesClickListener)
  }

  private lateinit var onDateTimesClickListener: View.OnClickListener

  private fun getIndexDaily() {
    // Canceling the earlier job means that after rapid taps only the latest request reaches the
    // views.
    indexDailyJob?.cancel()
    indexDailyJob = GlobalScope.launch(Dispatchers.Main) {
      progressBar?.visibility = View.VISIBLE

      // The station's monitor values are cleared and the index is fetched on the IO dispatcher.
      // await suspends the main-thread coroutine without blocking it. The following code reads the
      // index from stationGlobal.indexDataSet, not from this call's return value.
      async(Dispatchers.IO) {
        Station.clearMonitorsValuesList(stationGlobal)

        EnvistaDataManager2.getStationDailyIndex(stationGlobal!!, calendarForChartRequests.time)
      }.await()

      buildGeneralInformationViews()

      var listMonitorValues: List<MonitorValue> = ArrayList()

      // Only index mode builds a list here. In monitor mode the empty list sends
      // updateDateTimeRangesForChart down its no-data branch until buildGraph's callback supplies
      // values.
      if (isIndex) {
        listMonitorValues = stationGlobal?.indexDataSet?.convertIndexToListMonitorValues(pollutantId)
            ?: ArrayList()
      }

      LogUtil.d("ChartData: " + listMonitorValues)

      updateDateTimeRangesForChart(listMonitorValues)

      buildGraph()

      val result = "$stationGlobal"
      LogUtil.e(result)
    }
  }

  /**
   * Fills the header. Index mode uses the index entry's pollutant name and the index time base.
   * Monitor mode uses the monitor's name and units and the station time base. The method also
   * reattaches the date listeners and resets the date labels to the no-data state.
   */
  private fun buildGeneralInformationViews() {
    tvChartStationName?.text = stationGlobal?.getName() // StationName

    if (isIndex) {
      val index = stationGlobal?.getIndexByPollutantId(pollutantId)

      tvChartMonName?.text = getString(R.string.index) + '(' + index?.getPollutantName() + ')'
      // Text takes the form "{" + timebase label + friendly time base + "}".
      tvChartTimebase?.text = '{'.toString() + getString(R.string.timebase) + LanguageUtils.timeBaseFriendlyString(index?.indexTimeBase) + '}'.toString()
      tvChartMonUnitsRight?.text = getString(R.string.index) + '(' + index?.getPollutantName() + ')'
      tvChartMonUnitsLeft?.text = getString(R.string.index) + '(' + index?.getPollutantName() + ')'
    } else {
      tvChartMonName?.text = monitorGlobal?.getName()
      tvChartTimebase?.text = '{'.toString() + getString(R.string.timebase) + LanguageUtils.timeBaseFriendlyString(stationGlobal?.getTimeBase(false)) + '}'.toString()
      tvChartMonUnitsRight?.text = monitorGlobal?.getUnitsWithBrackets()
      tvChartMonUnitsLeft?.text = monitorGlobal?.getUnitsWithBrackets()
    }
    monitorGlobal?.getPollutantId()
    tvChartMonUnitsRight?.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(monitorGlobal?.getPollutantId())))
    // The !! throws if the monitor has no pollutant id. The bare Monitor made in onCreate always
    // has one set.
    tvChartMonUnitsLeft?.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(monitorGlobal?.getPollutantId()!!)))
    setOnDatesClickListeners()
    updateDateTimeRangesForChart(null)
  }

  /**
   * Sets the date label, the from/to labels and the navigation buttons. Next is hidden when the
   * request date is today, unless the mode is forecast. The first and last list entries mark the
   * range, so values are expected in time order.
   */
  private fun updateDateTimeRangesForChart(monitorValuesLists: List<MonitorValue>?) {
    // Same-day test against the current time. A request for yesterday shows Next so the user can
    // return to today.
    if (DateUtil.isSameDay(calendarForChartRequests, Calendar.getInstance())) {
      // Today: a next period is only offered in forecast mode
      if (pollutantModeDrawMap?.drawMapMode === DrawMapMode.Forecast) {
        btChartNext?.visibility = View.VISIBLE
      } else {
        btChartNext?.visibility = View.GONE
      }
    } else {
      btChartNext?.visibility = View.VISIBLE
    }

    if (monitorValuesLists != null && monitorValuesLists.size >= 1) {
      // Forecast shows full date-times, with the space replaced by a line break so date and time
      // stack, hides the date label and hides both navigation buttons.
      if (pollutantModeDrawMap?.drawMapMode === DrawMapMode.Forecast) {
        tvChartDate?.visibility = View.GONE

        tvChartTimeFrom?.text = DateUtil.dateToString(monitorValuesLists[0].date, DateUtil.FormatTypeDateTime).replace(" ", "\n")
        tvChartTimeFrom?.textAlignment = View.TEXT_ALIGNMENT_VIEW_END

        tvChartTimeTo?.text = DateUtil.dateToString(monitorValuesLists[monitorValuesLists.size - 1].date, DateUtil.FormatTypeDateTime).replace(" ", "\n")
        tvChartTimeTo?.textAlignment = View.TEXT_ALIGNMENT_TEXT_START

        btChartNext?.visibility = View.GONE
        btChartPrev?.visibility = View.GONE
      } else if (stationGlobal?.getTimeBase(false)!! < 24 * 60) { // Daily - Hourly
        val dateInstance = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
        tvChartDate?.text = dateInstance.format(calendarForChartRequests.time)
        tvChartDate?.text = dateInstance.format(calendarForChartRequests.time)

        tvChartTimeFrom?.text = DateUtil.dateToString(monitorValuesLists[0].date, "HH:mm")
        tvChartTimeFrom?.textAlignment = View.TEXT_ALIGNMENT_VIEW_END

        tvChartTimeTo?.text = DateUtil.dateToString(monitorValuesLists[monitorValuesLists.size - 1].date, "HH:mm")
        tvChartTimeTo?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
      } else { // Monthly
        val dateFormatX = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
        tvChartDate?.text = dateFormatX.format(calendarForChartRequests.time)
        tvChartDate?.text = dateFormatX.format(calendarForChartRequests.time)

        tvChartTimeFrom?.text = DateUtil.dateToString(monitorValuesLists[0].date, "dd")
        tvChartTimeFrom?.textAlignment = View.TEXT_ALIGNMENT_VIEW_END

        tvChartTimeTo?.text = DateUtil.dateToString(monitorValuesLists[monitorValuesLists.size - 1].date, "dd")
        tvChartTimeTo?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
      }
    } else {
      tvChartTimeFrom?.text = " "
      tvChartTimeTo?.text = " "

      if (stationGlobal?.getTimeBase(false)!! < 24 * 60) { // Daily - Hourly
        val dateInstance = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
        tvChartDate?.text = dateInstance.format(calendarForChartRequests.time)
      } else { // Monthly
        val dateFormatX = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
        tvChartDate?.text = dateFormatX.format(calendarForChartRequests.time)
      }
    }
  }

  /**
   * clone() on the monitor may throw CloneNotSupportedException, which this declaration passes on
   * to callers.
   */
  @Throws(CloneNotSupportedException::class)
  private fun buildGraph() {

    // The progress bar is hidden at the start, so in monitor mode it is already gone while the
    // asynchronous data request is still pending.
    progressBar?.visibility = View.GONE

    if (isIndex) {
      // The index series is converted into monitor values on monitorGlobal so the common chart
      // code can draw it. A copy tagged INDEX_POLLUTANT_ID is passed to ChartUtil, and both value
      // lists are cleared after drawing.
      monitorGlobal?.setMonitorValuesList(stationGlobal?.indexDataSet?.convertIndexToListMonitorValues(pollutantId))

      updateDateTimeRangesForChart(monitorGlobal?.monitorValuesList)

      initCombinedChart(combinedChart!!)

      val indexMonitor = monitorGlobal?.clone()
      indexMonitor?.pollutantId = PollutantUtils.INDEX_POLLUTANT_ID

      ChartUtil.setMyData("FragmentMonitorChart", combinedChart, stationGlobal, indexMonitor, null)
      monitorGlobal?.clearMonitorsValuesList()
      indexMonitor?.clearMonitorsValuesList()
    } else {
      // Monitor mode requests data through the station's Data object: daily averages by channel
      // for sub-day time bases, monthly data otherwise.
      val timeBaseTemp = stationGlobal?.getTimeBase(false)
      if (timeBaseTemp!! < 24 * 60) {
        // ***** Daily Data:
        val dataDailyReceivedListener = object : Data.DataDailyReceivedListener {
          // The callback ignores its list and reads the station's monitors instead. It drops the
          // result if the fragment has no activity, and otherwise draws on the UI thread.
          override fun onDataDailyReceivedListener(list: List<Monitor>?) {
            stationGlobal?.getMonitors()

            if (getActivity() == null) {
              return
            }
            getActivity().runOnUiThread(object : Runnable {
              override fun run() {
                val monitors = stationGlobal?.getMonitors()
                for (monitor in monitors!!) {
                  // Each monitor with the same channelId as monitorGlobal redraws the chart, so
                  // when several match, the last one drawn stays.
                  if (monitor.channelId == monitorGlobal?.channelId) {
                    updateDateTimeRangesForChart(monitor.monitorValuesList)
                    initCombinedChart(combinedChart!!)
                    ChartUtil.setMyData("FragmentMonitorChart", combinedChart, stationGlobal, monitor, null)
                  }
                }
              }
            })
          }
        }
        BuildConfig.FLAVOR.hashCode()
        stationGlobal?.data?.getDataDailyAverageByChannelId(monitorGlobal, calendarForChartRequests.time, EnviApi.getDefaultDataTimeBase(), dataDailyReceivedListener)
      } else {
        // ***** Monthly Data
        stationGlobal?.data?.getMonthly(calendarForChartRequests.time, object : Data.DataDailyReceivedListener {
          override fun onDataDailyReceivedListener(list: List<Monitor>?) {
            stationGlobal?.getMonitors()

            if (getActivity() == null) {
              return
            }
            getActivity().runOnUiThread(object : Runnable {
              override fun run() {
                val monitors = stationGlobal?.getMonitors()
                for (monitor in monitors!!) {
                  if (monitor.channelId == monitorGlobal?.channelId) {
                    updateDateTimeRangesForChart(monitor.monitorValuesList)
                    initCombinedChart(combinedChart!!)
                    ChartUtil.setMyData("FragmentMonitorChart", combinedChart, stationGlobal, monitor, null)
                  }
                }
              }
            })
          }
        })
      }
    }
  }

  /**
   * Applies the shared line/bar setup, then attaches a marker view bound to this chart. The setup
   * needs a non-null activity for the marker's Context and runs before every setMyData.
   */
  private fun initCombinedChart(combinedChart : CombinedChart) : CombinedChart {

    ChartUtil.initLineCombinedBarChart("FragmentMonitorChart", combinedChart)

    // Markers when clicked:
    val mark = ChartMarkerView(activity as Context)
    mark.setChartView(combinedChart)
    combinedChart.setMarker(mark)

    return combinedChart
  }

  /**
   * Logs each event of a Station stream and takes no other action.
   */
  private val stationSubscriber = object : Subscriber<Station>() {

    override fun onCompleted() {
      LogUtil.e("stationSubscriber")
    }

    override fun onError(e: Throwable) {
      LogUtil.e("stationSubscriber " + e.toString())
    }

    override fun onNext(station: Station) {
      LogUtil.e("stationSubscriber " + station.toString())
    }
  }

  companion object {

    /**
     * Also used as the back-stack entry name in showFragment.
     */
    @JvmStatic
    val TAG: String = ChartIndexFragment::class.java.simpleName

    /**
     * These keys are shared by newInstance and onCreate; changing one side alone makes onCreate
     * read defaults.
     */
    private val STATION_ID_KEY = "stationId"
    private val STATION_KEY = "station"
    private val PollutantId_KEY = "PollutantId"
    private val IsIndex_KEY = "IsIndex"
    private val PollutantModeDrawMap_KEY = "PollutantModeDrawMap"

    /**
     * Creates a fragment with no arguments, so onCreate skips its whole argument block.
     */
    fun newInstance(): ChartIndexFragment {
      val fragment = ChartIndexFragment()

      return fragment
    }

    fun newInstance(station: Station, pollutantModeDrawMap: PollutantModeDrawMap, pollutantId: Int, isIndex: Boolean): ChartIndexFragment {
      val fragment = ChartIndexFragment()

      // with Args:
      val bundle = Bundle()
      // The !! requires a non-null station id.
      bundle.putInt(STATION_ID_KEY, station.getStationId()!!)

      // An invalid station id marks a virtual station, kept in the DataManager
      if (station.getStationId() == ConstAppollution.InvalidValue.toFloat().toInt()) {
        DataManager.getInstanceUsingDoubleLocking().setVirtualStation(station)
      }
      bundle.putParcelable(STATION_KEY, station)
      bundle.putParcelable(PollutantModeDrawMap_KEY, pollutantModeDrawMap)
      bundle.putInt(PollutantId_KEY, pollutantId)
      bundle.putBoolean(IsIndex_KEY, isIndex)

      fragment.arguments = bundle

      return fragment
    }

    /**
     * Adds, rather than replaces, the chart over content_frame with card-flip animations and a
     * back-stack entry named TAG, so Back pops the chart and reveals the view beneath it.
     */
    fun showFragment(station: Station, pollutantModeDrawMap: PollutantModeDrawMap, pollutantId: Int, isIndex: Boolean, fragmentManager: FragmentManager) {
      fragmentManager.beginTransaction()
        .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
            R.animator.card_flip_left_in, R.animator.card_flip_left_out)
        .add(R.id.content_frame,
            newInstance(station, pollutantModeDrawMap, pollutantId, isIndex))
        .addToBackStack(TAG)
        .commit()
    }
  }
}
