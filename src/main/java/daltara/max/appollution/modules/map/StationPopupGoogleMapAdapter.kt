/*
 * Supplies a Google Maps marker info window adapter that is also its close listener. Both view
 * callbacks return null, which makes the map fall back to its default info window, and closing a
 * window logs the marker's title and snippet.
 */
package daltara.max.appollution.modules.map

import android.view.View
import android.widget.TableLayout
import android.widget.TableRow

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import daltara.max.apiadapter.models.IndexValue
import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.models.Station
import daltara.max.appollution.utils.LogUtil

class StationPopupGoogleMapAdapter : GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowCloseListener {

    override fun onInfoWindowClose(marker: Marker?) {
        // Logged at error level; with a null marker the safe calls turn the message into "null
        // null".
        LogUtil.e(marker?.title + " " + marker?.snippet)
    }

    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    /**
     * The map asks this first; returning null makes it ask getInfoContents, and null there as well
     * selects the default window.
     */
    override fun getInfoWindow(marker: Marker?): View? {
        return null
    }

    private fun buildHeadersTableRow(tableLayout: TableLayout, parameter: String,
                                     value: String, units: String): TableRow? {
        return null
    }

    private fun buildMonitorTableRow(tableLayout: TableLayout, stationForInfoWin: Station,
                                     monitorRow: Monitor, indexValueRow: IndexValue): TableRow? {
        return null
    }

    fun drawScreen() {
    }

    fun inputRow(tl: TableLayout, label: String, inputSize: Int, inputID: Int) {
    }

}
