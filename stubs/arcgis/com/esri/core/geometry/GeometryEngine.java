// Stand-in for ArcGIS Runtime's GeometryEngine: projects an envelope between WGS84 (lon/lat degrees) and
// Web Mercator (102100, metres), corner by corner.
package com.esri.core.geometry;

public class GeometryEngine {
    private static final double EARTH_RADIUS = 6378137.0;

    public static Geometry project(Geometry geometry, SpatialReference inputSR, SpatialReference outputSR) {
        Envelope in = new Envelope();
        geometry.queryEnvelope(in);
        if (inputSR.getID() == outputSR.getID()) {
            return in;
        }
        if (inputSR.getID() != SpatialReference.WKID_WGS84 || outputSR.getID() != 102100) {
            throw new IllegalArgumentException("Unsupported projection " + inputSR.getID() + " to " + outputSR.getID());
        }
        return new Envelope(EARTH_RADIUS * Math.toRadians(in.xmin), mercatorY(in.ymin),
                EARTH_RADIUS * Math.toRadians(in.xmax), mercatorY(in.ymax));
    }

    private static double mercatorY(double lat) {
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }
}
