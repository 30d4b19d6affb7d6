/*
 * Parses a KML stream into Google Maps shape options on a worker thread and later draws them on
 * the map on the UI thread. buildOverlayLayer walks the parsed root feature, appends
 * PolylineOptions or PolygonOptions to a pending list, and pushes one name tag per option into a
 * second list at the same index. addLayerToMap turns each pending option into a Polyline or
 * Polygon, tags it, and keeps it in polylineList or polygonList. It then empties both pending
 * lists, so a build must come before each add. The remaining methods act on the kept shapes,
 * showing, hiding or removing them from the map.
 */
package daltara.lib.kmlreadermax.overlayLayers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import daltara.lib.kmlreadermax.KmlReaderMax;
import daltara.lib.kmlreadermax.Serializer;
import daltara.lib.kmlreadermax.model.Document;
import daltara.lib.kmlreadermax.model.Feature;
import daltara.lib.kmlreadermax.model.Folder;
import daltara.lib.kmlreadermax.model.Kml;
import daltara.lib.kmlreadermax.model.Placemark;
import daltara.lib.kmlreadermax.utils.GeometryUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class OverlayLayer {
    public String geometryType = "";
    /**
     * Holds PolylineOptions and PolygonOptions as plain objects waiting to be drawn; each index
     * matches the tag at the same index in polyOptionsTagsList, and both lists are emptied by
     * addLayerToMap.
     */
    private List<Object> polyOptionsList = new ArrayList<>();
    private List<String> polyOptionsTagsList = new ArrayList<>();
    /**
     * Shapes already drawn by addLayerToMap; they grow with every add, and no method here clears
     * them.
     */
    public List<Polyline> polylineList = new ArrayList<>();
    public List<Polygon> polygonList = new ArrayList<>();
    private GoogleMap googleMap;


    public OverlayLayer(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    /**
     * Receives the built layer, which is the same instance buildOverlayLayer was called on, on the
     * thread that did the parsing.
     */
    public interface OverlayLayerBuildListener {
        void onOverlayLayerBuildListener(OverlayLayer overlayLayer);
    }


    @UiThread
    public Boolean addLayerToMap() {
        try {
            // Advances once per pending option, whatever its type, so the tag at index i stays
            // with option i even if an entry is neither a polyline nor a polygon.
            int polyOptionsTagsListIdx = 0;
            for (Object po : polyOptionsList) {
                if (po instanceof PolylineOptions) {
                    PolylineOptions pl = (PolylineOptions) po;
                    Polyline polyline = googleMap.addPolyline(pl);
                    polyline.setColor(Color.BLUE);
                    polyline.setWidth(3);
                    // A shorter tag list leaves the shape untagged; the size mismatch is only
                    // logged, and the shape is still kept.
                    try {
                        polyline.setTag(polyOptionsTagsList.get(polyOptionsTagsListIdx));
                    } catch (IndexOutOfBoundsException e) {
                        Log.e("OverlayLayer", "polyOptionsTagsList.size" + polyOptionsTagsList.size() + "  polyOptionsList.size" + polyOptionsList.size());
                        e.printStackTrace();
                    }
                    polylineList.add(polyline);

                } else if (po instanceof PolygonOptions) {
                    PolygonOptions pl = (PolygonOptions) po;
                    Polygon polygon = googleMap.addPolygon(pl);
                    try {
                        polygon.setTag(polyOptionsTagsList.get(polyOptionsTagsListIdx));
                    } catch (IndexOutOfBoundsException e) {
                        Log.e("OverlayLayer", "polyOptionsTagsList.size" + polyOptionsTagsList.size() + "  polyOptionsList.size" + polyOptionsList.size());
                        e.printStackTrace();
                    }
                    polygonList.add(polygon);
                }

                polyOptionsTagsListIdx++;
            }


        } catch (ConcurrentModificationException e) {
            // A list changed during the loop, for example by a build running on another thread,
            // can end the loop early; the clear below still runs, so options not yet reached are
            // dropped.
            e.printStackTrace();
        }

        // Emptying the pending lists keeps a second call from drawing the same shapes twice.
        polyOptionsList.clear();
        polyOptionsTagsList.clear();
        return true;
    }

    @WorkerThread
    public Boolean addLayerToMap(Activity activity) {

        // Only queues the draw on the UI thread, so true is returned before any shape is on the
        // map.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addLayerToMap();
            }
        });
        return true;
    }

    @UiThread
    public Boolean removeAdditionData() {
        // True only when at least one polygon was taken off the map; polygonList keeps its entries
        // either way.
        Boolean success = false;
        for (Polygon polygon : polygonList) {
            polygon.remove();
            success = true;
        }
        return success;
    }

    @UiThread
    public Boolean steamsDataVisibility(Boolean visibility) {
        for (Polyline polyline : polylineList) {
            polyline.setVisible(visibility);
        }
        return true;
    }


    /**
     * Each of these three private helpers removes every drawn polyline from the map and returns
     * true only if the list held at least one; polylineList itself keeps its entries.
     */
    @UiThread
    private Boolean hideSteamsData() {
        Boolean success = false;
        for (Polyline polyline : polylineList) {
            polyline.remove();
            success = true;
        }
        return success;
    }

    @UiThread
    private Boolean showSteamsData() {
        Boolean success = false;
        for (Polyline polyline : polylineList) {
            polyline.remove();
            success = true;
        }
        return success;
    }

    @UiThread
    private Boolean removeSteamsData() {
        Boolean success = false;
        for (Polyline polyline : polylineList) {
            polyline.remove();
            success = true;
        }
        return success;
    }


    /**
     * The thread is started, so parsing and the listener callback both happen on a background
     * thread.
     */
    public void buildOverlayLayer(Context context, int resIdOfKml, OverlayLayerBuildListener overlayLayerBuildListener) {

        Runnable r = new Runnable() {
            @Override
            public void run() {

                // Errors while parsing are caught inside the stream overload, so the listener is
                // still called with whatever was read before the failure; since it runs off the UI
                // thread, drawing should go through addLayerToMap(Activity).
                overlayLayerBuildListener.onOverlayLayerBuildListener(buildOverlayLayer(context.getResources().openRawResource(resIdOfKml)));
            }
        };
        // start() executes the task on a new thread
        new Thread(r).start();
    }

    /**
     * Reads and parses the raw resource synchronously on the calling thread.
     */
    public OverlayLayer buildOverlayLayer(Context context, int resIdOfKml) {
        return buildOverlayLayer(context.getResources().openRawResource(resIdOfKml));
    }

    @WorkerThread
    public OverlayLayer buildOverlayLayer(InputStream inputStream, @Nullable Boolean isInvertedColor) {
        if(isInvertedColor == null) isInvertedColor = false;
        // Sets a static flag on KmlReaderMax, so the choice also holds for later parses, including
        // ones through overloads without this argument; a null argument becomes false.
        KmlReaderMax.isColorInverted = isInvertedColor;
        return buildOverlayLayer(inputStream);
    }

    @WorkerThread
    public OverlayLayer buildOverlayLayer(InputStream inputStream) {


        Serializer serializer = new Serializer();
        try {
            Kml kml = serializer.read(inputStream);
            // The stream is closed here on success and in the catch on failure, so callers must
            // not reuse it.
            inputStream.close();

            // Only the root feature is examined: a single Placemark, or a Document whose
            // Placemarks and Folder children are read; any other root adds nothing.
            Feature feature = kml.getFeature();

            // A top-level Placemark yields possibly several options, each paired with its own tag
            // in addLayerToMap.
            if (feature instanceof Placemark) {
                Placemark placemark = ((Placemark) feature);
                // New options are appended after any left from earlier builds, so firstIdx marks
                // where this placemark's run starts and one tag is added per new option; for
                // example, with 2 pending and 3 new options, the tags land at indexes 2 to 4.
                int firstIdx = polyOptionsList.size();
                // A lone Placemark goes through getPolygonOptionsList with no style selector,
                // while Document children below use getPolyOptionsList with the Document's style
                // selector.
                polyOptionsList.addAll(GeometryUtils.getPolygonOptionsList(placemark));
                for (int i = firstIdx; i < polyOptionsList.size(); i++) {
                    addTagToListForShape(placemark.getName());
                }

            } else if (feature instanceof Document) {
                for (Feature item : ((Document) feature).getFeatureList()) {
                    if (item instanceof Placemark) {
                        int firstIdx = polyOptionsList.size();
                        polyOptionsList.addAll(GeometryUtils.getPolyOptionsList((Placemark) item, feature.getStyleSelector()));
                        for (int i = firstIdx; i < polyOptionsList.size(); i++) {
                            addTagToListForShape(item.getName());
                        }

                    } else if (item instanceof Folder) {
                        for (Feature feature2 : ((Folder) item).getFeatureList()) {
                            // Only Placemark children of a Folder are read; other feature types
                            // are skipped.
                            if (!(feature2 instanceof Placemark)) continue;
                            int firstIdx = polyOptionsList.size();
                            // Placemarks inside a Folder still take the style selector of the
                            // enclosing Document, not of the Folder.
                            polyOptionsList.addAll(GeometryUtils.getPolyOptionsList((Placemark) feature2, feature.getStyleSelector()));
                            for (int i = firstIdx; i < polyOptionsList.size(); i++) {
                                addTagToListForShape(feature2.getName());
                            }
                        }
                    }
                }
            }
            return this;

        } catch (Exception e) {
            e.printStackTrace();
            // Closing again after a failure covers a read that threw before the close above; an
            // error from this second close is ignored.
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }

        // Returns the same layer even on failure, holding whatever options were appended before
        // the error.
        return this;
    }

    private void addTagToListForShape(String tag) {
        // A null name becomes an empty tag, so every option still gets exactly one entry.
        if (tag == null) tag = "";
        polyOptionsTagsList.add(tag);
    }

    /**
     * Only logs whether the given tag, with null read as an empty string, equals the last stored
     * tag; it changes nothing and returns at once on an empty list.
     */
    private void checkAddTagToListForShape(String tag) {
        if (tag == null) tag = "";
        if (polyOptionsTagsList.size() == 0) return;
        Boolean isEqual = tag.equals(polyOptionsTagsList.get(polyOptionsTagsList.size() - 1));
        Log.e("OverlayLayer", polyOptionsTagsList.size() - 1 + " " + isEqual + "-->" + tag + "==" + polyOptionsTagsList.get(polyOptionsTagsList.size() - 1));
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    /**
     * Swapping the map affects later addLayerToMap calls only; shapes already drawn stay on the
     * old map and in the shape lists.
     */
    public void setGoogleMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }
}
