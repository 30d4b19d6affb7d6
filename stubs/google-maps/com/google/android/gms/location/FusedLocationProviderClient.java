// Stand-in for Google Play services' FusedLocationProviderClient: the last location as a Task, taken
// from the framework's LocationManager as FusedLocationProviderApi does.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        return new Task<>(FusedLocationProviderApi.lastLocation(context));
    }
}
