/*
 * Holds one timestamped reading of a channel: value, status code, validity flag, valid percentage
 * and channel id. It starts in the no-data state of -9999 with valid=false. Constructors pick the
 * matching channel out of a DateEntry, take an IndexDateEntry's index for a pollutant, or copy
 * another reading; a static helper averages a chunk of readings into one. Display helpers use the
 * owning Monitor's pollutant id to choose between status text, decimals and rounding. Ordering
 * ranks readings by validity, by recency against a globally configured window and by value, and
 * the whole state travels through an Android Parcel.
 */
package daltara.max.apiadapter.models;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.LogUtil;
import daltara.max.apiadapter.utils.MathUtil;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class MonitorValue implements Parcelable, Cloneable, Comparable<MonitorValue>, Comparator<MonitorValue> {
    /**
     * Gson maps the JSON keys "id" and "datetime" onto these two fields.
     */
    @SerializedName("id")
    private int channelId;
    private int validPercent;
    @SerializedName("datetime")
    private Date date;
    private int status = 0;
    /**
     * -9999 together with valid=false is the no-data state; comparison and display code test for
     * this exact value.
     */
    private float value = -9999.0F;
    private boolean valid = false;


    public MonitorValue() {

    }


    /**
     * Picks this channel's reading out of the entry and copies its value, status and validity, but
     * the channel id stays 0. When no reading matches, it logs the station id and keeps the
     * no-data defaults. A null entry keeps all defaults, including a null date.
     */
    public MonitorValue(int stId, DateEntry dataEntry, int channelId) {
        if(dataEntry==null){
            return;
        }
        setDate(dataEntry.date);
        MonitorValue monitorValue = findMonitorValueByChannelId(dataEntry.monitorValues, channelId);
        if(monitorValue!=null && monitorValue.getValue()!=null) {
            setValue(monitorValue.getValue());
            setStatus(monitorValue.getStatus());
            setValid(monitorValue.isValid());
        }else{
            LogUtil.d("st:"+stId+" monitorValue=Null");
        }


    }


    /**
     * Like the logging overload, but it also copies the matched channel id and logs nothing on a
     * miss.
     */
    public MonitorValue(DateEntry dataEntry, int channelId) {
        if(dataEntry==null){
            return;
        }
        setDate(dataEntry.date);
        MonitorValue monitorValue = findMonitorValueByChannelId(dataEntry.monitorValues, channelId);
        if(monitorValue!=null) {
            setValue(monitorValue.getValue());
            setStatus(monitorValue.getStatus());
            setValid(monitorValue.isValid());
            setChannelId(monitorValue.getChannelId());
        }


    }

    /**
     * Reads the pollutant's index value from the entry: a real value gets status 1 and valid,
     * while -9999 or a missing index gets the NoData status and invalid. Channel id is always 0
     * for index readings.
     */
    public MonitorValue(@Nullable IndexDateEntry indexDateEntry, Integer pollutantId) {
        if(indexDateEntry==null){
            return;
        }
        setDate(indexDateEntry.getDate());
        if(indexDateEntry.getIndexByPollutantId(pollutantId)!=null ) {
            setValue(indexDateEntry.getIndexByPollutantId(pollutantId).getIndexValue());
            if(indexDateEntry.getIndexByPollutantId(pollutantId).getIndexValue()!= -9999.0F){
                setStatus(1);
                setValid(true);
            }else {
                setStatus(DataStatus.NoData.getStatusCode());
                setValid(false);
            }
        }else{
            setStatus(DataStatus.NoData.getStatusCode());
            setValid(false);
            LogUtil.e("indexDateEntry:"+indexDateEntry.toString()+" not have pollId:"+pollutantId);

        }
        setChannelId(0);


    }


    /**
     * Field-by-field copy that shares the same Date object; a null source gives the no-data
     * defaults.
     */
    public MonitorValue(MonitorValue mv) {
        if (mv == null) {
            return;
        }
        setDate(mv.date);
        setValue(mv.value);
        setStatus(mv.status);
        setValid(mv.isValid());
        setChannelId(mv.getChannelId());


    }

    public MonitorValue(Date date, int status, float value, boolean valid) {
        setDate(date);
        setStatus(status);
        setValue(value);
        setValid(valid);
    }

    /**
     * Builds the reading from the first date entry of the set, so the set must hold at least one
     * entry.
     */
    public MonitorValue(DataSet dataSet, int channelId) {
        this(dataSet.dateEntryList.get(0), channelId);
        if(dataSet==null){
            return;
        }
        MonitorValue returnValue;
        if (dataSet.regionDataLatestDateEntry != null) {
            MonitorValue monitorValueLast = new MonitorValue(dataSet.dateEntryList.get(0), channelId);
            returnValue = monitorValueLast;
        } else {
            MonitorValue monitorValueLast = new MonitorValue(dataSet.dateEntryList.get(0), channelId);
            returnValue = monitorValueLast;
        }


    }


    /**
     * Linear scan that returns the first reading with the channel id, or null; the list must be
     * non-null.
     */
    @Nullable
    public MonitorValue findMonitorValueByChannelId(List<MonitorValue> monitorValues, int channelId) {
        for (MonitorValue monitorValue : monitorValues) {
            if (monitorValue.getChannelId() == channelId) {
                return monitorValue;
            }
        }

        return null;

    }


    /**
     * Averages the valid readings of a chunk into its first element, which is changed in place and
     * returned with its own date and status. Example: 10 valid, 20 valid and 99 invalid give 15,
     * valid. If none is valid the result is -9999, invalid. A null or empty list gives a fresh
     * no-data reading.
     */
    public static MonitorValue convertMonitorValueListOfHourTo1HTimeBase(List<MonitorValue> monitorValues) {
        MonitorValue returnValue = new MonitorValue();
        if (monitorValues == null || monitorValues.size() == 0) {
            return returnValue;
        }
        returnValue = monitorValues.get(0);
        float sumValues = 0F;
        float cntValidValues = 0F;
        for (MonitorValue monitorValue : monitorValues) {
            if (monitorValue.isValid()) {
                sumValues += monitorValue.getValue();
                cntValidValues += 1;
            }
        }
        if (cntValidValues != 0) {
            returnValue.setValue(sumValues/cntValidValues);
            returnValue.setValid(true);

        } else {
            returnValue.setValue(-9999.0F);
            returnValue.setValid(false);
        }
        return returnValue;

    }


//    getters and setters


    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    @SuppressLint("SimpleDateFormat")
    private String getDateTimeGood() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(this.date);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }


    public DataStatus getDataStatus() {

        return DataStatus.getDataStatus(this.status);
    }

    public void setValue(float value) {

        this.value = value;
    }

    public Float getValue() {
        return value;
    }

    /**
     * Rounds through MathUtil to the given number of decimals; toString uses one decimal.
     */
    private Float getValue(int numberOfDecimals) {
        return MathUtil.round(value, numberOfDecimals);
    }

    /**
     * Invalid readings show "---" for meteorology pollutants on graphs and the DataStatus text
     * otherwise. For pollutants that Monitor marks as decimal, whole values print without a
     * fraction and others in full Float form, e.g. 3.0 gives "3" and 3.25 gives "3.25". Every
     * other pollutant prints rounded, e.g. 12.6 gives "13".
     */
    public String getValueStringRepresentationWithCheckIntOrFloat(Monitor monitor, Boolean isGraph) {
        if (!isValid()) {
            if (isGraph && Const.Pollutants.isMeteorologyPollId(monitor.getPollutantId())) {
                return "---";
            }
            return String.format("%s", this.getDataStatus().toString());
        }
        if (monitor.isMonitorValueAsFloat()) {
            if(MathUtil.isInteger(value)){
                return String.format("%1d", this.getValue().intValue());
            }else {
                return this.getValue().toString();

            }
        }

        return String.format("%1d", this.getValueRoundInt());
    }

    /**
     * true returns the raw value; false returns it rounded to a whole number, e.g. 7.5 gives 8.0.
     */
    public Float getValueWithCheckIntOrFloat(boolean isIntTest) {
        if (isIntTest) {
            return this.getValue();
        }
        return Float.valueOf(this.getValueRoundInt().intValue());
    }

    /**
     * Math.round on a float rounds halves upward and yields an int, which is boxed here.
     */
    private Integer getValueRoundInt() {
        return Math.round(value);
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public Boolean isValid() {
        return valid;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setValidPercent(int validPercent) {
        this.validPercent = validPercent;
    }

    public int getValidPercent() {
        return validPercent;
    }

    /**
     * Value rounded to one decimal, then the status name in braces, then the date as yyyy/MM/dd
     * HH:mm.
     */
    @NonNull
    @Override
    public String toString() {

        String retString = "";
        retString += getValue(1);
        retString += "{" + DataStatus.getDataStatus(this.getStatus()).name() + "} ";
        retString += DateUtils.dateToString(this.date, "yyyy/MM/dd HH:mm");

        return retString;

    }

    /**
     * Shallow copy; the Date object is shared with the original.
     */
    @Override
    protected MonitorValue clone() throws CloneNotSupportedException {


        return (MonitorValue) super.clone();
    }

    /**
     * Lets any instance serve as a Comparator that uses the natural order of compareTo.
     */
    @Override
    public int compare(MonitorValue monitorValue, MonitorValue monitorValue1) {
        return monitorValue.compareTo(monitorValue1);
    }

    /**
     * The same object gives 0. With both readings valid and a recency window set, a reading
     * outside the window ranks above one inside it, two inside compare by value, and two outside
     * tie. With no window, valid readings compare by value. If only one is valid with a real value
     * it ranks higher; otherwise the pair ties.
     */
    @Override
    public int compareTo(@NonNull MonitorValue object2) {
        MonitorValue object1 = this;
        // Read on every comparison; null means no recency window applies.
        Integer oldStationRangeMinutes = EnviApi.getOldStationRangeMinutes();

        if (object1.equals(object2)) {
            return 0;
        }
        if (object1.isValid() && object2.isValid()) {
            if (oldStationRangeMinutes != null) {
                Boolean isValidObjDate1 = false;
                Boolean isValidObjDate2 = false;
                isValidObjDate1 = DateUtils.isInRangeByMinutes(object1.getDate(), oldStationRangeMinutes);
                isValidObjDate2 = DateUtils.isInRangeByMinutes(object2.getDate(), oldStationRangeMinutes);

                if (isValidObjDate1 && isValidObjDate2) {
                    return (object1.getValue().compareTo(object2.getValue()));
                } else if (!isValidObjDate1 && !isValidObjDate2) {
                    return 0;
                } else if (!isValidObjDate1 ) {
                    return 1;
                } else if (!isValidObjDate2){
                    return -1;
                }
            }
            return (object1.getValue().compareTo(object2.getValue()));

        } else {
            if (
                    (object1.isValid() && !object1.getValue().equals(-9999.0F)) ||
                            (object2.isValid() && !object2.getValue().equals(-9999.0F))
                    ) {

                if (object1.isValid() && !object1.getValue().equals(-9999.0F)) {
                    if (object2.isValid() && !object2.getValue().equals(-9999.0F)) {
                        return (object1.getValue().compareTo(object2.getValue()));
                    } else {
                        return 1;
                    }
                } else {
                    return -1;
                }


            }

        }

        return 0;
    }

    public static final Parcelable.Creator<MonitorValue> CREATOR = new Parcelable.Creator<MonitorValue>() {
        @Override
        public MonitorValue createFromParcel(Parcel in) {
            return new MonitorValue(in);
        }

        @Override
        public MonitorValue[] newArray(int size) {
            return new MonitorValue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; -1 stands for a null date.
     */
    protected MonitorValue(Parcel in) {
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        status = in.readInt();
        value = in.readFloat();
        valid = in.readByte() != 0;
        channelId = in.readInt();
        validPercent = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as -1, which the Parcel constructor turns back into null.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        dest.writeInt(this.status);
        dest.writeFloat(this.value);
        dest.writeByte((byte) (valid ? 1 : 0));     //if valid == true, byte == 1
        dest.writeInt(this.channelId);
        dest.writeInt(this.validPercent);


    }


    /**
     * Inner class, so creating it needs an enclosing MonitorValue instance. It orders readings by
     * ascending date with equal dates tying, and a null date throws.
     */
    public class CompareByDate implements Comparator<MonitorValue> {

        @Override
        public int compare(MonitorValue monitorValue, MonitorValue t1) {
            if (monitorValue.date.after(t1.date)) {
                return 1;
            }
            if (monitorValue.date.before(t1.date)) {
                return -1;
            }
            return 0;
        }

        @Override
        public boolean equals(@Nullable Object object) {
            return super.equals(object);
        }
    }
}
