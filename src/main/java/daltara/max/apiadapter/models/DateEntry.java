package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * One time step of a data set: every channel's value at that date.
 */
public class DateEntry {
    @SerializedName("datetime")
    public Date date;
    @SerializedName("channels")
    public List<MonitorValue> monitorValues;
}
