// Stand-in for ArcGIS Runtime's GraphicsLayer: keeps its graphics (by id), renderer, spatial reference,
// initial extent, opacity, name and visibility; no rendering.
package com.esri.android.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.renderer.SimpleRenderer;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphicsLayer {
    private final Map<Integer, Graphic> graphics = new LinkedHashMap<>();
    private int nextId = 1;
    private SpatialReference spatialReference;
    private Envelope initialExtent;
    private SimpleRenderer renderer;
    private float opacity = 1f;
    private String name;
    private boolean visible = true;

    public GraphicsLayer() {
    }

    public GraphicsLayer(SpatialReference spatialReference, Envelope initialExtent) {
        this.spatialReference = spatialReference;
        this.initialExtent = initialExtent;
    }

    public void setRenderer(SimpleRenderer renderer) {
        this.renderer = renderer;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int addGraphic(Graphic graphic) {
        int id = nextId++;
        graphics.put(id, graphic);
        return id;
    }

    public void removeAll() {
        graphics.clear();
    }
}
