// Stand-in for ArcGIS Runtime's SimpleFillSymbol: a polygon symbol of a fill colour; no rendering, so it is not kept.
package com.esri.core.symbol;

public class SimpleFillSymbol implements Symbol {

    public SimpleFillSymbol(int color) {
    }
}
