/*
 * Sorts IndexValue items using a pollutant rank table that the constructor builds once. An
 * optional first id gets rank 0. The other ids are taken from the head of the passed list. When an
 * id belongs to a group in Const.Pollutants.getGroupRules(), every id of that group is ranked
 * right after it. The constructor empties the caller's list as it goes, and compare only reads the
 * table.
 */
package daltara.max.apiadapter.comparators.monitors

import daltara.max.apiadapter.models.IndexValue
import daltara.max.apiadapter.utils.Const
import daltara.max.apiadapter.utils.LogUtil
import daltara.max.apiadapter.utils.PollutantUtils

class SortIndexMonitorsByPollIdsList(var monPollIdFirst: Int?, sortByListPollIds: MutableList<Int>)
    : Comparator<IndexValue> {
    /**
     * Maps a pollutant id to its rank, and lower ranks sort first; each rank the loop assigns is
     * larger than all ranks it assigned before.
     */
    private var map = HashMap<Int, Int>()
    private var Left = -1
    private var Right = 1
    private var Equal = 0

    init {
        val sortByListPollIdsTmp = sortByListPollIds.map { PollutantUtils.getPollutantIdFromIndexPollId(it) }
        // 321 is used as it is, any other id is converted from an index pollutant id
        if (monPollIdFirst == null) monPollIdFirst = 321
        else if (monPollIdFirst != 321) monPollIdFirst = PollutantUtils.getPollutantIdFromIndexPollId(monPollIdFirst!!)!!

        LogUtil.d("sortByListPollIds Orig: $sortByListPollIds")
        //first pollId to the start of the list
        if (monPollIdFirst != 321) {
            sortByListPollIds.remove(monPollIdFirst!!)
            // The first id is fixed at rank 0 and group starts at 1 below, so no rank produced by
            // the loop can equal it.
            map[monPollIdFirst!!] = 0
            // priority according to sorting group
        }
        val groupRules = Const.Pollutants.getGroupRules();
        var group = if (monPollIdFirst != 321) 1 else 0
        var counter = 0
        val lenSortByListPollIds = sortByListPollIds.size

        // Example with no first id and a rule [7, 8]: the list [5, 7] gives 5→0 (group 0, counter
        // 0), then 7→1 and 8→2, leaving group 2 and counter 2. Group members missing from the list
        // are still ranked.
        while (sortByListPollIds.size != 0) {
            val item = sortByListPollIds[0]
            val groupName = groupRules.find {
                if (it.contains(item)) {
                    // если нашлась группа
                    sortByListPollIds.remove(item)
                    map[item] = group + counter
                    counter++
                    for (item1 in it) {
                        if (item != item1) {
                            sortByListPollIds.remove(item1)
                            map[item1] = group + counter
                            counter++
                        }
                    }
                    return@find true
                }
                return@find false
            } ?: kotlin.run {
                // если не хватило группы
                sortByListPollIds.remove(item)
                // An ungrouped id advances only group, not counter, so the next id starts exactly
                // one rank higher.
                map[item] = group + counter
            }
            group++
        }
        // The inverted, sorted copy is built only for the log line below.
        val IndexMapSorted = map.map { pair-> pair.value to pair.key }.toMap().toSortedMap(compareBy<Int> { it })
        LogUtil.d("sortPriority IndexMapSorted: $IndexMapSorted")
        }

    /**
     * When both items are ranked, the result is the rank difference, which stays small. When only
     * one is ranked, it goes first, and two unranked items compare equal.
     */
    override fun compare(m1: IndexValue, m2: IndexValue): Int {
        //pollutants - ключи в map, индекс в IndexValues - значения в map
        if (map.containsKey(m1.pollutantId) && map.containsKey(m2.pollutantId)) {
            val pollutantIndex1 = map[m1.pollutantId]!!
            val pollutantIndex2 = map[m2.pollutantId]!!
            return pollutantIndex1 - pollutantIndex2
        }
        if (map.containsKey(m1.pollutantId)) return Left
        if (map.containsKey(m2.pollutantId)) return Right
        return Equal
    }

    override fun reversed(): Comparator<IndexValue>? = null
}
