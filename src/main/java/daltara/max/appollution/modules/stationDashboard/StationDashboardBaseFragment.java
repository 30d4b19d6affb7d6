/*
 * Base fragment for a station dashboard screen, which subclasses extend with their own layouts.
 * The factories put a station id, an optional region id and a draw mode into the arguments.
 * onCreate resolves the id against the region list held by the activity's map fragment to find the
 * Station and its Region, and onActivityCreated writes their names into the header views. Because
 * the instance is retained, these fields outlive configuration changes. The options menu saves the
 * station as a favourite in a local database, and subscriptions gathered in a
 * CompositeSubscription are dropped in onDestroy.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LanguageUtils;
import daltara.max.appollution.utils.LogUtil;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

abstract public class StationDashboardBaseFragment extends Fragment implements View.OnClickListener,
    AdapterView.OnItemClickListener {
  public static final String TAG = "FragmentAboutTahana";
  /**
   * Created in onCreateViewBase and unsubscribed in onDestroy; it stays null until a view has been
   * built.
   */
  private CompositeSubscription mSubscriptions = null;
  protected static final String ARG_StationId = "stId_ARG";
  protected static final String ARG_PollutantModeDrawMap = "pollutantModeDrawMap_ARG";
  protected static final String ARG_RegionId = "regionId_ARG";
  /**
   * Null until onActivityCreated receives a saved state, after which it is true; nothing in this
   * class sets it to false.
   */
  protected Boolean isSavedInstanceState = null;
  TextView tvTahName, tvStationOwner, tvTire, tvDateTime, tvToDateTime,
      tvStationRegion;
  Button btTahInfo, btPrev, btNext;
  LinearLayout llTarih;
  Boolean isForecast = false;
  protected int stId;
  protected int regionId;
  /**
   * Stays null when the id is invalid or matches no station in the map's region list; the click
   * and menu handlers check for this.
   */
  Station station;
  Region region;
  /**
   * The default instance is replaced only when the arguments carry a draw mode.
   */
  protected PollutantModeDrawMap pollutantModeDrawMap = new PollutantModeDrawMap();
  GuideView guideView;
  GuideView.Builder builderGuideView;

  public StationDashboardBaseFragment() {}

  /**
   * Fills the arguments of the given fragment and returns it cast to the caller's T, so a
   * mismatched T throws at the call site. The region id is stored only when it is non-null;
   * onCreate then reads it with getInt, which yields 0 for a missing key.
   */
  public static <T extends StationDashboardBaseFragment> T newInstance(Fragment fragment, int stationId,
      @Nullable Integer regionId,
      @Nullable PollutantModeDrawMap pollutantModeDrawMap) {
    Bundle args = new Bundle();
    args.putInt(ARG_StationId, stationId);
    if (regionId != null) {
      args.putInt(ARG_RegionId, regionId);
    }
    args.putParcelable(ARG_PollutantModeDrawMap, pollutantModeDrawMap);
    fragment.setArguments(args);
    return (T) fragment;
  }

  /**
   * Stores only the station's id, so the station must be non-null; onCreate looks the station up
   * again by that id and does not keep this object.
   */
  public static <T extends StationDashboardBaseFragment> T newInstance(Fragment fragment, Station station,
      @Nullable Integer regionId,
      @Nullable PollutantModeDrawMap pollutantModeDrawMap) {
    Bundle args = new Bundle();
    args.putInt(ARG_StationId, station.getStationId());
    if (regionId != null) {
      args.putInt(ARG_RegionId, regionId);
    }
    args.putParcelable(ARG_PollutantModeDrawMap, pollutantModeDrawMap);
    fragment.setArguments(args);
    return (T) fragment;
  }

  @Override
  public void onAttach(Context context) {
    LogUtil.i("");
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
    super.onCreate(savedInstanceState);
    // A retained fragment is not recreated on rotation, so the lookup below is not repeated then.
    setRetainInstance(true);
    setHasOptionsMenu(true);
    if (getArguments() != null) {
      // get extras
      {
        stId = getArguments().getInt(ARG_StationId);
        regionId = getArguments().getInt(ARG_RegionId);
        // The factory takes a null mode; the default (index) is kept then, as the menus need one.
        if (getArguments().getParcelable(ARG_PollutantModeDrawMap) != null) {
          pollutantModeDrawMap = (PollutantModeDrawMap) getArguments().getParcelable(ARG_PollutantModeDrawMap);
        }
        // Returning here leaves station and region null, so the header views are not filled.
        if (stId == ConstAppollution.InvalidValue) {
          LogUtil.e("stId:" + stId);
          return;
        }
        // The host activity must hold a MapBaseFragment under the tag "FragmentMap", or this line
        // throws.
        final List<Region> regionListGlobal = ((MapBaseFragment) getActivity().getFragmentManager()
            .findFragmentByTag("FragmentMap")).regionListGlobal;
        List<Station> stationList = Station.getStationsFromRegions(
            regionListGlobal
        );
        // The first station whose id matches wins. Its region is the first with an equal region
        // id; when none matches, region stays null and the header shows "---".
        for (Station station : stationList) {
          if (station.getStationId().equals(stId)) {
            this.station = station;
            for (Region region : regionListGlobal) {
              if (this.station.getRegionId().equals(region.getRegionId())) {
                this.region = region;
                break;
              }
            }
            this.isForecast = false;
            break;
          }
        }
      }
      return;
    }
  }

  @Nullable
  public View onCreateViewBase(int idLayout, LayoutInflater inflater,
      @Nullable ViewGroup container, Bundle savedInstanceState) {
    LogUtil.i("savedInstanceState=" + savedInstanceState);
    // attachToRoot is false because the fragment manager adds the view to the container itself.
    View view = inflater.inflate(idLayout, container, false);
    initViews(view);
    // A new CompositeSubscription is made each time the view is built.
    mSubscriptions = new CompositeSubscription();
    return view;
  }

  /**
   * The default layout id; subclasses can override it and pass the result to onCreateViewBase.
   */
  protected int getLayoutId() {
    return R.layout.fragment_about_tahana;
  }

  /**
   * Looks up only these five views, so the layout must contain their ids or setOnClickListener
   * throws on a null button.
   */
  private void initViews(final View view) {
    tvTahName = (TextView) view.findViewById(R.id.tvTahanaName);
    tvStationOwner = (TextView) view.findViewById(R.id.tvStationOwner);
    tvStationRegion = (TextView) view.findViewById(R.id.tvStationRegion);
    tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);
    btTahInfo = (Button) view.findViewById(R.id.btNameTahInf);
    // The info dialog reads station when it is clicked; it does nothing while station is null.
    btTahInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (station == null) {
          return;
        }
        // The message lists the owner, the readable time base, the latitude and the longitude, one
        // per line, each after its label from the resources.
        StringBuilder sb = new StringBuilder();
        {
          sb.append(getActivity().getResources().getString(R.string.station_owner));
          sb.append(station.getOwner()).append("\n");
          sb.append(getActivity().getResources().getString(R.string.timebase))
              .append(LanguageUtils.timeBaseFriendlyString(station.getTimeBase(true)))
              .append("\n");

          sb.append(getActivity().getResources().getString(R.string.Latitude)).append(station.getLocation()
              .getLatitude()).append("\n");
          sb.append(getActivity().getResources().getString(R.string.Longitude)).append(station.getLocation()
              .getLongitude()).append("\n");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(station.getName());
        builder.setMessage(
            sb
        );
        builder.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
      }
    });
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    LogUtil.i("");
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    LogUtil.i("");
    savePrefs();
    super.onSaveInstanceState(outState);
  }

  void savePrefs() {
    getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE)
        .edit()
        .apply();
  }

  private void loadPref() {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
    boolean chkbox = pref.getBoolean("checkbox_preference", false);
    String edttxt = pref.getString("edittext_preference", "");
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    LogUtil.i("savedInstanceState=" + savedInstanceState);
    super.onActivityCreated(savedInstanceState);
    // A non-null state means the fragment is being restored rather than created fresh.
    if (savedInstanceState != null) {
      isSavedInstanceState = true;
    }
    // When no station was found, the header keeps whatever the layout holds.
    if (station != null) {
      tvTahName.setText(station.getName());
      LogUtil.e("station= " + station);
      tvStationOwner.setText(getString(R.string.station_owner) + station.getOwner());
      String strRegion = "---";
      if (region != null) {
        strRegion = region.getName();
      }
      tvStationRegion.setText(getString(R.string.region) + ":" + strRegion);
      // Replaces the owner text set above, so the owner view ends up reading "<region
      // label>:<region name> | <owner label><owner>".
      tvStationOwner.setText(getString(R.string.region) + ":" + strRegion + " | " + getString(
          R.string.station_owner
      ) + station.getOwner());
    }
  }

  @Override
  public void onStart() {
    LogUtil.i("");
    super.onStart();
  }

  @Override
  public void onResume() {
    LogUtil.i("");
    super.onResume();
  }

  @Override
  public void onPause() {
    LogUtil.i("");
    savePrefs();
    super.onPause();
  }

  @Override
  public void onStop() {
    LogUtil.i("");
    super.onStop();
  }

  @Override
  public void onDetach() {
    LogUtil.i("");
    super.onDetach();
  }

  @Override
  public void onDestroy() {
    LogUtil.i("");
    super.onDestroy();
    // Checked because onDestroy can run without onCreateViewBase having built a view.
    if (mSubscriptions != null) {
      mSubscriptions.unsubscribe();
    }
  }

  @Override
  public void onLowMemory() {
    LogUtil.i("");
    super.onLowMemory();
  }

  /**
   * Returns false here; subclasses can override it.
   */
  public boolean onBackPressed() {
    LogUtil.i("");
    return false;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    LogUtil.i("");
    // The host activity must be a MapBaseActivity, or this cast throws.
    boolean mNavigationDrawerOpen = ((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen();
    if (!mNavigationDrawerOpen) {
    }
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    LogUtil.i("");
    // While the drawer is open the menu is left as it is. Otherwise the menu must contain each of
    // these item ids, since findItem results are used without a null check.
    boolean mNavigationDrawerOpen = ((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen();
    if (!mNavigationDrawerOpen) {
      {
        final MenuItem menuStationFav = menu.findItem(R.id.menu_StationFav);
        menuStationFav.setVisible(true);
        final MenuItem menuWind = menu.findItem(R.id.menu_Wind);
        menuWind.setVisible(false);
      }
      {
        final MenuItem menuMyStations = menu.findItem(R.id.menu_MyStations);
        menuMyStations.setEnabled(true);
        final MenuItem menuList = menu.findItem(R.id.menu_List);
        menuList.setEnabled(true);
        final MenuItem menuReports = menu.findItem(R.id.menu_Reports);
        menuReports.setEnabled(true);
        final MenuItem menuMap = menu.findItem(R.id.menu_Map);
        menuMap.setEnabled(true);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    LogUtil.e(item.getTitle().toString());
    {
      switch (item.getItemId()) {
      case R.id.menu_StationFav:
        LogUtil.i("menu_StationFav");
        // Asks the activity to rebuild the menu, which runs onPrepareOptionsMenu again.
        getActivity().invalidateOptionsMenu();
        Log.e("Daltara", "fragmentAboutTahana fragmentAboutTahana onOptionsItemSelected");
        // Without a station the item is still reported as handled, but nothing is saved.
        if (station == null) {
          return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.added_to_my_stations) + station.getName());
        builder.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        // The confirmation is shown before the database write, which runs on the calling thread.
        final AlertDialog alert = builder.create();
        alert.show();
        int entryId = station.getStationId();
        String name = station.getName();
        // The adapter is opened, written once and closed for each selection.
        StationFavDbAdapter stationFavDbAdapter = new StationFavDbAdapter(getActivity());
        stationFavDbAdapter.open();
        stationFavDbAdapter.createStationFav(entryId, name, station.getLocation());
        stationFavDbAdapter.close();
        // close the confirmation dialog automatically after two seconds
        new CountDownTimer(2000, 1000) {
          public void onTick(long millisUntilFinished) {
          }

          // Fires after 2000 ms; the tick every 1000 ms does nothing.
          public void onFinish() {
            alert.dismiss();
          }
        }.start();
        return true;
      }
      // Any item other than the favourite one goes to the default handling.
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  }

  @Override
  public void onClick(View v) {
  }

  public void onMenuSettingsClick() {
    {
      getActivity().openOptionsMenu();
    }
  }

  /**
   * Takes a View, so it can be bound as a click handler; like onMenuSettingsClick it only opens
   * the activity's options menu.
   */
  public void onMenu(View view) {
    getActivity().openOptionsMenu();
  }

  public void showUserGuide() {
  }

  /**
   * Passes the current station, which may be null, together with this fragment's draw mode.
   */
  void openMonitorChartFragment(Monitor monitor) {
    FragmentMonitorChart.openFragmentMonitorChart(
        station
        , monitor
        , pollutantModeDrawMap
        , getFragmentManager()
    );
  }

  /**
   * mStation must be non-null, and tvDateTime must already be bound. Example: with monitors [null,
   * A (invalid), B (valid)] the first loop shows B's date; without B the second loop shows A's. If
   * no monitor has a latest value, the text is left unchanged.
   */
  public void buildDateTimeViews(Station mStation) {
    LogUtil.e(mStation.toString());
    {
      // prefer the date of the first monitor with a valid latest value
      for (Monitor monitor : mStation.getMonitors()) {
        // String.valueOf logs a null entry as "null" before the null check just below skips it.
        LogUtil.e(String.valueOf(monitor));
        if (monitor == null || monitor.getMonitorLatestValue() == null || !monitor.getMonitorLatestValue()
            .isValid()) {
          continue;
        }
        // Formats the date with the application context.
        tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
        return;
      }
    }

    // otherwise fall back to the first monitor with an invalid latest value
    for (Monitor monitor : mStation.getMonitors()) {
      if (monitor == null || monitor.getMonitorLatestValue() == null || monitor.getMonitorLatestValue()
          .isValid()) {
        continue;
      }
      tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
      return;
    }
  }

}
