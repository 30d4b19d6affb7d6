/*
 * Contract for sources that supply PollutantsInfo, given an Android Context.
 */
package daltara.max.apiadapter.data

import android.content.Context

import daltara.max.apiadapter.models.PollutantsInfo

interface PollutantsInfoDataStore {
    val x: Any
    fun getPollutantsInfo(context: Context): PollutantsInfo
}
