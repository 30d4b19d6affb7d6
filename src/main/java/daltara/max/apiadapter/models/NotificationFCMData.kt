/*
 * Gson model holding one optional string under the JSON key "message".
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class NotificationFCMData(
    @SerializedName("message")
    val message: String? = null
)
