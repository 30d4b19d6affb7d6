/*
 * Declares the HTTP endpoints of a monitoring server for Retrofit, which builds the working client
 * from these annotations. The endpoints cover station data by range, day, month and plain or
 * running average, plus region and index readings, server time, advisories, factors, messages,
 * notification posts and raw fetches by URL. Each method only describes a request. The caller runs
 * it by executing or enqueuing the returned Call, or by subscribing to the RxJava 1 Observable or
 * Single, which needs an RxJava call adapter on the Retrofit instance. Every fixed path starts
 * with a slash, so Retrofit resolves it against the host of the base URL and drops any path the
 * base URL carries.
 */
package daltara.max.apiadapter.network

import android.text.Html

import daltara.max.apiadapter.EnviApi
import daltara.max.apiadapter.models.Advisory
import daltara.max.apiadapter.models.ApiServerVersion
import daltara.max.apiadapter.models.DataSet
import daltara.max.apiadapter.models.FactorsRangesResponse
import daltara.max.apiadapter.models.IndexDataSet
import daltara.max.apiadapter.models.MessageAlert
import daltara.max.apiadapter.models.NotificationRootFCM
import daltara.max.apiadapter.models.Region
import daltara.max.apiadapter.models.Regions
import daltara.max.apiadapter.models.Station
import daltara.max.apiadapter.models.TimeServer

import java.io.File

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

import rx.Observable
import rx.Single

interface Api {

    /* DATA REQUESTS **********************************************/

    /**
     * getDataCustom
     * ==============
     * Gets the requested station's data for a date range.
     * Timebase and unit default to the values configured in EnviApi.
     */
    @GET("/v1/envista/stations/{stationId}/data")
    fun getDataCustom(@Path("stationId") stationId: Int?,
                      @Query(value = "from", encoded = true) from: String,
                      @Query(value = "to", encoded = true) to: String,
                      @Query("timebase") timebase: Int = EnviApi.getDefaultDataTimeBase(),
                      @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()): Call<DataSet>

    /**
     * getDataLatest
     * ==============
     * Gets the latest data for the requested station.
     * Timebase and unit default to the values configured in EnviApi.
     */
    @GET("/v1/envista/stations/{stationId}/data/latest")
    fun getDataLatest(@Path("stationId") stationId: Int,
                      @Query("timebase") timebase: Int = EnviApi.getDefaultDataTimeBase(),
                      @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()): Call<DataSet>

    /**
     * Same endpoint as getDataLatest but without timebase or unitId, so the server's own defaults
     * apply. The body is left unparsed, as a ResponseBody.
     */
    @GET("/v1/envista/stations/{stationId}/data/latest")
    fun getResponseDataLatest(@Path("stationId") stationId: Int?): Call<ResponseBody>

    /**
     * getDataDaily
     * ==============
     * Gets the data for a specific day.
     */
    @GET(value = "/v1/envista/stations/{stationId}/data/daily/{dateStr}")
    fun getDataDaily(@Path("stationId") stationId: Int?,
                     @Path(value = "dateStr", encoded = true) dateStr: String,
                     @Query("timebase") timebase: Int = EnviApi.getDefaultDataTimeBase(),
                     @Query("unitId") unitId: Int = EnviApi.getUnitConvertionIds()): Call<DataSet>

    /**
     * Asks for a running average of one channel over the from–to range, converting from the
     * fromTimebase to the toTimebase resolution. Values marked encoded are put into the URL
     * exactly as given, so from and to must already be escaped if they hold characters such as
     * spaces or '&'. Booleans are written as the literal true or false. A null maxMin drops that
     * parameter from the query, and percentValid is sent under the query name written in its
     * annotation.
     */
    @GET(value = "/v1/envista/stations/{stationId}/RunningAverage/{channelId}")
    fun getDataDailyRunningAverageByChannelId(@Path("stationId") stationId: Int,
                                   @Path("channelId") channelId: Int,
                                   @Query(value = "from", encoded = true) from: String,
                                   @Query(value = "to", encoded = true) to: String,
                                   @Query(value = "fromTimebase", encoded = true) fromTimebase: Int,
                                   @Query(value = "toTimebase") toTimebase: Int,
                                   @Query(value = "timeBeginning", encoded = true) timeBeginning: Boolean,
                                   @Query(value = "maxMin", encoded = true) maxMin: Boolean?,
                                   @Query(value = "precentValid", encoded = true) percentValid: Int,
                                   @Query(value = "useBackWard", encoded = true) useBackWard: Boolean,
                                   @Query("unitId")  unitId : Int = EnviApi.getUnitConvertionIds()): Call<DataSet>

