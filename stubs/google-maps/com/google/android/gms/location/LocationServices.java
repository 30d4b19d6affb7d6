// Stand-in for Google Play services' LocationServices: the location Api for GoogleApiClient, the fused
// location API and the fused location client, all handing on to the framework's LocationManager.
package com.google.android.gms.location;

import android.app.Activity;
import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
