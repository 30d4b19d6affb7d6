/*
 * Orders MonitorValue objects for sorting by how recent and how valid each one is. Unless dates
 * are ignored, two valid values that are both inside the shared window from
 * EnviApi.getOldStationRangeMinutes sort ascending by value. A recent value sorts before an
 * outdated one, and two outdated values tie. Pairs that are not both valid fall through to checks
 * on validity and the -9999 value.
 */
package daltara.max.apiadapter.comparators.monitors;

import androidx.annotation.Nullable;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.utils.DateUtils;

import java.util.Comparator;

public class MonitorValueComparator implements Comparator<MonitorValue> {
    protected Boolean isIgnoreDates = false;

    public MonitorValueComparator() {
    }

    public MonitorValueComparator(@Nullable Boolean isIgnoreDates) {
        if (isIgnoreDates != null) this.isIgnoreDates = isIgnoreDates;
    }

    @Override
    public int compare(MonitorValue a, MonitorValue b) {
        Integer rangeMinutes = EnviApi.getOldStationRangeMinutes();

        // Ignoring dates nulls the window, so two valid values are compared by value alone.
        if (isIgnoreDates) rangeMinutes = null;
        if (a.equals(b)) return 0;
        if (a.isValid() && b.isValid()) {    //    Both valid
            if (rangeMinutes != null) {
                Boolean a_isInRange = false, b_isInRange = false;
                a_isInRange = DateUtils.isInRangeByMinutes(a.getDate(), rangeMinutes);
                b_isInRange = DateUtils.isInRangeByMinutes(b.getDate(), rangeMinutes);

                if (a_isInRange && b_isInRange) {    //    both recent: sort by values
                    return a.getValue().compareTo(b.getValue());
                } else if (!a_isInRange && !b_isInRange) {    //    both outdated: no sort
                    return 0;
                } else if (!a_isInRange && b_isInRange) {
                    return 1;
                } else if (a_isInRange && !b_isInRange) {
                    return -1;
                }
            }
            return a.getValue().compareTo(b.getValue());
        }

        // A value counts as present only when it is valid and not -9999, and two absent values
        // tie. If a is present and b is not, 1 sorts a after b; if a is absent, -1 sorts it first.
        if (!(a.isValid() && !a.getValue().equals(-9999F)) && !(b.isValid() && !b.getValue().equals(-9999F))) {     //    No values
            return 0;
        }

        if (a.isValid() && !a.getValue().equals(-9999F)) {
            if (b.isValid() && !b.getValue().equals(-9999F)) {
                return a.getValue().compareTo(b.getValue());
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }
}
