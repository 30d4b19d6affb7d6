// Stand-in for the Google Maps SDK's BitmapDescriptor: holds the bitmap of a marker icon or ground
// overlay image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    // Stand-in accessor (not in the SDK's API): the map view draws this bitmap.
    public Bitmap getBitmap() {
        return bitmap;
    }
}
