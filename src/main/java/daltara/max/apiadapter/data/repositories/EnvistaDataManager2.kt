package daltara.max.apiadapter.data.repositories

import daltara.max.apiadapter.models.Station
import daltara.max.apiadapter.utils.LogUtil
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

object EnvistaDataManager2{

    val isDemo = false

    init {
        println("only first access init complete")
    }


    //region fetch station daily indexes by asyc
    /**
     * get the daily index of the station
     */
    suspend fun getStationDailyIndex(station: Station, date: Date): Station {

        // await rethrows any exception from getDaily; the task runs in GlobalScope, so cancelling
        // the caller does not cancel it.
        val dailyIndexTask =  GlobalScope.async {station.index.getDaily(station, date) }
           val  result = dailyIndexTask.await()

        LogUtil.e(station.toString())
       return result

     }

    //endregion

}
