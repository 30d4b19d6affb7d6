/*
 * Holds a single shared PollutantsInfo behind a lazily created singleton. The first getInstance
 * call takes the Context from EnvistaDataManager, builds the instance and loads pollutantsInfo
 * from LocalFileEnvistaDataStore. savePollutantsInfo writes the current value back through a new
 * store.
 */
package daltara.max.apiadapter.data

import android.content.Context

import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore
import daltara.max.apiadapter.models.PollutantsInfo
import daltara.max.apiadapter.utils.LogUtil

class PollutantsInfoManager private constructor(context: Context) {

    var pollutantsInfo: PollutantsInfo = PollutantsInfo()
    fun savePollutantsInfo() {
        val localDataStore = LocalFileEnvistaDataStore()
        localDataStore.savePollutantsInfo(EnvistaDataManager.getInstance().getContext(), pollutantsInfo)
    }

    /**
     * The getter always returns 0, and the setter stores the assigned value plus one.
     */
    var valueExmple: Long = 0
        get() = 0
        set(param) {field = param + 1}

    fun clear(): Boolean {
        return false
    }

    companion object {

        /**
         * Synchronized on the companion, so concurrent first calls create only one instance;
         * initializeInstance is private and is reached only from here.
         */
        @Synchronized
        fun getInstance(): PollutantsInfoManager {
            if (sInstance == null)
                initializeInstance(EnvistaDataManager.getInstance().getContext())
            return sInstance as PollutantsInfoManager
        }

        private fun initializeInstance(context: Context): PollutantsInfoManager {
            if (sInstance == null) {
                sInstance = PollutantsInfoManager(context)
                (sInstance as PollutantsInfoManager).let {
                    it.pollutantsInfo = LocalFileEnvistaDataStore().getPollutantsInfo(context)
                }
                LogUtil.e(PollutantsInfoManager::class.java.simpleName
                        + " is not initialized, called initializeInstance(..) method . sInstance= " + sInstance.toString())
            }
            return sInstance as PollutantsInfoManager
        }

        private var sInstance: PollutantsInfoManager? = null
    }
}
