/*
 * Sorts Monitor items using a pollutant rank table that the constructor builds once. Ids are
 * ranked from the head of the given list, and the members of any matching
 * Const.Pollutants.getGroupRules() group are placed right after the id that brought them in. An
 * optional first id is moved to the head of the list so that it gets rank 0. The constructor
 * empties the caller's list, and compare only reads the table.
 */
package daltara.max.apiadapter.comparators.monitors

import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.utils.Const
import daltara.max.apiadapter.utils.LogUtil

class SortMonitorsByPollIdsList(monPollIdFirst: Int?, sortByListPollIds: MutableList<Int>)
    : Comparator<Monitor> {
    private var map = HashMap<Int, Int>()
    private var Left = -1
    private var Right = 1
    private var Equal = 0

    init {
        // string pollutantIds priority
        LogUtil.d("sortByListPollIds Orig: $sortByListPollIds")
        //first pollId to the start of the list
        if (monPollIdFirst != null) {
            sortByListPollIds.remove(monPollIdFirst)
            sortByListPollIds.add(0, monPollIdFirst)
            // The loop sets this entry again when it takes the first id from the head with group
            // and counter both 0, so the id keeps rank 0. If it is in a group, the rest of the
            // group follows at 1, 2 and so on.
            map[monPollIdFirst] = 0
            // priority according to sorting group
        }
        val groupRules = Const.Pollutants.getGroupRules();
        var group = 0
        var counter = 0
        val lenSortByListPollIds = sortByListPollIds.size
        var isGroup = false

        while (sortByListPollIds.size != 0) {
            val item = sortByListPollIds[0]
            // isGroup is reset for each head item, and find stops at the first rule that contains
            // it, so an id listed in several rules is grouped by the earliest one.
            isGroup = false
            val groupName = groupRules.find {
                if (it.contains(item)) {
                    isGroup = true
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
            }

            if (!isGroup) { // если не хватило группы
                sortByListPollIds.remove(item)
                // An ungrouped id leaves counter unchanged and only group advances: with group 2
                // and counter 2 this id gets rank 4 and the next id starts at 5.
                map[item] = group + counter
            }
                group++
            }
        val PollutantsMapSorted = map.map { pair-> pair.value to pair.key }.toMap().toSortedMap(compareBy<Int> { it })
        LogUtil.d("sortPriority PollutantsMapSorted: $PollutantsMapSorted")
        }

    /**
     * Ranked items come before unranked ones, and two unranked items compare equal.
     */
    override fun compare(m1: Monitor, m2: Monitor): Int {
        //pollutants - ключи в map, индекс в monitors - значения в map
        if (map.containsKey(m1.pollutantId) && map.containsKey(m2.pollutantId)) {
            val pollutantIndex1 = map[m1.pollutantId]!!
            val pollutantIndex2 = map[m2.pollutantId]!!
            return pollutantIndex1 - pollutantIndex2
        }
        if (map.containsKey(m1.pollutantId)) return Left
        if (map.containsKey(m2.pollutantId)) return Right
        return Equal
    }

    override fun reversed(): Comparator<Monitor>? = null
}
