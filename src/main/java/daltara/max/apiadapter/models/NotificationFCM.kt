package daltara.max.apiadapter.models

import daltara.max.apiadapter.network.ApiClient

/**
 * Sends an admin notification through the server, which pushes it to the topic's subscribers.
 */
object NotificationFCM {

    fun sendRealTimeNotification(notificationRootFCM: NotificationRootFCM, sendRequestListener: RealTimeNotificationSendListener) {
        ApiClient.getApi().sendRealTimeNotification(notificationRootFCM).enqueue(SendRealTimeNotificationCallback(sendRequestListener))
    }

    interface RealTimeNotificationSendListener {
        fun onSuccess()

        fun onFailure(error: String?)

        /**
         * Gets the server's reply, or null when the notification was not sent.
         */
        fun onRealTimeNotificationSendListener(reply: String?) {
            if (reply != null) onSuccess() else onFailure(null)
        }
    }
}
