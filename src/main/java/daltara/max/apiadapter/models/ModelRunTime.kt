/*
 * Asks the server, once per call and asynchronously, for a pollutant's model run time through the
 * shared API client. The time is passed to the listener on the main thread. DOWNLOAD is a
 * singleton object, so callers reach it without an instance.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

/**
 * When the flood model of a pollutant last ran; the listener gets that time, or null when it is unknown.
 */
class ModelRunTime {

    object DOWNLOAD {
        fun getModelRunTime(pollId: Int?, modelRunTimeReceivedListener: ModelRunTimeReceivedListener) {
            ApiClient.getApi().getModelRunTime(pollId).enqueue(object : Callback<TimeServer> {
                override fun onResponse(call: Call<TimeServer>, response: Response<TimeServer>) {
                    if (!response.isSuccessful) LogUtil.e("getModelRunTime NotSuccessful ${call.request().url()} ${response.code()}")
                    // The ?. operator gives null when the body or its timeServer is missing, so a
                    // successful reply can still report null.
                    modelRunTimeReceivedListener.onModelRunTimeReceivedListener(if (response.isSuccessful) response.body()?.timeServer else null)
                }

                override fun onFailure(call: Call<TimeServer>, t: Throwable) {
                    // Network errors and unreadable replies land here and also report null.
                    LogUtil.e("getModelRunTime $t ${call.request().url()}")
                    modelRunTimeReceivedListener.onModelRunTimeReceivedListener(null)
                }
            })
        }
    }

    interface ModelRunTimeReceivedListener {
        fun onModelRunTimeReceivedListener(modelRunTime: Date?)
    }
}
