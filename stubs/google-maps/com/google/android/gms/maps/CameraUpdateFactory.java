// Stand-in for the Google Maps SDK's CameraUpdateFactory: camera moves to a point, a point and zoom, a
// camera position, or the zoom and centre that fit bounds into the view (or a given size) less padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, current.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, zoom);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return cameraPosition;
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return fit(bounds, width, height, padding, density);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
            final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight, float density) {
                return fit(bounds, width, height, padding, density);
            }
        };
    }

    // The largest zoom at which the bounds fit into width x height less padding on each side, centred
    // on the middle of the bounds in Mercator space.
    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
        double west = Projection.mercatorX(bounds.southwest.longitude);
        double spanX = Projection.mercatorX(bounds.northeast.longitude) - west;
        if (spanX < 0) {
            spanX += 1;
        }
        double top = Projection.mercatorY(bounds.northeast.latitude);
        double bottom = Projection.mercatorY(bounds.southwest.latitude);
        double availableWidth = Math.max(1, width - 2 * padding);
        double availableHeight = Math.max(1, height - 2 * padding);
        double scale = Math.min(availableWidth / spanX, availableHeight / (bottom - top))
                / (Projection.TILE_SIZE * density);
        float zoom = (float) (Math.log(scale) / Math.log(2));
        LatLng center = new LatLng(Projection.latitude((top + bottom) / 2),
                Projection.longitude(west + spanX / 2));
        return new CameraPosition(center, zoom);
    }
}