    /**
     * Averages all channels of a station over the from–to range. Unlike the running-average call,
     * toTimebase is a String here and goes through Retrofit's normal escaping. The trailing slash
     * in the path is kept, so the query is appended after Average/.
     */
    @GET(value = "/v1/envista/stations/{stationId}/Average/")
    fun getDataAverage(@Path("stationId") stationId: Int,
                                   @Query(value = "from", encoded = true) from: String,
                                   @Query(value = "to", encoded = true) to: String,
                                   @Query(value = "fromTimebase", encoded = true) fromTimebase: Int,
                                   @Query("toTimebase") toTimebase: String,
                                   @Query(value = "timeBeginning", encoded = true) timeBeginning: Boolean,
                                   @Query(value = "includeSummary", encoded = true) includeSummary: Boolean,
                                   @Query("unitId")  unitId : Int = EnviApi.getUnitConvertionIds()): Call<DataSet>

    /**
     * Same query as getDataAverage but limited to one channel, whose id fills the last path
     * segment; station 5 and channel 3 give /v1/envista/stations/5/Average/3.
     */
    @GET(value = "/v1/envista/stations/{stationId}/Average/{channelId}")
    fun getDataAverageByChannelId(@Path("stationId") stationId: Int,
                       @Path("channelId") channelId: Int,
                       @Query(value = "from", encoded = true) from: String,
                       @Query(value = "to", encoded = true) to: String,
                       @Query(value = "fromTimebase", encoded = true) fromTimebase: Int,
                       @Query("toTimebase") toTimebase: String,
                       @Query(value = "timeBeginning", encoded = true) timeBeginning: Boolean,
                       @Query(value = "includeSummary", encoded = true) includeSummary: Boolean,
                       @Query("unitId")  unitId : Int = EnviApi.getUnitConvertionIds()): Call<DataSet>

    /**
     * getDataMonthly
     * ==============
     * Gets the data for a whole month.
     */
    @GET(value = "/v1/envista/stations/{stationId}/data/monthly/{dateStr}")
    fun getDataMonthly(@Path("stationId") stationId: Int,
                       @Path(value = "dateStr", encoded = true) dateStr: String,
                       @Query("timebase") timebase: Int = EnviApi.getDefaultDataTimeBase(),
                       @Query("unitId")  unitId : Int = EnviApi.getUnitConvertionIds()): Call<DataSet>


    /* REGION REQUESTS **********************************************/

    /**
     * getRegion
     * ==============
     */
    @GET(value = "/v1/envista/regions/{regionId}")
    fun getRegion(@Path("regionId") regionId: Int,
                  @Query("linkedStations") linkedStations: Boolean = true,
                  @Query("unitId")  unitId : Int = EnviApi.getUnitConvertionIds()): Call<Region>

    /**
     * getRegions
     * ==============
     */
    @GET(value = "/v1/envista/regions")
    fun getRegions(@Query("linkedStations") linkedStations: Boolean? = true,
                   @Query("unitId")  unitId : Int = EnviApi.getUnitConvertionIds()): Call<Regions>

    /**
     * getRegions RX Observable type>
     * ==============
     */
    @GET(value = "/v1/envista/regions")
    fun getRegionsObservable(@Query("linkedStations") linkedStations: Boolean = true,
                    @Query("unitId")  unitId : Int = EnviApi.getUnitConvertionIds()): Observable<Regions>

    /**
     * Same path as getRegions but with no query parameters, so linked stations and units are left
     * to the server. The body is read as a mutable list of Region instead of the Regions type, and
     * the Observable emits that one parsed result.
     */
    @GET(value = "/v1/envista/regions")
    fun getRegionsObservable1(): Observable<MutableList<Region>>

    /**
     * getRegionDataLatest
     * ==============
     * Gets the latest data for the requested region.
     */
    @GET(value = "/v1/envista/regions/{regionId}/data/latest")
    fun getRegionDataLatest(@Path("regionId") regionId: Int,
                            @Query("hoursBack") hoursBack: Int = EnviApi.getHoursBackLatestData_IndexStation(),
                            @Query("timebase") timebase: Int = EnviApi.getDefaultDataTimeBase(),
                            @Query("unitId") unitId : Int = EnviApi.getUnitConvertionIds()): Call<List<DataSet>>

    /**
     * getRegionDataLatest RX Observable type>
     * ==============
     * Gets the latest data for the requested region.
     */
    @GET(value = "/v1/envista/regions/{regionId}/data/latest")
    fun getRegionDataLatestObservable(@Path("regionId") regionId: Int,
                                      @Query("hoursBack") hoursBack: Int = EnviApi.getHoursBackLatestData_IndexStation(),
                                      @Query("timebase") timebase: Int = EnviApi.getDefaultDataTimeBase(),
                                      @Query("unitId") unitId : Int = EnviApi.getUnitConvertionIds()): Single<MutableList<DataSet>>

