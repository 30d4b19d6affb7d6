/*
 * Fetches forecast values for a latitude, longitude and target type and hands a trimmed list to a
 * ForecastReceivedListener. Both methods call the same endpoint asynchronously and mark each
 * returned value as valid. Both also drop a leading value that falls at midnight in the device's
 * default time zone. The current-day method also drops a trailing midnight value, while the
 * from-date method instead cuts off leading values earlier than the requested date. On a failed
 * request or missing body the listener gets null, so callers must handle a null list.
 */
package daltara.max.apiadapter.models;

import androidx.annotation.Nullable;

import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Forecast {

    /**
     * Called once per request; null means no usable response, while a non-null list may be empty
     * after trimming.
     */
    public interface ForecastReceivedListener {
        void onForecastReceivedListener(@Nullable List<MonitorValue> forecastMonitorValueList);
    }

    /**
     * get current day forecast
     */
    public static void getForecastByLatLongTarget(Location location, Const.Api.ForecastTargetTypeEnum ftte, ForecastReceivedListener forecastReceivedListener) {
        // The target type is sent in its toString form; the request is queued asynchronously and
        // the method returns at once.
        ApiClient.getApi().getForecastByLatLongTarget(location.getLatitude(), location.getLongitude(), ftte.toString()).enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet dataSetForecast = response.body();
                        if (dataSetForecast != null) {
                            //remove first forecast element if it falls at midnight
                            if (dataSetForecast.forecastMonitorValuesList != null &&
                                    !dataSetForecast.forecastMonitorValuesList.isEmpty() &&
                                    dataSetForecast.forecastMonitorValuesList.get(0) != null) {
                                for (MonitorValue forecastMV : dataSetForecast.forecastMonitorValuesList)
                                    forecastMV.setValid(true);

                                // Calendar.getInstance uses the device's default time zone, so
                                // whether a value counts as midnight depends on that zone.
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(dataSetForecast.forecastMonitorValuesList.get(0).getDate());
                                if (cal.get(Calendar.HOUR_OF_DAY) == 0) {
                                    dataSetForecast.forecastMonitorValuesList.remove(0);
                                }
                            }
                            //remove last forecast element if it falls at midnight
                            if (dataSetForecast.forecastMonitorValuesList != null &&
                                    !dataSetForecast.forecastMonitorValuesList.isEmpty() &&
                                    dataSetForecast.forecastMonitorValuesList.get(dataSetForecast.forecastMonitorValuesList.size() - 1) != null) {

                                // The null and empty checks are repeated because the first block
                                // may have removed the only element; for hourly values from 00:00
                                // to the next day's 00:00, both ends go and 01:00 to 23:00 remain.
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(dataSetForecast.forecastMonitorValuesList.get(dataSetForecast.forecastMonitorValuesList.size() - 1).getDate());
                                if (cal.get(Calendar.HOUR_OF_DAY) == 0) {
                                    dataSetForecast.forecastMonitorValuesList.remove(dataSetForecast.forecastMonitorValuesList.size() - 1);
                                }
                            }
                            // The list field is passed even when it is null, so a null list can
                            // reach the listener on a successful response too.
                            forecastReceivedListener.onForecastReceivedListener(dataSetForecast.forecastMonitorValuesList);
                        } else {
                            // A successful response with no body, such as HTTP 204, is reported as
                            // null.
                            LogUtil.e("success 204 NoData " + " getForecastByLatLongTarget " + call.request().url());
                            forecastReceivedListener.onForecastReceivedListener(null);
                        }
                    } else {
                        LogUtil.e("success 204 NoData " + " getForecastByLatLongTarget " + call.request().url());
                        forecastReceivedListener.onForecastReceivedListener(null);
                    }
                } else {
                    // Non-2xx responses and transport failures both end in a null list after
                    // logging.
                    LogUtil.e("getForecastByLatLongTarget NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    forecastReceivedListener.onForecastReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getForecastByLatLongTarget " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                forecastReceivedListener.onForecastReceivedListener(null);
            }
        });

    }

    /**
     * get forecast from user request date
     * remove old values
     */
    public static void getForecastFromDateByLatLongTarget(Date fromDate, Location location, Const.Api.ForecastTargetTypeEnum ftte, ForecastReceivedListener forecastReceivedListener) {
        // Same request as getForecastByLatLongTarget; only the trimming of the result differs.
        ApiClient.getApi().getForecastByLatLongTarget(location.getLatitude(), location.getLongitude(), ftte.toString()).enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet dataSetForecast = response.body();
                        if (dataSetForecast != null) {
                            if (dataSetForecast.forecastMonitorValuesList != null &&
                                    !dataSetForecast.forecastMonitorValuesList.isEmpty() &&
                                    dataSetForecast.forecastMonitorValuesList.get(0) != null) {
                                Calendar cal = Calendar.getInstance();

                                //Add a valid flag
                                for (MonitorValue forecastMV : dataSetForecast.forecastMonitorValuesList) {
                                    forecastMV.setValid(true);
                                    cal.setTime(forecastMV.getDate());
                                    Long hours = TimeUnit.HOURS.convert(cal.getTimeZone().getRawOffset(), TimeUnit.MILLISECONDS);
                                    forecastMV.setDate(cal.getTime());
                                }

                                // cal is reused for the first value after the loop; only a leading
                                // midnight value is dropped here, and a trailing one is kept,
                                // unlike the current-day method.
                                cal.setTime(dataSetForecast.forecastMonitorValuesList.get(0).getDate());
                                // drop the first element if it falls at midnight
                                if (cal.get(Calendar.HOUR_OF_DAY) == 0) {
                                    dataSetForecast.forecastMonitorValuesList.remove(0);
                                }
                                // Counts leading values strictly earlier than fromDate and stops
                                // at the first one that is not; with values at 01:00, 02:00 and
                                // 03:00 and fromDate 02:30, i becomes 2 and only 03:00 is kept,
                                // while a value exactly at fromDate stays. Earlier values that
                                // come after a later one are not removed.
                                int i = 0;
                                for (MonitorValue forecastMV : dataSetForecast.forecastMonitorValuesList)
                                    if (fromDate.after(forecastMV.getDate()))
                                        i++;
                                    else break;

                                // subList gives a view backed by the response list, starting at
                                // the first kept value; if every value is older the view is empty,
                                // and a list emptied by the midnight removal gives i of 0 and an
                                // empty view.
                                dataSetForecast.forecastMonitorValuesList =
                                        dataSetForecast.forecastMonitorValuesList.subList(i, dataSetForecast.forecastMonitorValuesList.size());
                            }
                            forecastReceivedListener.onForecastReceivedListener(dataSetForecast.forecastMonitorValuesList);

                        } else {
                            LogUtil.e("success 204 NoData " + " getForecastFromDateByLatLongTarget " + call.request().url());
                            forecastReceivedListener.onForecastReceivedListener(null);
                        }
                    } else {
                        LogUtil.e("success 204 NoData " + " getForecastFromDateByLatLongTarget " + call.request().url());
                        forecastReceivedListener.onForecastReceivedListener(null);
                    }
                } else {
                    LogUtil.e("getForecastFromDateByLatLongTarget NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    forecastReceivedListener.onForecastReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getForecastFromDateByLatLongTarget " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                forecastReceivedListener.onForecastReceivedListener(null);
            }
        });

    }
}
