/*
 * Gson-mapped item of the factors response: a pollutant id and name, a timebase and its list of
 * range bands, all nullable.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class FactorRangePollutantItem(
    @SerializedName("Timebase") val timebase: Int? = null,
    @SerializedName("Factors") val factorPollutantRangeValues: List<FactorPollutantRangeValues>? = null,
    @SerializedName("Id") val polId: Int? = null,
    @SerializedName("Name") val polName: String? = null
)
