// Stand-in for Google Play services' ConnectionResult: the result codes; here the services are always
// available, so SUCCESS is the only one that occurs.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
