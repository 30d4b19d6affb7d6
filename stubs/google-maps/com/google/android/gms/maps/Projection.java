// Stand-in for the Google Maps SDK's Projection: a Web-Mercator projection between LatLng and screen
// pixels for one camera position and view size (256 dp tiles, no tilt or bearing).
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final double TILE_SIZE = 256.0;

    private final int width;
    private final int height;
    private final double worldSize;
    private final double centerX;
    private final double centerY;

    Projection(LatLng target, float zoom, int width, int height, float density) {
        this.width = width;
        this.height = height;
        this.worldSize = TILE_SIZE * density * Math.pow(2, zoom);
        this.centerX = mercatorX(target.longitude);
        this.centerY = mercatorY(target.latitude);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = (mercatorX(location.longitude) - centerX) * worldSize;
        if (dx > worldSize / 2) {
            dx -= worldSize;
        } else if (dx < -worldSize / 2) {
            dx += worldSize;
        }
        double dy = (mercatorY(location.latitude) - centerY) * worldSize;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centerX + (point.x - width / 2.0) / worldSize;
        double y = centerY + (point.y - height / 2.0) / worldSize;
        return new LatLng(latitude(y), longitude(x));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng topLeft = fromScreenLocation(new Point(0, 0));
        LatLng bottomRight = fromScreenLocation(new Point(width, height));
        double west = topLeft.longitude;
        double east = bottomRight.longitude;
        if (width >= worldSize) {
            west = -180.0;
            east = Math.nextDown(180.0);
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(bottomRight.latitude, west),
                new LatLng(topLeft.latitude, east)));
    }

    // Position on the world square, from 0 at the 180th meridian west to 1 east.
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    // Position on the world square, from 0 at the top (north) to 1 at the bottom (south).
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
