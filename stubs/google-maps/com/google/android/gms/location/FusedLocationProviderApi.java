// Stand-in for Google Play services' FusedLocationProviderApi: hands on to the framework's
// LocationManager. The last location is the newest last-known fix of the enabled providers; updates
// are requested from each enabled provider (but the passive one) and passed to the gms listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> updates = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        requireConnected(client);
        return lastLocation(client.getContext());
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        requireConnected(client);
        removeLocationUpdates(client, listener);
        android.location.LocationListener frameworkListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        LocationManager manager = locationManager(client.getContext());
        // Each enabled provider is asked directly; the request's priority and fastest interval are
        // ignored, unlike Play services, which fuses its sources by priority.
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(),
                        frameworkListener, Looper.getMainLooper());
            }
        }
        updates.put(listener, frameworkListener);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        requireConnected(client);
        android.location.LocationListener frameworkListener = updates.remove(listener);
        if (frameworkListener != null) {
            locationManager(client.getContext()).removeUpdates(frameworkListener);
        }
    }

    static Location lastLocation(Context context) {
        LocationManager manager = locationManager(context);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static void requireConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
