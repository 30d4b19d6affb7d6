// Stand-in for ArcGIS Runtime's GraphicsLayer: keeps its graphics (by id); no rendering.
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

    public GraphicsLayer() {
    }

    public GraphicsLayer(SpatialReference spatialReference, Envelope initialExtent) {
    }

    public void setRenderer(SimpleRenderer renderer) {
    }

    public void setOpacity(float opacity) {
    }

    public void setName(String name) {
    }

    public void setVisible(boolean visible) {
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
