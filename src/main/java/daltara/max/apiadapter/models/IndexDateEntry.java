/*
 * Holds one station's index readings at a moment. Gson fills it from the API reply, and it travels
 * between Android components as a Parcelable. getIndexByPollutantId returns either the stored
 * worst index or one entry from the per-pollutant list.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.utils.PollutantUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A station's indexes at one date, with the worst of them.
 */
public class IndexDateEntry implements Parcelable {
    private Integer stationId;
    @SerializedName("datetime")
    private Date date;
    private List<IndexValue> indexes = new ArrayList<>();
    private IndexValue worstIndex;

    /**
     * Gson builds objects through this constructor, so a reply without indexes leaves the empty
     * list rather than null.
     */
    public IndexDateEntry() {
    }

    public Integer getStationId() {
        return stationId;
    }

    public Date getDate() {
        return date;
    }

    public List<IndexValue> getIndexes() {
        return indexes;
    }

    public IndexValue getWorstIndex() {
        return worstIndex;
    }

    /**
     * 321 gives the worst index; an index id (9321) or a pollutant id (9) gives that pollutant's index, or null.
     */
    public IndexValue getIndexByPollutantId(Integer pollutantId) {
        if (pollutantId != null && pollutantId == PollutantUtils.INDEX_POLLUTANT_ID) {
            return worstIndex;
        }
        Integer plainId = PollutantUtils.getPollutantIdFromIndexPollId(pollutantId);
        // A linear search that returns the first entry whose pollutant id matches; no match gives
        // null.
        for (IndexValue indexValue : indexes) {
            if (indexValue.getPollutantId().equals(plainId)) {
                return indexValue;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "IndexDateEntry{st:" + stationId + " " + date + " worst:" + worstIndex + " " + indexes + "}";
    }

    protected IndexDateEntry(Parcel in) {
        stationId = (Integer) in.readValue(Integer.class.getClassLoader());
        long time = in.readLong();
        // -1 marks a null date, as written by writeToParcel. The reads must keep the write order
        // of the four fields.
        date = time == -1 ? null : new Date(time);
        indexes = in.createTypedArrayList(IndexValue.CREATOR);
        worstIndex = in.readParcelable(IndexValue.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts a null station id, which writeInt would not.
        dest.writeValue(stationId);
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeTypedList(indexes);
        dest.writeParcelable(worstIndex, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IndexDateEntry> CREATOR = new Creator<IndexDateEntry>() {
        @Override
        public IndexDateEntry createFromParcel(Parcel in) {
            return new IndexDateEntry(in);
        }

        @Override
        public IndexDateEntry[] newArray(int size) {
            return new IndexDateEntry[size];
        }
    };
}
