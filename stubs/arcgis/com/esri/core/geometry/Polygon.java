// Stand-in for ArcGIS Runtime's Polygon: the rings (arrays of x,y points) of a query result's area.
package com.esri.core.geometry;

public class Polygon extends Geometry {
    private final double[][][] rings;

    public Polygon(double[][][] rings) {
        this.rings = rings;
    }

    @Override
    public void queryEnvelope(Envelope envelope) {
        Envelope bounds = new Envelope();
        for (double[][] ring : rings) {
            for (double[] point : ring) {
                bounds.merge(new Envelope(point[0], point[1], point[0], point[1]));
            }
        }
        bounds.queryEnvelope(envelope);
    }
}
