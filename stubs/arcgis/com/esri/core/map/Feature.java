// Stand-in for ArcGIS Runtime's Feature: a geometry with its symbol and attributes.
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

import java.util.Map;

public interface Feature {
    Geometry getGeometry();

    Symbol getSymbol();

    Map<String, Object> getAttributes();
}
