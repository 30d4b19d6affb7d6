/*
 * Holds one pollutant's coloured measurement ranges for a timebase and maps a measured value to
 * the range or colour it falls in. The companion builders and the secondary constructor fill
 * monitorRangeList from response items, and most of them then call buildTvahOrBadid to cut the
 * list at the first range with an upper bound above 99999. getColorsArray and getRangesArray
 * flatten the list into parallel colour and boundary arrays. getMonitorRangeByValue uses those
 * boundaries to detect descending order and to clamp values that lie outside every range.
 * isTvah_NotBadid decides whether the last upper bound joins the boundaries.
 */
package daltara.max.apiadapter.models.bao

import android.os.Build
import android.util.Range

import daltara.max.apiadapter.models.FactorRangePollutantItem
import daltara.max.apiadapter.models.FactorsRangesResponse
import daltara.max.apiadapter.models.PollutantLineInfo
import daltara.max.apiadapter.utils.LogUtil
import daltara.max.apiadapter.utils.MathUtil

import java.util.ArrayList
import java.util.HashMap

/**
 * Equality, hashing and copy cover all six primary properties, including the reassignable
 * monitorRangeList and pollutantLineInfos, so reassigning either changes how the instance
 * compares.
 */
data class MonitorRangeInfo(
    val timebase: Int = 0,
    val avg: String = "avg",
    val polId: Int? = null,
    val polName: String? = null,
    var monitorRangeList: List<MonitorRange> = arrayListOf(),
    var pollutantLineInfos: HashMap<String, PollutantLineInfo> = buildExamplePollutantLineInfos()
) {

    companion object {
        /**
         * Its text joins the primary constructor's defaults for timebase and avg with a colon.
         */
        @JvmStatic
        var defaultMonitorRangeInfo_Key = "0:avg"
        /**
         * Unlike the primary constructor, avg defaults to an empty string here, and the result
         * always goes through buildTvahOrBadid.
         */
        fun buildMonitorRangeInfo(
            timebase: Int = 0,
            avg: String = "",
            polId: Int? = null,
            polName: String? = null,
            monitorRangeList: List<MonitorRange> = arrayListOf()
        ): MonitorRangeInfo {
            return MonitorRangeInfo(
                timebase = timebase,
                avg = avg,
                polId = polId,
                polName = polName,
                monitorRangeList = monitorRangeList
            ).buildTvahOrBadid()
        }

        /**
         * The secondary constructor has already applied buildTvahOrBadid, so this second pass
         * keeps every remaining range.
         */
        fun buildMonitorRangeInfo(factorRangePollutantItem: FactorRangePollutantItem): MonitorRangeInfo {
            return MonitorRangeInfo(factorRangePollutantItem).buildTvahOrBadid()
        }

        /**
         * The item list must be non-null or the !! throws. Unlike the other builders this one
         * skips buildTvahOrBadid, so no upper-bound cut is made, and avg keeps its default "avg".
         */
        fun buildIndexMonitorRangeInfo(factorsRangesResponse: FactorsRangesResponse): MonitorRangeInfo {

            val indexMonitorList: MutableList<MonitorRange> = arrayListOf()

            // only the first item that carries range values is used
            for (item in factorsRangesResponse.factorRangePollutantItemList!!) {

                if (item?.factorPollutantRangeValues == null)
                    continue

                item?.factorPollutantRangeValues?.forEach {

                    // A null entry inside the values list throws at it!!.
                    indexMonitorList.add(
                        MonitorRange.buildIndexMonitorRange(it!!)
                    )

                }


                break

            }

            val monitorRangeInfo = MonitorRangeInfo(
                timebase = 0,
                polId = 321,
                polName = "Index",
                monitorRangeList = indexMonitorList
            )

            LogUtil.d(toString())

            return monitorRangeInfo
        }

        @JvmStatic
        fun buildExamplePollutantLineInfos(): HashMap<String, PollutantLineInfo> {

            val pollutantLineInfos = HashMap<String, PollutantLineInfo>()

            val pollutantLineInfo = PollutantLineInfo()
            // One PollutantLineInfo instance is stored twice: under its initial name, then under
            // that name with "1" appended. Both keys point to the same object, whose name matches
            // only the second key. A null name throws at the !!.
            pollutantLineInfos.put(pollutantLineInfo.name!!, pollutantLineInfo)

            pollutantLineInfo.name += "1"

            pollutantLineInfos.put(pollutantLineInfo.name!!, pollutantLineInfo)

            return pollutantLineInfos
        }
    }

    /**
     * A null timebase in the item throws. The cast succeeds because the default monitorRangeList
     * comes from arrayListOf, which is mutable. Ranges are appended before the upper-bound cut
     * runs.
     */
    constructor(factorRangePollutantItem: FactorRangePollutantItem) : this(
        timebase = factorRangePollutantItem.timebase!!,
        polId = factorRangePollutantItem.polId,
        polName = factorRangePollutantItem.polName
    ) {

        factorRangePollutantItem.factorPollutantRangeValues?.forEach {
            (monitorRangeList as MutableList<MonitorRange>).add(MonitorRange.buildMonitorRange(it!!))
        }

        this.buildTvahOrBadid()

        LogUtil.d(this.toString())

    }

    /**
     * A null colour throws. Order follows monitorRangeList, so index i belongs to range i.
     */
    fun getColorsArray(): Array<String> {
        val arrayList: MutableList<String> = ArrayList()
        monitorRangeList.forEach {
            arrayList.add(it.color!!)
        }
        return arrayList.toTypedArray()
    }

    /**
     * Example: lower bounds 0, 50, 100 are evenly spaced, so the result is [0, 50, 100]. Lower
     * bounds 0, 50, 150 with a last upper bound of 200 are unevenly spaced, so the result is [0,
     * 50, 150, 200].
     */
    fun getRangesArray(): Array<Float> {
        val isTvah_NotBadid = isTvah_NotBadid()
        var lastIndex = monitorRangeList.size - 1
        var i = 0

        val arrayList: MutableList<Float> = ArrayList()
        monitorRangeList.forEach {

            // i++ is compared before it increments, so only the final range takes the else branch.
            if (lastIndex != i++) {
                arrayList.add(it.valueLower!!)
            } else {
                arrayList.add(it.valueLower!!)
                if (isTvah_NotBadid) {
                    arrayList.add(it.valueUpper!!)
                }
            }
        }
        return arrayList.toTypedArray()
    }

    fun getMonitorRangeByValue(value: Float): MonitorRange? {

        val name = polName
        val colorsArray = getColorsArray()
        val rangesArray = getRangesArray()

        // -9999 counts as no reading and yields null.
        if (value == -9999.0f) return null
        var isReversed: Boolean = false

        // Order is judged on the first and last boundaries truncated to Int, so 0.2 and 0.8 both
        // become 0 and count as ascending.
        if (rangesArray[0].toInt() > rangesArray[rangesArray.size - 1].toInt())
            isReversed = true

        monitorRangeList.forEach {

            // Descending lists include the lower field and exclude the upper field; ascending
            // lists do the reverse. A value that matches no range in this loop falls through to
            // clamping.
            if (isReversed) {

                if (it.valueLower!! >= value && value > it.valueUpper!!) {
                    return it
                }

            } else {

                if (it.valueLower!! <= value && value < it.valueUpper!!) {
                    return it
                }
            }
        }

        // Clamping follows the order MathUtil.isSortedLilleBig reports for the first and last
        // boundary. Example: ranges [0,50) and [50,100) give boundaries [0, 50]; if these are
        // reported as ascending, 120 returns the last range and -5 the first. A value that matches
        // nothing and lies between those boundaries returns null.
        if (MathUtil.isSortedLilleBig(rangesArray[0], rangesArray[rangesArray.size - 1])) {

            if (value < rangesArray[0]) {
                return monitorRangeList.get(0)
            } else if (value > rangesArray[rangesArray.size - 1]) {
                return monitorRangeList.get(monitorRangeList.size - 1)
            }

        } else {
            if (value > rangesArray[0]) {
                return monitorRangeList.get(0)
            } else if (value < rangesArray[rangesArray.size - 1]) {
                return monitorRangeList.get(monitorRangeList.size - 1)
            }
        }
        return null
    }

    @Deprecated(" use getMonitorRangeByValue()")
    protected fun getColorForValue(
        value: Float,
        colorsArray: Array<String>,
        rangesArray: Array<Float>
    ): String? {
        // The no-reading value maps to a fixed colour rather than null.
        if (value == -9999.0f) return "#FFFFFE"

        val lastIndex = colorsArray.size - 1

        /// exact match on a range boundary
        if (colorsArray.size == rangesArray.size) {
            // Exact matches are checked only when both arrays have the same length, which means no
            // final upper bound was appended.
            for (i in colorsArray.indices) {
                if (value == rangesArray[i])
                    return colorsArray[i]
            }
        }

        var foundIndex: Int? = null

        // lastIndex is taken from colorsArray, and boundary i is paired with boundary i+1.
        for (i in 0 until lastIndex) {

            val small = rangesArray[i]
            val big = rangesArray[i + 1]

            // Range.create needs its lower argument to be no greater than its upper one, so the
            // pair is ordered first. From API 21 Range.contains includes both ends of the pair; on
            // older versions the larger end is excluded.
            val contains =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    if (MathUtil.isSortedLilleBig(small, big)) {
                        Range.create(small, big).contains(value)
                    } else {
                        Range.create(big, small).contains(value)
                    }
                } else {

                    if (MathUtil.isSortedLilleBig(small, big)) {
                        (small <= value) && (value < big)
                    } else {
                        (big <= value) && (value < small)
                    }
                }

            if (contains) {
                foundIndex = i
                break
            }
        }

        if (foundIndex == null) {

            // Example: boundaries [100, 50, 0] that are not reported as ascending take the else
            // branch. There, 200 exceeds rangesArray[lastIndex] (0) and gets colour 0.
            if (MathUtil.isSortedLilleBig(rangesArray[0], rangesArray[lastIndex])) {

                if (value < rangesArray[0]) {
                    foundIndex = 0
                } else if (value > rangesArray[lastIndex]) {
                    foundIndex = lastIndex
                }

            } else {
                if (value > rangesArray[lastIndex]) {
                    foundIndex = 0
                } else if (value < rangesArray[0]) {
                    foundIndex = lastIndex
                }
            }
        }

        return if (foundIndex != null) {
            colorsArray[foundIndex]
        } else {
            null
        }
    }

    /// keeps the ranges up to the first one whose upper bound exceeds 99999
    internal fun buildTvahOrBadid(): MonitorRangeInfo {
        // A new list is assigned, so the caller's original list is not edited. Returning this lets
        // the builders chain the call. Example: upper bounds 50, 100, 100000, 200 leave only the
        // first two ranges.
        val newMonitorRangeList: MutableList<MonitorRange> = arrayListOf()

        val first = monitorRangeList.firstOrNull()
        for (monitorRange in monitorRangeList) {
            // Filtering stops at the first range whose upper bound exceeds 99999, so ranges after
            // it are dropped even when their bounds are small. A null upper bound throws here.
            if (monitorRange.valueUpper!! <= 99999)
                newMonitorRangeList.add(monitorRange)
            else
                break

        }
        monitorRangeList = newMonitorRangeList as List<MonitorRange>
        return this
    }

    fun buildContiniusOrDiscrete(): MonitorRangeInfo {
        return this.buildTvahOrBadid()
    }

    /**
     * The null check always takes the true branch, because the property is non-nullable. Index 0
     * is read first, so an empty list throws. A single range produces no steps and the result is
     * false.
     */
    fun isTvah_NotBadid(): Boolean {
        /// true when the steps between consecutive lower bounds are not all equal
        val r: Boolean = when (monitorRangeList != null) {

            true -> {

                val lowerBoundSteps = arrayListOf<Float>()

                var prevMonitorRange: MonitorRange? = monitorRangeList[0]
                val lastIndex = monitorRangeList.size - 1

                var i = 0
                (1..lastIndex).forEach { lcl_i ->
                    i++

                    val valueRange = monitorRangeList[i]

                    // A missing lower bound on the current range counts as a step of 0, but a
                    // missing one on the previous range throws. Example: lower bounds 0, 50, 100
                    // give steps [50, 50].
                    val value = valueRange.valueLower?.minus(prevMonitorRange?.valueLower!!) ?: 0f

                    lowerBoundSteps.add(value)
                    prevMonitorRange = monitorRangeList[i]
                }


                // Steps are compared as exact floats, so 0.1 and 0.10000001 count as different.
                val firstDiff = lowerBoundSteps.getOrElse(0) { 0f }
                var allValuesAreTheSame = true
                for (step in lowerBoundSteps) {

                    if (!(step == firstDiff)) {
                        allValuesAreTheSame = false
                        break
                    }
                }

                !allValuesAreTheSame /// return
            }

            false -> {
                false
            }
        }

        return r
    }

    /**
     * avg and pollutantLineInfos are left out. The secondary constructor logs this text.
     */
    override fun toString(): String {
        return "MonitorRangeInfo= $polName[$polId]" +
                " " +
                " " +
                "timebase:$timebase" +
                " " +
                " " +
                "monitorRangeList-(${monitorRangeList.size} size)" +
                "=" +
                "(${monitorRangeList.toString()})" +
                " " +
                " "
    }

}
