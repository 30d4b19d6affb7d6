// Stand-in for ArcGIS Runtime's OnStatusChangedListener: hears the MapView's status; the stand-in only reports INITIALIZED.
package com.esri.android.map.event;

import java.io.Serializable;

public interface OnStatusChangedListener extends Serializable {
    void onStatusChanged(Object source, STATUS status);

    enum STATUS {
        INITIALIZED
    }
}
