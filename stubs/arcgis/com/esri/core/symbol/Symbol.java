// Stand-in for ArcGIS Runtime's Symbol: the type of anything a graphic is drawn with.
package com.esri.core.symbol;

public interface Symbol {
}
