// Stand-in for the Google Maps SDK's CameraUpdate: a camera move that GoogleMap applies to its current
// position and view size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current, int width, int height, float density);
}
