// Stand-in for ArcGIS Runtime's QueryParameters: the where clause, output fields, output spatial reference
// and geometry flag of a query.
package com.esri.core.tasks.query;

import com.esri.core.geometry.SpatialReference;

public class QueryParameters {
    String where;
    String[] outFields;
    SpatialReference outSpatialReference;
    boolean returnGeometry;

    public void setWhere(String where) {
        this.where = where;
    }

    public void setOutFields(String[] outFields) {
        this.outFields = outFields;
    }

    public void setOutSpatialReference(SpatialReference outSpatialReference) {
        this.outSpatialReference = outSpatialReference;
    }

    public void setReturnGeometry(boolean returnGeometry) {
        this.returnGeometry = returnGeometry;
    }
}
