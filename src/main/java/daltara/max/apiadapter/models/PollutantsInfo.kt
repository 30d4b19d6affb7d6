/*
 * Keeps pollutant records in a map keyed by pollutant id. Adding a record whose id is already
 * present merges its range and local info maps into the stored record, and entries already held
 * win on key clashes. Lookups send every index pollutant to the shared key 321. The companion
 * builder adds every monitor of the given regions' stations into the object it gets from
 * PollutantsInfoManager and returns that object.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.data.PollutantsInfoManager
import daltara.max.apiadapter.utils.LogUtil
import daltara.max.apiadapter.utils.PollutantUtils

data class PollutantsInfo(
    var pollutantsInfo: HashMap<Int, PollutantInfo> = HashMap()
) {

    /**
     * Each item goes through addPollutantInfo, so a duplicate id in the list merges into the first
     * record instead of replacing it.
     */
    constructor(pollutantsInfoList: List<PollutantInfo>) : this() {
        pollutantsInfoList.forEach {
            addPollutantInfo(it)
        }
    }


    /**
     * get Pollutant info by pollId; index pollutants are all looked up under id 321
     *
     * @param polId pollutant Id
     * @return pollutant info
     */
    fun getPollutantInfoByPolId(polId: Int): PollutantInfo? {
        // Every id that PollutantUtils reports as an index pollutant reads the entry stored under
        // 321; any other id is used as is, and an absent key yields null.
        val polIdEx: Int = if (PollutantUtils.isIndexPollutant(polId)) 321 else polId
        return pollutantsInfo[polIdEx]
    }

    /**
     * add pollutant value and if exist already, merge them
     *
     * @param newPollutantInfo pollutant info to add
     * @return always true
     */
    fun addPollutantInfo(newPollutantInfo: PollutantInfo): Boolean {
        val pollutantInfo = pollutantsInfo[newPollutantInfo.pollutantId]
        if (pollutantInfo == null) {
            // The first record for an id is stored by reference, so later merges change this same
            // object.
            pollutantsInfo[newPollutantInfo.pollutantId] = newPollutantInfo
        } else {
            LogUtil.d(String.format("%s pollutantInfo Exist: \n    pollutantInfo.pollutantLocalInfos- %s \n newPollutantInfo.pollutantLocalInfos- %s \n    pollutantInfo.pollutantRangeInfos- %s \n newPollutantInfo.pollutantRangeInfos- %s",
                pollutantInfo.name + " pid:"+ pollutantInfo.pollutantId,
                pollutantInfo.pollutantLocalInfos,
                newPollutantInfo.pollutantLocalInfos,
                pollutantInfo.pollutantRangeInfos,
                newPollutantInfo.pollutantRangeInfos
            ));
            // Only keys missing from the stored map are copied: existing {1:a} plus new {1:b, 2:c}
            // gives {1:a, 2:c}.
            if (pollutantInfo.pollutantRangeInfos.isEmpty()) {
                pollutantInfo.pollutantRangeInfos.putAll(newPollutantInfo.pollutantRangeInfos)
            } else {
                for ((key, value) in newPollutantInfo.pollutantRangeInfos) {
                    if (!pollutantInfo.pollutantRangeInfos.containsKey(key)) {
                        pollutantInfo.pollutantRangeInfos[key] = value
                    }
                }
            }
            // Local infos merge by the same rule, so the stored values win.
            if (pollutantInfo.pollutantLocalInfos.isEmpty()) {
                pollutantInfo.pollutantLocalInfos.putAll(newPollutantInfo.pollutantLocalInfos)
            } else {
                for ((key, value) in newPollutantInfo.pollutantLocalInfos) {
                    if (!pollutantInfo.pollutantLocalInfos.containsKey(key)) {
                        pollutantInfo.pollutantLocalInfos[key] = value
                    }
                }
            }
        }
        // Both the insert path and the merge path return true.
        return true
    }

    companion object {
        @JvmStatic
        @Deprecated("don't have here Pickers class, call this from main app")
        fun buildPollutantsInfo(regions: Regions): PollutantsInfo {
            // Records are added into this object rather than into a new PollutantsInfo.
            val pollutantsInfo = PollutantsInfoManager.getInstance().pollutantsInfo
            for (station in Station.getStationsFromRegions(regions.regions)) {
                for (monitor in station.monitors) {
                    // Each monitor becomes a record built with two nulls, and monitors that share
                    // an id are merged.
                    pollutantsInfo.addPollutantInfo(
                        PollutantInfo.buildPollutantInfo(
                            monitor,
                            null,
                            null
                        )
                    )
                }
            }
            return pollutantsInfo
        }
    }
}
