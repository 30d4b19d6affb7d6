/*
 * Lists the available reports in a grid and, when one is picked, maps its grid position to a
 * report and pollutant id. It then stacks a FragmentReportDataUniversal over the content frame
 * with a card-flip animation. The grid view is found in onCreateView but only gets its adapter and
 * click listener in onActivityCreated. On a fresh start, that method also opens the report
 * automatically when the adapter holds exactly one item. While the navigation drawer is closed,
 * the options menu marks Reports as the current screen.
 */
package daltara.max.appollution.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.utils.ConstAppollution.Reports;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.adapters.AdapterGridReports;

/**
 * Shows the available reports in a grid; selecting one opens its report data.
 */
public class FragmentGridReports extends Fragment implements AdapterView.OnItemClickListener {

	public static String TAG = "daltara.max.appollution.fragments.FragmentGridReports";

	/**
	 * Set in onCreateView and used in onActivityCreated, so it depends on the view being created
	 * first.
	 */
	protected GridView gvReports;
	protected AdapterGridReports adapterGridReports;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 *
	 * @return A new instance of fragment FragmentGridReports.
	 */
	public static FragmentGridReports newInstance() {
		FragmentGridReports fragment = new FragmentGridReports();
		return fragment;
	}

	/**
	 * Adds the fragment on top of content_frame instead of replacing it, so the screen beneath
	 * stays and Back returns to it. Both the back-stack entry and the tag use
	 * FragmentReportDataUniversal.TAG, not this class's TAG.
	 */
	public static void showFragment(FragmentManager fragmentManager, FragmentGridReports fragment) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
				R.animator.card_flip_left_in, R.animator.card_flip_left_out);
		ft.addToBackStack(FragmentReportDataUniversal.TAG);
		ft.add(R.id.content_frame, fragment, FragmentReportDataUniversal.TAG);
		ft.commit();
	}

	public FragmentGridReports() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_grid_reports, container, false);
		gvReports = (GridView) view.findViewById(R.id.gvReports);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this instance across configuration changes, but the view and adapter are still
		// rebuilt because onCreateView and this method run again.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		Bundle args = getArguments();
		adapterGridReports = new AdapterGridReports(getActivity());
		gvReports.setAdapter(adapterGridReports);
		gvReports.setOnItemClickListener(this);
		// With a single report, open it directly
		if (savedInstanceState == null && adapterGridReports.getCount() == 1) {
			// Builds a fresh view for position 0 from the adapter rather than using the one shown
			// in the grid. performItemClick then routes to onItemClick with position 0, and the
			// saved-state check limits this to a fresh start.
			gvReports.performItemClick(gvReports.getAdapter().getView(0, null, null), 0, gvReports.getAdapter().getItemId(0));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.e(position + "");
		// This is the fallback when the position matches no report id: the 1h monitoring report
		// with pollutant 0.
		Reports report = Reports.reports_monitoring_data_1h;
		int pollutantId =0;
		// Grid positions are compared directly with report ids, so the adapter's order must match
		// them. For example, a tap at the position equal to reports_pm25_highest.reportId() yields
		// that report with pollutant 21.
		if (position == Reports.reports_monitoring_data_1h.reportId()) {
			report = Reports.reports_monitoring_data_1h;
			pollutantId = 0;
		} else if (position == Reports.reports_aqi_avg_1h.reportId()) {
			report = Reports.reports_aqi_avg_1h;
			// This is the second argument for FragmentReportDataUniversal. Paired reports share a
			// pollutant, for example the AQI average and the AQI highest both use the index.
			pollutantId = PollutantUtils.INDEX_POLLUTANT_ID;
		} else if (position == Reports.reports_ozone_avg_8h.reportId()) {
			report = Reports.reports_ozone_avg_8h;
			pollutantId = 2;
		} else if (position == Reports.reports_pm25_avg_24h.reportId()) {
			report = Reports.reports_pm25_avg_24h;
			pollutantId = 21;
		} else if (position == Reports.reports_aqi_highest.reportId()) {
			report = Reports.reports_aqi_highest;
			pollutantId = PollutantUtils.INDEX_POLLUTANT_ID;
		} else if (position == Reports.reports_pm25_highest.reportId()) {
			report = Reports.reports_pm25_highest;
			pollutantId = 21;
		} else if (position == Reports.reports_ozone_highest.reportId()) {
			report = Reports.reports_ozone_highest;
			pollutantId = 2;
		}

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
				R.animator.card_flip_left_in, R.animator.card_flip_left_out);
		ft.addToBackStack(FragmentReportDataUniversal.TAG);

		// Sends report.reportId() rather than the position, so on the fallback path the 1h
		// monitoring id is sent even though the tap matched no report.
		ft.add(R.id.content_frame, FragmentReportDataUniversal.newInstance(report.reportId(), pollutantId), FragmentReportDataUniversal.TAG);
		ft.commit();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Requires the host to be a MapBaseActivity, otherwise the cast throws. While its drawer
		// is open, the menu gets the default handling.
		if (!(((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen())) {
			menu.findItem(R.id.menu_Wind).setVisible(false);
			menu.findItem(R.id.menu_StationFav).setVisible(false);
			menu.findItem(R.id.menu_MyStations).setEnabled(true);
			menu.findItem(R.id.menu_List).setEnabled(true);
			menu.findItem(R.id.menu_Map).setEnabled(true);
			// Reports is disabled because this screen already shows it, while the other navigation
			// entries stay enabled.
			menu.findItem(R.id.menu_Reports).setEnabled(false);
		} else
			super.onPrepareOptionsMenu(menu);
	}
}
