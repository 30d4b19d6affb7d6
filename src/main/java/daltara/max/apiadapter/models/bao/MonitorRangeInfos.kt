/*
 * Holds MonitorRangeInfo entries in a map keyed by timebase. The list constructor passes each
 * entry through addMonitorRangeInfo, so a later entry with the same timebase replaces the earlier
 * one.
 */
package daltara.max.apiadapter.models.bao

data class MonitorRangeInfos(var monitorRangeInfos : HashMap<Int, MonitorRangeInfo> = HashMap<Int, MonitorRangeInfo>()) {

	constructor(monitorRangeInfosList : List<MonitorRangeInfo>) : this() {
		monitorRangeInfosList.forEach { mri -> addMonitorRangeInfo(mri) }
	}

	fun getMonitorRangeInfoByTimeBase(timeBase : Int): MonitorRangeInfo? {
		return monitorRangeInfos[timeBase]
	}

	fun  addMonitorRangeInfo(monitorRangeInfo: MonitorRangeInfo) : Boolean {
		monitorRangeInfos.put(monitorRangeInfo.timebase, monitorRangeInfo)

		return true
	}

	companion object {}
}
