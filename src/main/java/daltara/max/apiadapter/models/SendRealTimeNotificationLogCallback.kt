/*
 * Retrofit callback that only logs, printing the body of a successful response or the details of a
 * failure; unsuccessful HTTP responses produce no output.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.utils.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendRealTimeNotificationLogCallback : Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (response.isSuccessful) {
            response.body()
            LogUtil.e(response.body())
        }
    }

    /**
     * Network errors and response conversion errors end here, printing the message, the request
     * URL and the stack trace.
     */
    override fun onFailure(call: Call<String>, throwable: Throwable) {
        LogUtil.e("sendRealTimeNotification " + throwable.message + " " + call.request()?.url() + " " + throwable.toString())
        throwable.printStackTrace()
    }
}
