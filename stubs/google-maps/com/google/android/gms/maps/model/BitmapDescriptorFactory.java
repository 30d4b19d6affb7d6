// Stand-in for the Google Maps SDK's BitmapDescriptorFactory: wraps a copy of a bitmap, or draws the
// default marker as a small filled circle of the given hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapDescriptorFactory {
    private static final int DEFAULT_MARKER_SIZE = 24;

    private BitmapDescriptorFactory() {
    }

    // Keeps a copy, so the caller may recycle its bitmap (the app does).
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        Bitmap.Config config = image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888;
        return new BitmapDescriptor(image.copy(config, false));
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        Bitmap bitmap = Bitmap.createBitmap(DEFAULT_MARKER_SIZE, DEFAULT_MARKER_SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[] {hue, 1f, 1f}));
        float radius = DEFAULT_MARKER_SIZE / 2f;
        new Canvas(bitmap).drawCircle(radius, radius, radius - 1, paint);
        return new BitmapDescriptor(bitmap);
    }
}
