/*
 * Holds one station's list of index entries parsed from JSON, with Gson deserialization and
 * Android Parcel support. deserialize builds a new instance from the optional stationId and
 * indexType keys, then turns each element of the "data" array into an IndexDateEntry through the
 * Gson context. convertIndexToListMonitorValues maps those entries into MonitorValue objects for a
 * given time base.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * When registered as a Gson deserializer, an instance only acts as a factory: deserialize returns
 * a new object and leaves its own fields untouched.
 */
public class IndexDataSet implements JsonDeserializer<IndexDataSet>, Parcelable {
    public IndexDataSet() {
    }

    public int stationId;
    public String indexType;
    /**
     * Gson's reflective path fills this from the "data" key; deserialize reads the same key by
     * hand.
     */
    @SerializedName("data")
    public List<IndexDateEntry> indexDateEntryList;

    @NotNull
    public List<MonitorValue> convertIndexToListMonitorValues(Integer pollutantTimeBase){
        List<MonitorValue> monitorValueList=new ArrayList<>();
        MonitorValue monitorValue = new MonitorValue();

        for(IndexDateEntry indexDateEntry:this.getIndexDateEntryList()){
            monitorValue = new MonitorValue(indexDateEntry,pollutantTimeBase);
            monitorValueList.add(monitorValue);
        }
        return monitorValueList;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public String getIndexType() {
        return indexType;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    public List<IndexDateEntry> getIndexDateEntryList() {
        return indexDateEntryList;
    }

    public void setIndexDateEntryList(List<IndexDateEntry> indexDateEntryList) {
        this.indexDateEntryList = indexDateEntryList;
    }

    @Override
    public IndexDataSet deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject=json.getAsJsonObject();
        IndexDataSet indexDataSet=parseJsonObjectIndexDataSetToIndexDataSet(jsonObject);
        List<IndexDateEntry> indexDateEntryList=new ArrayList<>();
        // The "data" key must be present and hold an array; a missing key or any other JSON type
        // makes this line throw.
        JsonArray jsonArray=jsonObject.get("data").getAsJsonArray();
        IndexDateEntry indexDateEntry;

        for(int i=0;i<jsonArray.size();i++){
            indexDateEntry=context.deserialize(jsonArray.get(i),IndexDateEntry.class);
            indexDateEntryList.add(indexDateEntry);
        }
        indexDataSet.setIndexDateEntryList(indexDateEntryList);
        return indexDataSet;
    }

    public IndexDataSet parseJsonObjectIndexDataSetToIndexDataSet(JsonObject jsonObject){
        IndexDataSet indexDataSet=new IndexDataSet();
        // Absent keys leave the defaults: 0 for stationId and null for indexType.
        if(jsonObject.get("stationId")!= null) indexDataSet.setStationId(jsonObject.get("stationId").getAsInt());
        if(jsonObject.get("indexType")!= null) indexDataSet.setIndexType(jsonObject.get("indexType").getAsString());
        return indexDataSet;
    }

    /**
     * All seven keys are required, and a missing one throws. The time-base key is read as
     * "PollutantTimeBase" with a capital P, and an empty string is passed as the third constructor
     * argument.
     */
    public IndexValue parseJsonObjectToIndexValue(JsonObject jsonObject){
        IndexValue indexValue;
        String color=jsonObject.get("color").getAsString();
        String description=jsonObject.get("description").getAsString();
        String pollutant=jsonObject.get("pollutant").getAsString();
        int pollutantId=jsonObject.get("pollutantId").getAsInt();
        float value=jsonObject.get("value").getAsFloat();
        float index=jsonObject.get("index").getAsFloat();
        int pollutantTimeBase=jsonObject.get("PollutantTimeBase").getAsInt();
        indexValue=new IndexValue(pollutant,pollutantId,"",index,value,color,description,pollutantTimeBase);
        return indexValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order stationId, indexType, list must match the read order in the Parcel
        // constructor.
        dest.writeInt(this.stationId);
        dest.writeString(this.indexType);
        dest.writeTypedList(this.indexDateEntryList);
    }

    protected IndexDataSet(Parcel in) {
        this.stationId = in.readInt();
        this.indexType = in.readString();
        this.indexDateEntryList = in.createTypedArrayList(IndexDateEntry.CREATOR);
    }

    public static final Creator<IndexDataSet> CREATOR = new Creator<IndexDataSet>() {
        @Override
        public IndexDataSet createFromParcel(Parcel source) {
            return new IndexDataSet(source);
        }

        @Override
        public IndexDataSet[] newArray(int size) {
            return new IndexDataSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
