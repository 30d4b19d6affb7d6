/*
 * Fetches the server's message list asynchronously through the shared API client and hands it to
 * the listener on the main thread. DOWNLOAD is a Kotlin singleton object, so callers reach it as
 * MessagesAlerts.DOWNLOAD without an instance.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The server's messages; the listener gets the list, or null when the request failed.
 */
class MessagesAlerts {

    object DOWNLOAD {
        fun getMessagesAlerts(status: Boolean?, messagesAlertsReceivedListener: MessagesAlertsReceivedListener) {
            // The status flag goes into the request unchanged, null included.
            ApiClient.getApi().getMessagesForecast(status).enqueue(object : Callback<List<MessageAlert>> {
                override fun onResponse(call: Call<List<MessageAlert>>, response: Response<List<MessageAlert>>) {
                    if (!response.isSuccessful) LogUtil.e("getMessagesAlerts NotSuccessful ${call.request().url()} ${response.code()}")
                    // A successful reply without a body also gives null, so null alone does not
                    // prove that the request failed.
                    messagesAlertsReceivedListener.onMessagesAlertsReceivedListener(if (response.isSuccessful) response.body() else null)
                }

                override fun onFailure(call: Call<List<MessageAlert>>, t: Throwable) {
                    LogUtil.e("getMessagesAlerts $t ${call.request().url()}")
                    messagesAlertsReceivedListener.onMessagesAlertsReceivedListener(null)
                }
            })
        }
    }

    interface MessagesAlertsReceivedListener {
        fun onMessagesAlertsReceivedListener(messagesAlertsList: List<MessageAlert>?)
    }
}
