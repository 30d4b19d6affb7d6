// Stand-in for ArcGIS Runtime's LicenseResult: the outcome of a licence call; here always a refusal.
package com.esri.core.runtime;

public enum LicenseResult {
    INVALID
}
