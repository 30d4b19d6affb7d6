/*
 * Builds a map from pollutant id to MonitorRangeInfo out of a FactorsRangesResponse, and lets
 * callers look entries up by that id. The secondary constructor fills the map from the response's
 * item list, then adds an index entry under key 321. A null response or a null item list leaves
 * the map empty.
 */
package daltara.max.apiadapter.models.bao

import daltara.max.apiadapter.models.FactorsRangesResponse

data class MonitorsRangesInfo(var monitorRangeInfoList : HashMap<Int, MonitorRangeInfo> = HashMap<Int, MonitorRangeInfo>() )  {

    constructor(
        factorsRangesResponse: FactorsRangesResponse?
    ) : this() {
        if (factorsRangesResponse != null) {
            factorsRangesResponse.factorRangePollutantItemList?.let { items ->
                items.forEach { item ->
                    monitorRangeInfoList.put(item?.polId!!, MonitorRangeInfo(item))
                }

                // This runs after the loop, so it overwrites any pollutant whose polId is 321.
                monitorRangeInfoList.put(321, MonitorRangeInfo.buildIndexMonitorRangeInfo(factorsRangesResponse))
            }
        }
    }

    /**
     * Fills the map the same way as the constructor but adds no 321 entry; it changes this object
     * and returns it.
     */
    private fun buildMonitorsInfos(factorsRangesResponse: FactorsRangesResponse?): MonitorsRangesInfo {
        if (factorsRangesResponse != null) {
            factorsRangesResponse.factorRangePollutantItemList?.let { items ->
                items.forEach { item ->
                    monitorRangeInfoList.put(item?.polId!!, MonitorRangeInfo(item))
                }
            }
        }
        return this
    }

    fun getMonitorRangeInfoByPolId(polId: Int): MonitorRangeInfo? {
        return monitorRangeInfoList.get(polId)
    }

    companion object {
        private fun buildIndexMonitorRangeInfoOLD(factorsRangesResponse: FactorsRangesResponse): MonitorRangeInfo {
            val mrs = ArrayList<MonitorRange>()

            // Only the first item that carries range values is used
            factorsRangesResponse.factorRangePollutantItemList!!
                .firstOrNull { item -> item?.factorPollutantRangeValues != null }
                ?.let { max_item ->
                    max_item.factorPollutantRangeValues?.forEach { factorRangeValueItem ->
                        mrs.add(
                            MonitorRange.buildIndexMonitorRange(
                                factorRangeValueItem!!
                            )
                        )
                    }
                }

            // polId 321 is the same key the constructor uses for the index entry.
            return MonitorRangeInfo(
                timebase = 0,
                polId = 321,
                polName = "Index",
                monitorRangeList = mrs
            )
        }
    }
}
