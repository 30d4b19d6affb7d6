package daltara.max.apiadapter.models

import daltara.max.apiadapter.network.ApiClient

/**
 * Sends an admin notification through the server, which pushes it to the topic's subscribers.
 */
object NotificationFCM {

    fun sendRealTimeNotification(notificationRootFCM: NotificationRootFCM, sendRequestListener: RealTimeNotificationSendListener) {
        ApiClient.getApi().sendRealTimeNotification(notificationRootFCM).enqueue(SendRealTimeNotificationCallback(sendRequestListener))
    }

    /**
     * Gets the server's reply, or null when the notification was not sent.
     */
    interface RealTimeNotificationSendListener {
        fun onRealTimeNotificationSendListener(reply: String?)
    }
}
