/*
 * One pollutant's index reading, built by Gson or rebuilt from a Parcel. Its fields start at
 * defaults: -9999 for both numbers, white for the colour and empty text. Those defaults stay
 * whenever the reply omits a field. compareTo ranks by the raw float index, so sorting a list puts
 * the lowest index first.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.EnviApi;

/**
 * One pollutant's index at a date: the index, the concentration it comes from, and the colour and description of
 * its band. Natural order is by index value.
 */
public class IndexValue implements Parcelable, Comparable<IndexValue> {
    @SerializedName("pollutant")
    private String pollutantName = "";
    private int pollutantId;
    private String units = "";
    @SerializedName("index")
    private float indexValue = -9999F;
    private float value = -9999F;
    private String color = "#FFFFFF";
    private String description = "";
    @SerializedName("PollutantTimeBase")
    private int pollutantTimeBase;

    public IndexValue() {
    }

    public IndexValue(String pollutantName, int pollutantId, String units, float indexValue, float value, String color, String description, int pollutantTimeBase) {
        this.pollutantName = pollutantName;
        this.pollutantId = pollutantId;
        this.units = units;
        this.indexValue = indexValue;
        this.value = value;
        this.color = color;
        this.description = description;
        this.pollutantTimeBase = pollutantTimeBase;
    }

    public Float getIndexValue() {
        return indexValue;
    }

    /**
     * The index as the flavour shows it: a whole number.
     */
    public Number getIndexValue(String flavor) {
        return getIndexValueInt();
    }

    public Number getIndexValueByFlavor() {
        return getIndexValue(EnviApi.getFlavor());
    }

    public Integer getIndexValueInt() {
        // Math.round rounds half up: 2.5 gives 3, 2.49 gives 2 and -2.5 gives -2. The empty marker
        // stays -9999.
        return Math.round(indexValue);
    }

    public Float getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }

    public Integer getPollutantId() {
        return pollutantId;
    }

    public String getPollutantName() {
        return pollutantName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Minutes of the averaging period the index comes from.
     */
    public Integer getIndexTimeBase() {
        return pollutantTimeBase;
    }

    @Override
    public int compareTo(@NonNull IndexValue other) {
        // Float.compare gives NaN and -0.0 a fixed order. No other field takes part, so two
        // pollutants with equal indexes compare as 0.
        return Float.compare(indexValue, other.indexValue);
    }

    @NonNull
    @Override
    public String toString() {
        return pollutantName + "(" + pollutantId + ")=" + indexValue;
    }

    protected IndexValue(Parcel in) {
        // The reads follow exactly the order of writeToParcel: name, id, units, index, value,
        // colour, description, time base.
        pollutantName = in.readString();
        pollutantId = in.readInt();
        units = in.readString();
        indexValue = in.readFloat();
        value = in.readFloat();
        color = in.readString();
        description = in.readString();
        pollutantTimeBase = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pollutantName);
        dest.writeInt(pollutantId);
        dest.writeString(units);
        dest.writeFloat(indexValue);
        dest.writeFloat(value);
        dest.writeString(color);
        dest.writeString(description);
        dest.writeInt(pollutantTimeBase);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IndexValue> CREATOR = new Creator<IndexValue>() {
        @Override
        public IndexValue createFromParcel(Parcel in) {
            return new IndexValue(in);
        }

        @Override
        public IndexValue[] newArray(int size) {
            return new IndexValue[size];
        }
    };
}
