/*
 * Gson-mapped root of the factors response.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

/**
 * The lookup returns the first item whose polId matches, or null when the list is missing or no
 * item matches.
 */
data class FactorsRangesResponse(
    @SerializedName("indexType") val indexType: Int? = null,
    @SerializedName("data") val factorRangePollutantItemList: List<FactorRangePollutantItem>? = null
) {
    // Items deserialized by Gson may still be null
    fun getFactorRangePollutantItemByPolId(polId: Int): FactorRangePollutantItem? =
        factorRangePollutantItemList?.firstOrNull { it?.polId == polId }
}
