// Stand-in for ArcGIS Runtime's SimpleRenderer: the one symbol a layer's graphics are drawn with; no rendering, so it is not kept.
package com.esri.core.renderer;

import com.esri.core.symbol.Symbol;

public class SimpleRenderer {

    public SimpleRenderer(Symbol symbol) {
    }
}
