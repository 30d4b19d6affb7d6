// Stand-in for ArcGIS Runtime's Envelope: an axis-aligned box (xmin, ymin, xmax, ymax), empty until set or merged.
package com.esri.core.geometry;

public class Envelope extends Geometry {
    double xmin = Double.NaN;
    double ymin = Double.NaN;
    double xmax = Double.NaN;
    double ymax = Double.NaN;

    public Envelope() {
    }

    public Envelope(double xmin, double ymin, double xmax, double ymax) {
        set(xmin, ymin, xmax, ymax);
    }

    void set(double xmin, double ymin, double xmax, double ymax) {
        this.xmin = xmin;
        this.ymin = ymin;
        this.xmax = xmax;
        this.ymax = ymax;
    }

    boolean isEmpty() {
        return Double.isNaN(xmin);
    }

    public void merge(Envelope other) {
        if (other.isEmpty()) {
            return;
        }
        if (isEmpty()) {
            set(other.xmin, other.ymin, other.xmax, other.ymax);
            return;
        }
        set(Math.min(xmin, other.xmin), Math.min(ymin, other.ymin),
                Math.max(xmax, other.xmax), Math.max(ymax, other.ymax));
    }

    @Override
    public void queryEnvelope(Envelope envelope) {
        envelope.set(xmin, ymin, xmax, ymax);
    }
}
