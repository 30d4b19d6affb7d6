package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date

/**
 * FCM Notification
 *
 */
data class NotificationRootFCM(
    @SerializedName("InsertToDB")
    var insertToDB: Boolean = true,
    @SerializedName("AdvisoryCode")
    var advisoryCode: Int = 3,
    @SerializedName("PollutantId")
    var pollutantId: Int = 37,
    @SerializedName("Author")
    var author: String = "Android",
    @SerializedName("EndDate")
    var endDate: Date = Calendar.getInstance().time,
    @SerializedName("FCMBody")
    var notificationFCMBody: NotificationFCMBody?
)