    /**
     * getRegionIndexFastServiceLatest
     * ================================
     */
    @GET(value = "/v1/envista/regions/{regionId}/indexFastSRV/latest")
    fun getRegionIndexFastServiceLatest(@Path("regionId") regionId: Int?,
                                        @Query("hoursBack") hoursBack: Int? = EnviApi.getHoursBackLatestData_IndexStation()): Call<Region>

    /**
     * getRegionIndexFastServiceLatest RX Observable type>
     * ===================================================
     */
    @GET(value = "/v1/envista/regions/{regionId}/indexFastSRV/latest")
    fun getRegionIndexFastServiceLatestObservable(@Path("regionId") regionId: Int,
                                                  @Query("hoursBack") hoursBack: Int? = EnviApi.getHoursBackLatestData_IndexStation()): Single<Region>

    /**
     * getRegionIndexFastServiceLatest
     * ================================
     */
    @GET(value = "/v1/envista/regions/{regionId}/indexFastSRV/latest?hoursBack=8760")
    fun getRegionIndexFastServiceLatest(@Path("regionId") regionId: Int?): Call<Region>


    /**
     * getRegionIndexLatest
     * ==============
     */
    @GET(value = "/v1/envista/regions/{regionId}/index/latest")
    fun getRegionIndexLatest(@Path("regionId") regionId: Int,
                             @Query("hoursBack") hoursBack: Int): Call<Region>

    /**
     * getRegionIndexLatest RX Observable type>
     * ================================
     */
    @GET(value = "/v1/envista/regions/{regionId}/index/latest")
    fun getRegionIndexLatestObservable(@Path("regionId") regionId: Int,
                                       @Query("hoursBack") hoursBack: Int? = EnviApi.getHoursBackLatestData_IndexStation()): Single<Region>

    /**
     * getRegionIndexFastLatest
     * ==============
     */
    @GET(value = "/v1/envista/regions/{regionId}/indexFast/latest")
    fun getRegionIndexFastLatest(@Path("regionId") regionId: Int?,
                                 @Query("hoursBack") hoursBack: Int?): Call<Region>


    /* STATION REQUESTS **********************************************/

    /**
     * getStation
     * ==============
     * Provides the metadata for a specified station ID.
     */
    @GET(value = "/v1/envista/stations/{stationId}")
    fun getStation(@Path("stationId") stationId: Int,
                   @Query("linkedStations") linkedStations: Boolean = true,
                   @Query("unitId")  unitId : Int = EnviApi.getUnitConvertionIds()): Call<Station>

    /**
     * getStations
     * ==============
     * Gets a list of all stations with their metadata.
     */
    @GET(value = "/v1/envista/stations")
    fun getStations(@Query("linkedStations") linkedStations: Boolean = true,
                    @Query("unitId")  unitId : Int = EnviApi.getUnitConvertionIds()): Call<MutableList<Station>>

    /**
     * getIndexLatest
     * ================================
     */
    @GET(value = "/v1/envista/stations/{stationId}/index/latest")
    fun getIndexLatest(@Path("stationId") stationId: Int?): Call<IndexDataSet>

    /**
     * getIndexLatestAll
     * ================================
     */
    @GET(value = "/v1/envista/stations/index/latest")
    fun getIndexLatestAll(): Call<IndexDataSet>

    /**
     * getIndexFastServiceDaily
     * ================================
     */
    @GET(value = "/v1/envista/stations/{stationId}/indexFastSRV/daily/{dateStr}")
    fun getIndexFastServiceDaily(@Path("stationId") stationId: Int?,
                                 @Path(value = "dateStr", encoded = true) dateStr: String): Call<IndexDataSet>

    /**
     * getIndexFastServiceDaily RX Observable type>
     * ================================
     */
    @GET(value = "/v1/envista/stations/{stationId}/indexFastSRV/daily/{dateStr}")
    fun getIndexFastServiceDailyObservable(@Path("stationId") stationId: Int?,
                                           @Path(value = "dateStr", encoded = true) dateStr: String): Observable<IndexDataSet>

    /**
     * getIndexFastServiceLatest
     * ================================
     */
    @GET(value = "/v1/envista/stations/{stationId}/indexFastSRV/latest?hoursBack=8760")
    fun getIndexFastServiceLatest(@Path("stationId") stationId: Int?): Call<IndexDataSet>

    /**
     * getIndexFastLatest
     * ================================
     */
    @GET(value = "/v1/envista/stations/{stationId}/indexFast/latest?hoursBack=8760")
    fun getIndexFastLatest(@Path("stationId") stationId: Int?): Call<IndexDataSet>

