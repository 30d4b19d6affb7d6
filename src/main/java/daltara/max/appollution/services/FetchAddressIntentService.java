/*
 * Turns a place name into one Address for a caller's AddressResultReceiver. The static starter
 * puts the receiver and the name into an intent, and IntentService runs onHandleIntent for it on a
 * worker thread. On newer platforms the Geocoder answers through a listener; on older ones it
 * answers in a blocking call. Both paths end in sendResult, which picks the result code and the
 * payload.
 */
package daltara.max.appollution.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import daltara.max.appollution.R;
import daltara.max.appollution.receivers.AddressResultReceiver;
import daltara.max.appollution.utils.LogUtil;

import java.io.IOException;
import java.util.List;

/**
 * Finds the place a typed address names (the framework's Geocoder) and sends it to the receiver: code 1 with the
 * Address, or code 0 with the error message, under RESULT_DATA_KEY.
 */
public class FetchAddressIntentService extends IntentService {
    /**
     * The single key for both outcomes: a Parcelable Address with code 1, or a String message with
     * code 0.
     */
    public static final String RESULT_DATA_KEY = "daltara.max.appollution.RESULT_DATA_KEY";
    private static final String EXTRA_RECEIVER = "daltara.max.appollution.RECEIVER";
    private static final String EXTRA_LOCATION_NAME = "daltara.max.appollution.LOCATION_NAME";
    private Geocoder geocoder;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    /**
     * The receiver travels inside the intent as a Parcelable, and the result comes back through
     * it.
     */
    public static void startActionGetAddressListByLocationName(Context context, AddressResultReceiver receiver, String locationName) {
        Intent intent = new Intent(context, FetchAddressIntentService.class)
                .putExtra(EXTRA_RECEIVER, receiver)
                .putExtra(EXTRA_LOCATION_NAME, locationName);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One Geocoder serves every intent this instance handles.
        geocoder = new Geocoder(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        String locationName = intent.getStringExtra(EXTRA_LOCATION_NAME);
        // From API 33 the look-up is asynchronous: the method returns at once, and the listener
        // sends the result later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // maxResults 1: only the best match is asked for.
            geocoder.getFromLocationName(locationName, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    sendResult(receiver, addresses, null);
                }

                @Override
                public void onError(String errorMessage) {
                    sendResult(receiver, null, errorMessage);
                }
            });
            return;
        }
        // The older, blocking call runs on the IntentService worker thread; an IOException or an
        // IllegalArgumentException becomes an error result.
        try {
            sendResult(receiver, geocoder.getFromLocationName(locationName, 1), null);
        } catch (IOException | IllegalArgumentException e) {
            // The log message holds the searched name and the exception.
            sendResult(receiver, null, locationName + " " + e);
        }
    }

    /**
     * Code 1 with the first address found; else code 0 with the message: no address found, or the look-up failed.
     */
    private void sendResult(ResultReceiver receiver, List<Address> addresses, String error) {
        Bundle result = new Bundle();
        // A null or empty list counts as no match.
        if (addresses != null && !addresses.isEmpty()) {
            result.putParcelable(RESULT_DATA_KEY, addresses.get(0));
            receiver.send(1, result);
            return;
        }
        if (error != null) {
            LogUtil.e("getFromLocationName " + error);
        }
        // A set error picks service_not_available; no error with no address picks
        // no_address_found, so an empty result with no error shows "no address found".
        result.putString(RESULT_DATA_KEY, getString(error == null ? R.string.no_address_found : R.string.service_not_available));
        receiver.send(0, result);
    }
}
