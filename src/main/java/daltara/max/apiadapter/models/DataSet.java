package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A station's data reply: its time steps, or, from the forecast endpoint, the forecast values.
 */
public class DataSet {
    public int stationId;
    @SerializedName("data")
    public List<DateEntry> dateEntryList = new ArrayList<>();
    public DateEntry regionDataLatestDateEntry;
    @SerializedName("forecast")
    public List<MonitorValue> forecastMonitorValuesList;
}
