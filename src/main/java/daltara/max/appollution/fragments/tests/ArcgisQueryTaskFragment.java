package daltara.max.appollution.fragments.tests;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.runtime.ArcGISRuntime;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.Graphic;
import com.esri.core.runtime.LicenseLevel;
import com.esri.core.runtime.LicenseResult;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.tasks.query.QueryParameters;
import com.esri.core.tasks.query.QueryTask;

import daltara.max.appollution.R;
import daltara.max.appollution.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Test fragment that runs ArcGIS query tasks and draws the results on a map.
 */
public class ArcgisQueryTaskFragment extends Fragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	private MapView mMapView;
	GraphicsLayer areaLayer;
	private final List<AsyncTask<String, Void, FeatureResult>> tasks = new ArrayList<AsyncTask<String, Void, FeatureResult>>();
	private final List<ProgressDialog> dialogs = new ArrayList<ProgressDialog>();

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment ArcgisQueryTaskFragment.
	 */
	public static ArcgisQueryTaskFragment newInstance(String param1, String param2) {
		ArcgisQueryTaskFragment fragment = new ArcgisQueryTaskFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public static ArcgisQueryTaskFragment newInstance() {
		ArcgisQueryTaskFragment fragment = new ArcgisQueryTaskFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.activity_arcgis_query_task, container, false);
		mMapView = (MapView) view.findViewById(R.id.map);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		setRetainInstance(true);

		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}


		LicenseResult licenseResult = ArcGISRuntime.setClientId("YOUR_CLIENT_ID");
		LicenseLevel licenseLevel = ArcGISRuntime.License.getLicenseLevel();
		LogUtil.e("licenseResult="+licenseResult);
		LogUtil.e("licenseLevel="+licenseLevel);
		// make MapView wrap around the world
		mMapView.enableWrapAround(true);

	    /*
	     * This listens to status change event of MapView. When MapView is initialized,
	     * add the graphics layer and query the Wisconsin areas.
	     */
		mMapView.setOnStatusChangedListener(new OnStatusChangedListener() {
			// The listener is serializable, so it declares its own version id.
			private static final long serialVersionUID = 1L;

			@Override
			public void onStatusChanged(Object source, STATUS status) {
				// check the source of event change
				if (source == mMapView && status == STATUS.INITIALIZED) {

					// This is the initial extent given to the graphics layer, projected from WGS84
					// to the queried geometries' spatial reference (WKID 102100).
					Envelope env = new Envelope();
					GeometryEngine.project(new Envelope(-92.790527, 42.504503, -86.330566, 47.26432),
							SpatialReference.create(SpatialReference.WKID_WGS84), SpatialReference.create(102100))
							.queryEnvelope(env);

					// create graphics layer
					areaLayer = new GraphicsLayer(SpatialReference.create(102100), env);
					areaLayer.setOpacity(.5f);
					areaLayer.setName("areaLayer");
					areaLayer.setVisible(true);

					// add graphics layer to maps
					mMapView.addLayer(areaLayer);

					// The first Wisconsin query starts only after the layer exists, because
					// onPostExecute draws into areaLayer.
					tasks.add(new AsyncQueryTaskWisconsin().execute());
				}
			}
		});
	}



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.arcgis_query_task_activity_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String url;
		String whereClause;
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.wisconsin:
				// query Wisconsin counties
				tasks.add(new AsyncQueryTaskWisconsin().execute());
				return true;
			case R.id.avg_household:
				// query counties with average household greater than 3.5
				url = "http://services.arcgisonline.com/ArcGIS/rest/services/Demographics/USA_Average_Household_Size/MapServer"+"/3";
				whereClause = "AVGHHSZ_CY>3.5";
				tasks.add(new AsyncQueryTask().execute(url, whereClause));
				return true;
			case R.id.reset:
				// This clears every graphic drawn by both queries. The queries append to the layer
				// and never clear it themselves.
				if (areaLayer != null) {
					areaLayer.removeAll();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	private class AsyncQueryTask extends AsyncTask<String, Void, FeatureResult> {

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(getActivity());
			progress = ProgressDialog.show(
					getActivity(), "",
					"Please wait....query task is executing");
			dialogs.add(progress);
		}

		@Override
		protected FeatureResult doInBackground(String... params) {
			// Both a URL and a where clause are required. With fewer than two parameters the task
			// returns null, and onPostExecute then shows "No result comes back".
			if (params == null || params.length <= 1)
				return null;
			// task url
			String url = params[0];
			QueryParameters param = new QueryParameters();
			String whereClause = params[1];
			// Web Mercator (auxiliary sphere)
			param.setOutSpatialReference(SpatialReference.create(102100));
			param.setReturnGeometry(true);
			param.setWhere(whereClause);

			QueryTask queryTask = new QueryTask(url);
			FeatureResult result;
			try {
				// run query
				result = queryTask.execute(param);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(FeatureResult results) {

			String msg = "";
			if (results != null) {
				// Features are drawn with the symbol the service returned, on top of whatever the
				// layer already holds.
				long length = results.featureCount();

				// iterate through results, visualize feature
				for (Object element : results) {
					// if object is feature
					if (element instanceof Feature) {
						Graphic graphic; // create new graphic
						Feature feature = (Feature) element;
						graphic = new Graphic(feature.getGeometry(),
								feature.getSymbol(), feature.getAttributes());
						if (areaLayer != null) {
							areaLayer.addGraphic(graphic);
						}
					}
				}

				msg = String.valueOf(results.featureCount())
						+ " results have returned from query.";
			} else {
				msg = "No result comes back";
			}
			progress.dismiss();
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG)
					.show();
		}

	}

	private class AsyncQueryTaskWisconsin extends
			AsyncTask<String, Void, FeatureResult> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(getActivity());
			progress = ProgressDialog.show(
					getActivity(), "",
					"Please wait....query task WisconsinAreas");
			dialogs.add(progress);
		}

		@Override
		protected FeatureResult doInBackground(String... params) {

			// Calling execute() with no arguments passes an empty array, not null, so the menu and
			// the startup call both reach the query.
			if (params == null) {
				return null;
			}

			FeatureResult results;
			// Only the Name field is requested, together with the geometry.
			String url = "http://sampleserver1.arcgisonline.com/ArcGIS/rest/services/Demographics/ESRI_Census_USA/MapServer"+"/3";
			QueryParameters param = new QueryParameters();
			// Web Mercator (auxiliary sphere)
			param.setOutSpatialReference(SpatialReference.create(102100));
			param.setReturnGeometry(true);
			param.setWhere("STATE_NAME=" + "\'Wisconsin\'");
			// set field to query
			param.setOutFields(new String[] { "Name" });
			// construct query task
			QueryTask query = new QueryTask(url);
			// get the query result
			try {
				results = query.execute(param);
				return results;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(FeatureResult results) {

			String msg = "";
			if (results != null && areaLayer != null) {
				areaLayer.setVisible(true);

				// empty envelope for later to contain the returned result.
				Envelope envelope = new Envelope();

				// simple color toggle
				int colorId = 0;

				// The count is narrowed from long to int for the progress arithmetic below.
				int featureCount = (int) results.featureCount();
				// iterate through results, visualize feature
				for (Object element : results) {
					// This uses integer division, so fewer than 100 features advance the bar by 0.
					// For example, 72 / 100 = 0, while 250 / 100 = 2 per feature.
					progress.incrementProgressBy(featureCount / 100);
					// if object is feature
					if (element instanceof Feature) {
						Graphic graphic; // create new graphic
						Feature feature = (Feature) element;

						// change the symbol of graphic
						int color;
						// colorId only ever holds 0 or 1, so consecutive features alternate yellow
						// and blue and the transparent branch is never taken.
						switch (colorId) {
							case 0:
								color = Color.YELLOW;
								colorId++;
								break;
							case 1:
								color = Color.BLUE;
								colorId = 0;
								break;
							default:
								color = Color.TRANSPARENT;
								break;
						}
						SimpleFillSymbol sym = new SimpleFillSymbol(color);

						graphic = new Graphic(feature.getGeometry(), sym,
								feature.getAttributes());
						Envelope envTemp = new Envelope();
						// Each geometry's bounding box is merged into envelope, so that after the
						// loop it covers every returned feature.
						graphic.getGeometry().queryEnvelope(envTemp);
						// merge the new geometry envelop with the current one.
						envelope.merge(envTemp);

						List<Integer> idList = new ArrayList<Integer>();
						// add the graphic to graphic layer
						int id = areaLayer.addGraphic(graphic);

						idList.add(id);
					}

				}

				// The map zooms to the combined extent of all features with 50 pixels of padding.
				// If there are no features, envelope stays empty.
				mMapView.setExtent(envelope, 50);
				msg = String.valueOf(results.featureCount()) + " WisconsinAreas.";

			} else {
				msg = "No result comes back";
			}
			progress.dismiss();
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onDestroyView() {
		for (AsyncTask<String, Void, FeatureResult> task : tasks)
			task.cancel(true);
		for (ProgressDialog dialog : dialogs)
			dialog.dismiss();
		tasks.clear();
		dialogs.clear();
		super.onDestroyView();
	}

}
