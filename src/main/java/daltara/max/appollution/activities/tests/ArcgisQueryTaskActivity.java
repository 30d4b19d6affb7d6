/*
 * Shows an ArcGIS map and, once the map reports it is initialized, adds two graphics layers and
 * runs a census query whose polygons are drawn into the area layer. The options menu can start a
 * second query that fills the other layer, rerun the first query, or clear the area layer. Each
 * query runs as an AsyncTask: `doInBackground` builds `QueryParameters` and calls
 * `QueryTask.execute` off the UI thread, and `onPostExecute` turns returned features into graphics
 * on the UI thread. Both tasks share the `progress` field and draw into layers that exist only
 * after initialization. Pause and resume are forwarded to the `MapView`.
 */
package daltara.max.appollution.activities.tests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.Graphic;
import com.esri.core.renderer.SimpleRenderer;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.tasks.query.QueryParameters;
import com.esri.core.tasks.query.QueryTask;

import daltara.max.appollution.R;

import java.util.ArrayList;
import java.util.List;

public class ArcgisQueryTaskActivity extends Activity {

	private MapView mMapView;
	private String queryLayer;
	
	/**
	 * Stays null until the map reports INITIALIZED; the menu handlers and both `onPostExecute`
	 * methods dereference these layers, so they depend on that callback having already run.
	 */
	private GraphicsLayer graphicsLayer;
	private GraphicsLayer areaLayer;


	/**
	 * Holds whichever dialog was shown most recently, because each task's `onPreExecute`
	 * overwrites it; `onPostExecute` dismisses whatever dialog the field holds at that moment.
	 */
	private ProgressDialog progress;

