/*
 * Builds a pollutant descriptor from a Monitor, with one locale entry per supported language and
 * one set of colour bands keyed by time base and averaging type. The companion builder fills both
 * maps. Afterwards the lookup and add methods read and write the range map with the same
 * "timebase:avg" key, so an object made by the builder answers getMonitorRangeInfoByTimeBase(0)
 * with its bands. Locale lookups fall back to the English entry.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.data.PollutantsInfoManager
import daltara.max.apiadapter.models.bao.MonitorRange
import daltara.max.apiadapter.models.bao.MonitorRangeInfo
import daltara.max.apiadapter.utils.MathUtil

data class PollutantInfo(
  var name: String = "",
  var pollutantId: Int = 0,

  var pollutantLocalInfos: HashMap<String, PollutantLocalInfo> = hashMapOf(),

  var pollutantRangeInfos: HashMap<String, MonitorRangeInfo> = hashMapOf()
) {

  companion object {
    @JvmStatic
    fun buildPollutantInfo(monitor: Monitor, colorsArray: Array<String>?, rangesArray: Array<Float>?): PollutantInfo {

      val factory = PollutantsInfoManager.getInstance().pollutantsInfo
      factory.getPollutantInfoByPolId(monitor.pollutantId)

      val pollutantLocalInfos = hashMapOf<String, PollutantLocalInfo>()

      val languages: List<String> = listOf("en", "he", "iw", "ar", "es")
      // Every listed language matches the when branch, so each of the five keys, including both
      // "he" and "iw", gets its own PollutantLocalInfo built from the monitor's name, alias and
      // units.
      for (l in languages) {
        when (l) {
          "en","iw","he","ar","es" -> {
            pollutantLocalInfos[l] = PollutantLocalInfo(
              name = monitor.name,
              description = monitor.alias,
              units = monitor.units
            )
          }

        }
      }

      //monitor range get
      val monitorRangeInfo: MonitorRangeInfo
      // Bands are built only when both arrays are given. If either is null, the range info is
      // still stored, but with an empty band list.
      if(colorsArray != null && rangesArray != null) {
        var monitorRanges: MutableList<MonitorRange> = mutableListOf()
        var mRange: MonitorRange = MonitorRange()

        // With equal sizes every colour gets a band when there are at least two entries, so for 5
        // entries ranges 0..4 are built.
        if (colorsArray!!.size == rangesArray!!.size) {
          val n = colorsArray!!.size - 1
          // The last colour gets ranges[i-1]..ranges[i]; every other band is ranges[i]..ranges[i+1].
          for( i in 0..(if (n > 0) n else -1)) {
            var from = rangesArray!![i]
            var to = rangesArray!![minOf(i + 1, n)]

            if(i == 0) {
              from = rangesArray!![i]
              to = rangesArray!![i + 1]
              // When MathUtil.isSortedLilleBig(from, to) is false, the two bounds are swapped
              // before the band is built, and the branches below repeat the same swap.
              if(!MathUtil.isSortedLilleBig(from, to)){
                //replace
                val tmp = to
                to = from
                from = tmp
              }

            }else if(i == colorsArray.size - 1) {
              from = rangesArray!![i -1]
              to = rangesArray!![i]
              if(!MathUtil.isSortedLilleBig(from, to)){
                //replace
                val tmp = to
                to = from
                from = tmp
              }
            }

            mRange = MonitorRange(
              description = "desc" + i,
              color = colorsArray!![i],
              valueLower = from,
              valueUpper = to
            )
            monitorRanges.add(mRange)
          }
        } else {
          // With unequal sizes, one band is built per colour. For example, 3 colours with ranges
          // [0, 10, 20, 30] give 0-10, 10-20 and 20-30, and the middle band is described as "[1]
          // 10.0 - 20.0".
          for( i in 0..(colorsArray!!.size - 1)) {
            var from: Float
            var to: Float

            if(i == 0){
              from = rangesArray[i]
              to = rangesArray[i+1]
              if(!MathUtil.isSortedLilleBig(from, to)){
                //replace
                val tmp = to
                to = from
                from = tmp
              }

            }else if (i == rangesArray!!.size-1) {
              from = rangesArray[i-1]
              to = rangesArray[i]
              if(!MathUtil.isSortedLilleBig(from, to)){
                //replace
                val tmp = to
                to = from
                from = tmp
              }
            } else  {
              from = rangesArray[i]
              to = rangesArray[i+1]
              if(!MathUtil.isSortedLilleBig(from, to)){
                //replace
                val tmp = to
                to = from
                from = tmp
              }
            }

            mRange = MonitorRange(
              description = "[" + i + "] " +from+ " - " +to,
              color = colorsArray[i],
              valueLower = from,
              valueUpper = to
            )
            monitorRanges.add(mRange)
          }
        }


        monitorRangeInfo = MonitorRangeInfo(
          timebase = 0,
          avg = "avg",
          polId = monitor.pollutantId,
          polName = monitor.name,
          monitorRangeList = monitorRanges
        )
      } else {
        var monitorRanges: MutableList<MonitorRange> = mutableListOf()

        monitorRangeInfo = MonitorRangeInfo(
          timebase = 0,
          avg = "avg",
          polId = monitor.pollutantId,
          polName = monitor.name,
          monitorRangeList = monitorRanges
        )
      }

      val pollutantRangeInfos = hashMapOf<String, MonitorRangeInfo>()
      // Here the key is "0:avg", the same format that getMonitorRangeInfoByTimeBase and
      // addMonitorRangeInfo build.
      pollutantRangeInfos[monitorRangeInfo.timebase.toString() + ":" + monitorRangeInfo.avg] = monitorRangeInfo

      return PollutantInfo (
        name = monitor.name,
        pollutantId = monitor.pollutantId,

        pollutantLocalInfos = pollutantLocalInfos,

        pollutantRangeInfos = pollutantRangeInfos
      )
    }
  }

  /**
   * Returns the entry for locale, otherwise the "en" entry, or null when neither exists.
   */
  fun getPollutantLocalInfoByLocale(locale: String): PollutantLocalInfo? {
    var pollutantLocalInfo = pollutantLocalInfos[locale]
    if(pollutantLocalInfo == null) {
      pollutantLocalInfo = pollutantLocalInfos["en"]
    }

    return pollutantLocalInfo
  }

  fun getMonitorRangeInfoByTimeBase(timebase: Int, avgType: String = "avg"): MonitorRangeInfo? {
    return pollutantRangeInfos[timebase.toString() + ":" +avgType]
  }

  /**
   * Stores the info under "timebase:avg", replacing any entry with the same key, and always
   * returns true.
   */
  fun addMonitorRangeInfo(monitorRangeInfo: MonitorRangeInfo) : Boolean{
    pollutantRangeInfos[monitorRangeInfo.timebase.toString() + ":" +monitorRangeInfo.avg] = monitorRangeInfo
    return true
  }

}
