/*
 * Retrofit callback that hands the outcome of a string-returning request to a listener: the
 * response body on success, or null after an HTTP error or a transport failure, with each case
 * logged first.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.utils.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendRealTimeNotificationCallback(private val realTimeNotificationSendListener: NotificationFCM.RealTimeNotificationSendListener) :
    Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (response.isSuccessful) {
            LogUtil.e(response.body())
            realTimeNotificationSendListener.onRealTimeNotificationSendListener(response.body())
        } else {
            // Retrofit leaves body() null on non-2xx responses, so this log prints null, and the
            // request URL identifies which call failed.
            LogUtil.e("sendRealTimeNotification notSuccessful " + response.body() + " " + call.request()?.url())
            realTimeNotificationSendListener.onRealTimeNotificationSendListener(null)
        }
    }

    override fun onFailure(call: Call<String>, throwable: Throwable) {
        LogUtil.e("sendRealTimeNotification " + throwable.message + " " + call.request()?.url() + " " + throwable.toString())
        throwable.printStackTrace()
        realTimeNotificationSendListener.onRealTimeNotificationSendListener(null)
    }
}
