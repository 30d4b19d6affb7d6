/*
 * Gson maps the server's time into this class, and Retrofit fetches it asynchronously.
 * DOWNLOAD.getTimeServer queues the request. It then calls the listener once, passing the
 * systemdatetime string on success, or null on an HTTP error or a failed call.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName
import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

/**
 * The datetime field is read into a Date and is also accepted under the alternate names.
 */
data class TimeServer(@SerializedName(value = "datetime", alternate = ["apiVersion", ""]) val timeServer: Date? = null,
                      @SerializedName(value = "systemdatetime") val timeServerString: String? = null) {

	object DOWNLOAD {
		fun getTimeServer(timeServerReceivedListener: TimeServerReceivedListener) {
			ApiClient.getApi().getTimeServer().enqueue(object : Callback<TimeServer> {
				override fun onResponse(call: Call<TimeServer>, response: Response<TimeServer>) {
					if (response.isSuccessful) {
						// This can still pass null when the body or the systemdatetime field is
						// absent.
						timeServerReceivedListener.onTimeServerReceivedListener(response.body()?.timeServerString)
						return
					}
					LogUtil.e("getTimeServer NotSuccessful ${call.request()?.url()} ${response.code()}-${response.message()} ${response.errorBody()}")
					// The listener gets null before the error body is parsed for the debug log.
					timeServerReceivedListener.onTimeServerReceivedListener(null)
					LogUtil.d("error message " + APIError.parseError(response).message)
				}

				override fun onFailure(call: Call<TimeServer>, t: Throwable) {
					LogUtil.e("getTimeServer ${t.toString()}${t.cause} ${call.request()?.url()} ${t.toString()}")
					t.printStackTrace()
					// A transport failure also reports null, so the listener cannot tell it apart
					// from an HTTP error.
					timeServerReceivedListener.onTimeServerReceivedListener(null)
				}
			})
		}
	}

	interface TimeServerReceivedListener {
		fun onTimeServerReceivedListener(timeServerString: String?)
	}
}
