package daltara.max.appollution.receivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the result of FetchAddressIntentService to the screen that asked, if it is still there.
 */
public class AddressResultReceiver extends ResultReceiver {
    private AddressReceiver receiver;

    public AddressResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(AddressReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }

    public interface AddressReceiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
