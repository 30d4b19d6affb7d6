/*
 * Gson fills apiVersion from the JSON key apiVersion or from its listed alternate keys.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class ApiServerVersion (
    @SerializedName(value = "apiVersion", alternate = ["systemdatetime", ""])
    val apiVersion: String? = null)
