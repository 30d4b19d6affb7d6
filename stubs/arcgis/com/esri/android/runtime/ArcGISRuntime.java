// Stand-in for ArcGIS Runtime's ArcGISRuntime licence entry points: no licence can be had here, so every
// client id is refused and the licence level stays NONE.
package com.esri.android.runtime;

import com.esri.core.runtime.LicenseLevel;
import com.esri.core.runtime.LicenseResult;

public class ArcGISRuntime {
    public static LicenseResult setClientId(String clientId) {
        return LicenseResult.INVALID;
    }

    public static class License {
        public static LicenseLevel getLicenseLevel() {
            return LicenseLevel.NONE;
        }
    }
}
