// Stand-in for ArcGIS Runtime's Geometry: the base of Envelope and Polygon; can report its bounding box.
package com.esri.core.geometry;

public abstract class Geometry {
    public abstract void queryEnvelope(Envelope envelope);
}
