package daltara.max.apiadapter.models;

import android.content.Context;

import daltara.max.apiadapter.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * The KML overlay of a pollutant (streams, flood areas), shipped with the app as asset "kml_&lt;pollutantId&gt;.kml".
 */
public class KmlFile {

    public interface KmlFileReceivedListener {
        void onKmlFileReceivedListener(InputStream kmlFile);
    }

    /**
     * The listener gets the open file, or null when the pollutant has none.
     */
    public static void getFtpKmlFile(Context context, int pollutantId, KmlFileReceivedListener kmlFileReceivedListener) {
        InputStream kmlFile = null;
        try {
            kmlFile = context.getAssets().open("kml_" + pollutantId + ".kml");
        } catch (IOException e) {
            LogUtil.e("getFtpKmlFile " + pollutantId + " " + e);
        }
        kmlFileReceivedListener.onKmlFileReceivedListener(kmlFile);
    }
}
