// Stand-in for ArcGIS Runtime's LicenseLevel: the licence level in force; here none is ever granted.
package com.esri.core.runtime;

public enum LicenseLevel {
    NONE
}