	private final List<AsyncTask<String, Void, FeatureResult>> tasks = new ArrayList<AsyncTask<String, Void, FeatureResult>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arcgis_query_task);

		// Retrieve the map from XML layout
		mMapView = (MapView) findViewById(R.id.map);
		queryLayer="http://services.arcgisonline.com/ArcGIS/rest/services/Demographics/USA_Average_Household_Size/MapServer";

		// Only the INITIALIZED status coming from this `MapView` triggers the setup, and every
		// other status is ignored, so layers are added only after the map is ready.
		mMapView.setOnStatusChangedListener(new OnStatusChangedListener(){
			private static final long serialVersionUID = 1L;
			public void onStatusChanged(Object source, STATUS status) {
				if (source == mMapView && status == STATUS.INITIALIZED) {			
					graphicsLayer = new GraphicsLayer();
					// The red fill renderer covers graphics in this layer; `AsyncQueryTask` still
					// passes each feature's own symbol into the graphic it builds.
					SimpleRenderer sr = new SimpleRenderer(new SimpleFillSymbol(Color.RED));
					graphicsLayer.setRenderer(sr);
					mMapView.addLayer(graphicsLayer);

					Envelope WisconsinAreaEnvelope = new Envelope();
					GeometryEngine.project(new Envelope(-92.790527, 42.504503, -86.330566, 47.264320),
							SpatialReference.create(SpatialReference.WKID_WGS84), SpatialReference.create(102100))
							.queryEnvelope(WisconsinAreaEnvelope);
					// The area layer is created with the queried geometries' spatial reference
					// (WKID 102100) and a fixed envelope, and is drawn at half opacity so the base
					// map shows through the polygons.
					areaLayer = new GraphicsLayer(SpatialReference.create(102100), WisconsinAreaEnvelope);
					areaLayer.setOpacity(0.5f);
					areaLayer.setName("areaLayer");
					areaLayer.setVisible(true);
					mMapView.addLayer(areaLayer);

					// The first query starts automatically as soon as the layers exist, without
					// any menu action.
					tasks.add(new AsyncQueryTaskWisconsin().execute());
				}
			}
		});	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.arcgis_query_task_activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.avg_household:
			// `"/" + 3` appends "/3", so the query targets sublayer 3 of the service; the
			// parameters are passed in the order [layer URL, where clause], which `AsyncQueryTask`
			// reads back by index.
			String qLayer = queryLayer.concat("/" + 3);
			String whereClause = "AVGHHSZ_CY>3.5";			
			String[] params = { qLayer, whereClause };
			tasks.add(new AsyncQueryTask().execute(params));
			return true;
		case R.id.wisconsin:
			tasks.add(new AsyncQueryTaskWisconsin().execute());
			return true;
		case R.id.reset:
			// Only the area layer is cleared; graphics added by `AsyncQueryTask` to
			// `graphicsLayer` remain on the map.
			if (areaLayer != null)
				areaLayer.removeAll();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class AsyncQueryTaskWisconsin extends AsyncTask <String, Void, FeatureResult >{
		@Override 
		protected void onPreExecute() {
			progress = new ProgressDialog(ArcgisQueryTaskActivity.this);	
			progress= ProgressDialog.show(ArcgisQueryTaskActivity.this, "","Please wait....query task WisconsinAreas");
		}

		@Override
		protected FeatureResult doInBackground(String... params) {
			// Calling `execute()` with no arguments passes an empty array rather than null, so the
			// query still runs when started that way.
			if (params == null)
				return null;
			String queryLayerWisconsin = "http://sampleserver1.arcgisonline.com/ArcGIS/rest/services/Demographics/ESRI_Census_USA/MapServer";
			String qLayer =  queryLayerWisconsin.concat("/" + 3);
			QueryParameters query = new QueryParameters();
			// Geometries are requested in the spatial reference with WKID 102100; `AsyncQueryTask`
			// asks for the same one.
			query.setOutSpatialReference(SpatialReference.create(102100));
			query.setReturnGeometry(true);
			String whereClause = "STATE_NAME='Wisconsin'";
			query.setWhere(whereClause);          
			// Only the "Name" attribute is returned, together with the geometry enabled above.
			query.setOutFields(new String[] { "Name" });
			QueryTask queryTask = new QueryTask(qLayer);
			try{
				FeatureResult results = queryTask.execute(query);
				return results;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(FeatureResult results) {
			String error="";	
			if (results != null && areaLayer != null) {
				areaLayer.setVisible(true);
				//get the areas (polygons) from result of task
				int size = (int)results.featureCount();
				Envelope mapExtent = new Envelope();
				int i = 0;
				for (Object element : results) {
					// Integer division: 72 features give 72/100 = 0, so the bar does not move,
					// while 250 features give 2 per feature.
					progress.incrementProgressBy(size / 100);
					if (element instanceof Feature) {
						Feature area = (Feature) element;
						// turn the returned feature's geometry to a graphic,
						// because we need a symbol for visualization.
						// Colors alternate between yellow and blue.
						SimpleFillSymbol sfs=null;
						// `i` flips between 0 and 1 on each feature, so successive polygons are
						// filled yellow, blue, yellow and so on.
						switch (i)
						{
						case 0:
							sfs = new SimpleFillSymbol(Color.YELLOW);
							i=1;
							break;
						case 1:
							sfs = new SimpleFillSymbol(Color.BLUE);
							i=0;
							break;
						default:
							sfs = new SimpleFillSymbol(0);
						}	   

						Graphic boundary = new Graphic(area
								.getGeometry(), sfs, area.getAttributes());

						// Each polygon's envelope is merged into `mapExtent`, so after the loop it
						// bounds every returned area; the map is then zoomed to it with a padding
						// of 50.
						Envelope env = new Envelope();
						boundary.getGeometry().queryEnvelope(env);
						mapExtent.merge(env);

						// add the graphic to the graphics layer
						List<Integer> listIDs = new ArrayList <Integer> ();
						listIDs.add(areaLayer.addGraphic(boundary));
					}
				}
				mMapView.setExtent(mapExtent,50);
				// The message reports the server's feature count, not the number of graphics that
				// were actually added.
				error = String.valueOf(results.featureCount()) + " WisconsinAreas.";
			} else {
				error = "No result comes back";
			}
			progress.dismiss();
			Toast.makeText(ArcgisQueryTaskActivity.this, error, Toast.LENGTH_LONG).show();
		}

	}
	private class AsyncQueryTask extends AsyncTask <String, Void, FeatureResult >{
		@Override 
		protected void onPreExecute() {
			progress = new ProgressDialog(ArcgisQueryTaskActivity.this);
			progress= ProgressDialog.show(ArcgisQueryTaskActivity.this, "","Please wait....query task is executing");
		}

		@Override
		protected FeatureResult doInBackground(String... params) {
			// At least two parameters are required, the layer URL at index 0 and the where clause
			// at index 1; otherwise the task yields null.
			if (params == null || params.length<2)
				return null;
			String qLayer = params[0];

			QueryParameters query = new QueryParameters();
			String whereClause = params[1];
			query.setOutSpatialReference(SpatialReference.create(102100));
			query.setReturnGeometry(true);
			query.setWhere(whereClause);
			QueryTask queryTask = new QueryTask(qLayer);
			try{
				FeatureResult results = queryTask.execute(query);
				return results;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(FeatureResult results) {
			String error="";	
			if (results != null) {
				int size = (int)results.featureCount();
				for (Object element : results) {
					progress.incrementProgressBy(size / 100);
					if (element instanceof Feature) {
						Feature featureGraphic = (Feature) element;
						// turn the returned feature's geometry to a graphic,
						// because we need a symbol for visualization.							
						Graphic resultGraphic = new Graphic(featureGraphic
								.getGeometry(), featureGraphic.getSymbol(), featureGraphic.getAttributes());	
						// Graphics build up across runs, because nothing in this class ever clears
						// `graphicsLayer`.
						if (graphicsLayer != null)
							graphicsLayer.addGraphic(resultGraphic);
					}
				}

				error = String.valueOf(results.featureCount()) + " results have returned from query.";
			} else {
				error = "No result comes back";
			}
			progress.dismiss();
			Toast.makeText(ArcgisQueryTaskActivity.this, error, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The map view is paused and resumed together with the activity's lifecycle.
		mMapView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.unpause();
	}

	@Override
	protected void onDestroy() {
		for (AsyncTask<String, Void, FeatureResult> task : tasks)
			task.cancel(true);
		if (progress != null)
			progress.dismiss();
		super.onDestroy();
	}

}
