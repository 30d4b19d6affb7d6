/*
 * Fetches the factor ranges from the API asynchronously and reports the outcome once to a
 * caller-supplied listener. Both getFactors overloads send the same request. The one taking
 * FactorsRangesReceiveListener passes the raw response body on. The one taking
 * FactorsRangesReceiveGoodListener first wraps the body in MonitorsRangesInfo, builds a
 * PollutantInfo for each monitor entry and adds it to the pollutantsInfo held by the
 * PollutantsInfoManager singleton, and then delivers the wrapper. Both give their listener null on
 * transport failure or an unsuccessful HTTP status.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.data.PollutantsInfoManager
import daltara.max.apiadapter.models.bao.MonitorRangeInfo
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo
import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object FactorsRanges {

    interface FactorsRangesReceiveListener {
        fun onFactorsRangesReceiveListener(response: FactorsRangesResponse?)
    }

    interface FactorsRangesReceiveGoodListener {
        fun onFactorsRangesReceiveListener(monitorsRangesInfo: MonitorsRangesInfo?)
    }

    /**
     * The listener gets null on failure, on a non-2xx status or on a null body; otherwise it gets
     * the MonitorsRangesInfo built from the body.
     */
    fun getFactors(factorsRangesReceiveListener: FactorsRangesReceiveGoodListener) =
        ApiClient.getApi().factors().enqueue(object : Callback<FactorsRangesResponse> {
            override fun onFailure(call: Call<FactorsRangesResponse>, t: Throwable) {
                LogUtil.e("getFactors ${t.message} ${call.request()?.url()} ${t}")
                t.printStackTrace()
                factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)

            }

            override fun onResponse(
                call: Call<FactorsRangesResponse>,
                response: Response<FactorsRangesResponse>
            ) {
                if (response.isSuccessful) {
                    val response = response.body()
                    if (response != null) {
                        val monitorsRangesInfo = MonitorsRangesInfo(response)

                        // Each entry gets its own single-item map keyed "timebase:avg"; for
                        // example, timebase 1 and avg 8 give the key "1:8".
                        monitorsRangesInfo.monitorRangeInfoList?.entries?.forEach {

                            val pollutantMonitorListMap = HashMap<String, MonitorRangeInfo>()
                            val applicabilityMonitor: MonitorRangeInfo = it.value
                            pollutantMonitorListMap["${applicabilityMonitor.timebase}:${applicabilityMonitor.avg}"] =
                                applicabilityMonitor

                            // polName and polId must be set on every entry, because `!!` throws a
                            // NullPointerException when either is null.
                            val pollutant = PollutantInfo(
                                applicabilityMonitor.polName!!, applicabilityMonitor.polId!!,
                                hashMapOf(), pollutantMonitorListMap
                            )

                            // If the manager holds no pollutantsInfo, this pollutant is not
                            // stored, but the listener still receives monitorsRangesInfo.
                            val pollutantsInfo = PollutantsInfoManager.getInstance().pollutantsInfo
                            pollutantsInfo?.addPollutantInfo(pollutant)
                        }

                        factorsRangesReceiveListener.onFactorsRangesReceiveListener(
                            monitorsRangesInfo
                        )
                    } else
                        factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
                } else
                    factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)

            }
        })

    /**
     * Raw variant: on a 2xx status the body is passed on unchanged and may itself be null; no
     * shared state is touched.
     */
    fun getFactors(factorsRangesReceiveListener: FactorsRangesReceiveListener) =
        ApiClient.getApi().factors().enqueue(object : Callback<FactorsRangesResponse> {
            override fun onFailure(call: Call<FactorsRangesResponse>, t: Throwable) {
                LogUtil.e("getFactors ${t.message} ${call.request()?.url()} ${t}")
                t.printStackTrace()
                factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)

            }

            override fun onResponse(
                call: Call<FactorsRangesResponse>,
                response: Response<FactorsRangesResponse>
            ) {
                if (response.isSuccessful) {
                    val response = response.body()
                    factorsRangesReceiveListener.onFactorsRangesReceiveListener(response)

                } else
                    factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)

            }
        })
}