    /**
     * getIndexDaily
     * ===================================================
     */
    @GET(value = "/v1/envista/stations/{stationId}/index/daily/{dateStr}")
    fun getIndexDaily(@Path("stationId") stationId: Int?,
                      @Path(value = "dateStr", encoded = true) dateStr: String): Call<IndexDataSet>

    /**
     * getDataDailyRunningAvgByPollutant
     * ===================================================
     */
    @GET("/v1/envista/stations/{stationId}/runningAvg/{pollutantId}/daily/{dateStr}")
    fun getDataDailyRunningAvgByPollutant(@Path("stationId") stationId: Int?,
                              @Path("pollutantId") pollutantId: Int?,
                              @Path(value = "dateStr", encoded = true) dateStr: String,
                              @Query(value = "hours", encoded = true) hours: Int? ): Call<DataSet>

    /* OTHER SERVER CALLS **********************************/

    @POST("/errorLog")
    fun SendErrorLog(@Body station: Station): Call<Station>

    /**
     * Like SendErrorLog above, the Station argument is serialized by the Retrofit converter as the
     * POST body, and the reply is parsed back into a Station.
     */
    @POST("/users/new")
    fun createUser(@Body station: Station): Call<Station>

    /**
     * getTimeServer
     * ===================================================
     */
    @GET("/v1/time")
    fun getTimeServer(): Call<TimeServer>

    /**
     * The Kotlin parameter pollId is sent as the modelType query value, unescaped because of
     * encoded = true; null leaves modelType out entirely. The reply uses the same TimeServer type
     * as getTimeServer.
     */
    @GET(value = "/v1/envista/Floods/ModelTime/")
    fun getModelRunTime(@Query(value = "modelType", encoded = true) pollId: Int?): Call<TimeServer>

    /**
     * Requests advisories with no date filter; getAdvisoryActiveByDate below calls the same path
     * with a date added.
     */
    @GET("/v1/envista/advisory")
    fun getAdvisory(): Call<Advisory>

    /**
     * dateStr goes into the date query unescaped, so the caller must pass it already in URL-safe
     * form.
     */
    @GET("/v1/envista/advisory")
    fun getAdvisoryActiveByDate(@Query(value = "date", encoded = true) dateStr: String): Call<Advisory>

    /**
     * Takes no arguments and reads the whole body as one FactorsRangesResponse.
     */
    @GET("/v1/envista/Factors")
    fun factors(): Call<FactorsRangesResponse>

    /**
     * Posts the NotificationRootFCM object as the body. The reply is read as a String, which needs
     * a converter on the Retrofit instance that can produce String.
     */
    @POST("/v1/envista/Notification")
    fun sendRealTimeNotification(@Body notificationRootFCM: NotificationRootFCM): Call<String>

    /**
     * Same body and reply type as sendRealTimeNotification but sent to the NotificationMock path,
     * so the target depends only on which method is called.
     */
    @POST("/v1/envista/NotificationMock")
    fun sendRealTimeNotificationMock(@Body notificationRootFCM: NotificationRootFCM): Call<String>

    /**
     * Reads the server version as ApiServerVersion; no arguments.
     */
    @GET("/v1/version")
    fun getApiServerVersion(): Call<ApiServerVersion>

    /**
     * A null status leaves the filter out of the URL, while true or false is sent literally; the
     * body is parsed into a list of MessageAlert.
     */
    @GET("/v1/envista/Messages")
    fun getMessagesForecast(@Query(value = "status", encoded = true) status: Boolean?): Call<List<MessageAlert>>

    /**
     * Latitude and longitude are dropped from the query when null, while target is required and
     * escaped by Retrofit. For example, 32.1, 34.8 and target x give
     * kml?latitude=32.1&longitude=34.8&target=x, and the reply is read as a DataSet.
     */
    @GET("/v1/envista/kml")
    fun getForecastByLatLongTarget( @Query( "latitude") latitude: Double?
                        ,@Query("longitude") longitude: Double? , @Query("target")target: String  ): Call<DataSet>

    ///////////////////////////////////////////////
    //region Generic methods
    @GET
    @Headers("Content-Type: text/html; charset=UTF-8")
    fun getString(@Url url: String): Call<ResponseBody>

    @GET
    fun getFile(@Url url: String): Call<File>

    /**
     * Declared the same way as getFile, with the same URL handling and File result; only the name
     * differs.
     */
    @GET
    fun getZipFile(@Url url: String): Call<File>

    /**
     * Also the same request and result type as getFile, so all three of these methods send the
     * same request for the same URL.
     */
    @GET
    fun getKmlFile(@Url url: String): Call<File>

    /**
     * Fetches any URL like the other generic methods but asks for the body as Html, so the result
     * depends on the converter registered for that type.
     */
    @GET
    fun getHtml(@Url url: String): Call<Html>
    //endregion
}
