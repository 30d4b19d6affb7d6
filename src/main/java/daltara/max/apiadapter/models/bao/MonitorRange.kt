/*
 * Holds one band of a pollutant scale: a label, a color and lower and upper bounds. It is built
 * from FactorPollutantRangeValues in one of three ways. buildMonitorRange copies the concentration
 * bounds, buildIndexMonitorRange takes the index bounds instead, and the secondary constructor
 * accepts a nullable source.
 */
package daltara.max.apiadapter.models.bao

import daltara.max.apiadapter.EnviApi
import daltara.max.apiadapter.models.FactorPollutantRangeValues

data class MonitorRange(
    var description: String? = null,
    var color: String? = null,
    var valueLower: Float? = null,
    var valueUpper: Float? = null
){
    companion object {
        fun buildMonitorRange(factorPollutantRangeValues: FactorPollutantRangeValues): MonitorRange {
            return MonitorRange(
                description = factorPollutantRangeValues.description,
                color = factorPollutantRangeValues.color,
                valueLower = factorPollutantRangeValues.valueLower,
                valueUpper = factorPollutantRangeValues.valueUpper
            )
        }
        /**
         * Takes indexLower and indexUpper rather than valueLower and valueUpper, so the band is on
         * the index scale. Only the upper bound may be changed, depending on the active flavor.
         */
        fun buildIndexMonitorRange(factorPollutantRangeValues: FactorPollutantRangeValues): MonitorRange {
            var valueUpper = factorPollutantRangeValues.indexUpper
            // These flavors store an upper index bound of -403 that is shown as -401
            when(EnviApi.getFlavor()){
                "SvivaNow", "appollution"->{
                    // Any other value passes through unchanged; for example, -402f stays -402f.
                    valueUpper = if(valueUpper == -403f) -401f else valueUpper
                }
            }

            return MonitorRange(
                description = factorPollutantRangeValues.description,
                color = factorPollutantRangeValues.color,
                valueLower = factorPollutantRangeValues.indexLower,
                valueUpper = valueUpper
            )
        }
    }

    /**
     * A null source gives a range whose four fields are all null, through the safe calls, whereas
     * the companion builders need a non-null source.
     */
    constructor(factorPollutantRangeValues: FactorPollutantRangeValues?) : this(
        description = factorPollutantRangeValues?.description,
        color = factorPollutantRangeValues?.color,
        valueLower = factorPollutantRangeValues?.valueLower,
        valueUpper = factorPollutantRangeValues?.valueUpper
    )
}
