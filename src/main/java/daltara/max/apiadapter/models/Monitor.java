/*
 * Models one measuring channel of a station: its identity fields, display texts and units, its
 * latest reading, and two series of readings, all packed into an Android Parcel. Series are filled
 * from DataSet date entries by taking each entry's reading for one channel. A series can be
 * regrouped into coarser time steps by averaging fixed-size chunks through MonitorValue. Static
 * helpers decide whether a monitor is fit to show, find a describing monitor across regions and
 * stations, or build placeholders. Ordering puts inactive monitors first and otherwise defers to
 * MonitorValue ordering of the latest readings. Several getters and helpers change the object they
 * act on, so callers see the stored state change.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.PollutantUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class Monitor implements Cloneable, Parcelable, Comparable<Monitor> {
    /**
     * Main series of readings; the setters and the Parcel constructor can replace the list object,
     * while clearing and chunking change it in place.
     */
    private List<MonitorValue> monitorValuesList = new ArrayList<MonitorValue>();
    /**
     * Second series kept beside the main one; it is filled from a DataSet the same way, cleared
     * with it and parcelled after it.
     */
    private List<MonitorValue> monitorValuesListRunningAvg = new ArrayList<MonitorValue>();
    @Nullable
    public MonitorRangeInfo monitorRangeInfo = null;
    /**
     * Latest reading; may be null, which both isMonitorToShow and compareTo check before using it.
     */
    private MonitorValue monitorLatestValue;
    private int channelId;
    private int typeId;
    private int pollutantId;
    private String alias;
    private String name;
    private boolean active;
    private String description;
    private String units;

    public Monitor() {
        monitorValuesList = new ArrayList<MonitorValue>();
    }

    /**
     * Copies identity fields and units, wraps the latest reading in a new MonitorValue and the
     * main series in a new ArrayList, so the list is separate but its MonitorValue elements are
     * the same objects. A source with no latest reading yields a copy whose latest reading is a
     * non-null no-data value.
     */
    public Monitor(Monitor monitor) {
        if (monitor == null) {
            new Monitor();
            return;
        }
        setActive(monitor.isActive());
        setChannelId(monitor.getChannelId());
        setName(monitor.getName());
        setAlias(monitor.getAlias());
        setPollutantId(monitor.getPollutantId());
        setTypeId(monitor.getTypeId());
        setUnits(monitor.getUnits());
        setMonitorLatestValue(new MonitorValue(monitor.getMonitorLatestValue()));
        setMonitorValuesList(new ArrayList<MonitorValue>(monitor.getMonitorValuesList()));
    }


    /**
     * Walks regions, then their stations, in list order and returns the first active monitor with
     * the given pollutant id. For an index pollutant it skips the search and returns an inactive
     * placeholder with AQI units. If no active match exists it returns an inactive placeholder
     * with empty units. The result is never null, but every placeholder is inactive, so
     * isMonitorToShow rejects it.
     */
    @NonNull
    static public Monitor getMonitorForDescription(List<Region> regions, int pollutantID) {
        boolean isIndex = PollutantUtils.isIndexPollutant(pollutantID);
        if (!isIndex) {
            for (Region region : regions) {
                List<Station> stationList = region.getStationsList();
                for (Station station : stationList) {
                    Monitor monitor = station.getMonitorByPollutantId(pollutantID);
                    if (monitor != null && monitor.isActive() == true) {
                        return monitor;
                    }
                }
            }
            Monitor monitor = new Monitor();
            monitor.setActive(false);
            monitor.setUnits("");
            monitor.setName("{}");
            return monitor;
        } else {
            Monitor monitor = new Monitor();
            monitor.setActive(false);
            monitor.setUnits("AQI");
            monitor.setName("Index");
            monitor.setPollutantId(321);
            return monitor;

        }

    }

    /**
     * Unset numeric fields stay 0 and active stays false; units must be non-null because setUnits
     * trims them.
     */
    public Monitor(String name, String units, Integer pollutantId) {
        this.name = name;
        this.pollutantId = pollutantId;
        setUnits(units);
    }

    /**
     * Every boxed argument is unboxed into a primitive field, so each must be non-null.
     */
    public Monitor(String name, String alias, String units, Integer channelId, Boolean active, Integer pollutantId, Integer typeId) {
        this.active = active;
        this.channelId = channelId;
        this.alias = alias;
        this.name = name;
        this.pollutantId = pollutantId;
        this.typeId = typeId;
        setUnits(units);
        this.monitorValuesList = new ArrayList<MonitorValue>();
    }

    /**
     * A monitor qualifies only if it is active, has a nonzero pollutant id and has a latest
     * reading. With forceShow that is enough; otherwise the reading must also be valid and differ
     * from the -9999 no-data value. Example: active, pollutant 5, latest value -9999 marked valid
     * gives true with forceShow and false without it.
     */
    public static boolean isMonitorToShow(Monitor monitor, Boolean forceShow) {
        if (monitor == null) {
            return false;
        }
        if (monitor.isActive() && monitor.getPollutantId() != 0 && monitor.getMonitorLatestValue() != null) {
            if (forceShow) {
                return true;
            } else {
                if (monitor.getMonitorLatestValue().isValid() == true && monitor.getMonitorLatestValue().getValue() != -9999.0F) {
                    return true;
                }
            }
        }
        return false;
    }


    public boolean isMonitorGoodToShow(Boolean forceShow) {

        return isMonitorToShow(this, forceShow);
    }

    /**
     * Any pollutant id in the exclusion list rejects the monitor before the normal display checks
     * run; a null list means no exclusions.
     */
    public boolean isMonitorGoodToShow(Boolean forceShow, @Nullable List<Integer> excludedPollutants) {
        if (excludedPollutants != null) {
            for (Integer excludeId : excludedPollutants) {
                if (pollutantId == excludeId) {
                    return false;
                }

            }
        }

        return isMonitorToShow(this, forceShow);
    }

    /**
     * Pollutant ids in this fixed set are displayed with decimals by MonitorValue; every other id
     * is shown rounded to a whole number.
     */
    public Boolean isMonitorValueAsFloat() {

        switch (getPollutantId()) {
            case 15:
            case 19:
            case 37:
            case 51:
            case 53:
            case 56:
            case 57:
            case 58:
            case 61:
            case 62:
            case 63:
            case 64:
            case 67:
            case 68:
            case 69:
            case 70:
                return true;

        }
        return false;
    }

    /**
     * Membership test against the shared redirect id list in Const.Pollutants.
     */
    public Boolean isRedirectMonitor() {
        return Const.Pollutants.redirectMonitorList.contains(this.getPollutantId());
    }

    /**
     * Regroups the main series into chunks of new_range_minutes / instant_minutes readings and
     * replaces it with one averaged MonitorValue per chunk; it changes and returns the same
     * Monitor. Example: 60 and 10 give chunks of 6, so 14 readings become chunks 0-5, 6-11 and
     * 12-13, three values. Each result is its chunk's first MonitorValue object overwritten with
     * the average, so elements of the old list change too.
     */
    public static Monitor convertMonitorToXMinuteTimeBase(Monitor monitor, Integer new_range_minutes, int instant_minutes) {
        List<MonitorValue> monitorValueNew = new ArrayList<MonitorValue>();
        int i;
        int size = monitor.getMonitorValuesList().size();
        int subListSize = new_range_minutes / instant_minutes;
        for (i = 0; i< size; i+=subListSize) {

            MonitorValue monitorValue = new MonitorValue();
            try {
                // A full-length subList past the end throws IndexOutOfBoundsException, which sends
                // the final partial chunk to the catch below.
                monitorValue = MonitorValue.convertMonitorValueListOfHourTo1HTimeBase(monitor.getMonitorValuesList().subList(i,  i+subListSize));
                monitorValueNew.add(monitorValue);
            } catch (IndexOutOfBoundsException e) {
                // last, shorter chunk: take whatever values remain
                monitorValue = MonitorValue.convertMonitorValueListOfHourTo1HTimeBase(monitor.getMonitorValuesList().subList(i,  monitor.getMonitorValuesList().size()));
                monitorValueNew.add(monitorValue);
            }
        }
        monitor.setMonitorValuesList(monitorValueNew);
        return monitor;

    }



    /**
     * Empties both series in place and returns the same monitor; a list shared with another
     * holder, for example after clone, is emptied for that holder too.
     */
    static public Monitor clearMonitorsValuesList(Monitor monitor) {
        if (monitor.getMonitorValuesList() != null && monitor.getMonitorValuesList().size() > 0) {
            monitor.getMonitorValuesList().clear();
        }
        if (monitor.getMonitorValuesListRunningAvg() != null && monitor.getMonitorValuesListRunningAvg().size() > 0) {
            monitor.getMonitorValuesListRunningAvg().clear();
        }
        return monitor;
    }

    public Monitor clearMonitorsValuesList() {
        return clearMonitorsValuesList(this);
    }

    public List<MonitorValue> getMonitorValuesList() {
        return monitorValuesList;
    }

    public void setMonitorValuesList(List<MonitorValue> monitorValuesList) {
        this.monitorValuesList = monitorValuesList;
    }

    /**
     * Appends one MonitorValue per date entry, each holding that entry's reading for channelId.
     * Existing items are kept, while a null dataSet replaces the list with an empty one.
     */
    public void setMonitorValuesList(DataSet dataSet, int channelId) {
        if (dataSet == null) {
            monitorValuesList = new ArrayList<MonitorValue>();
            return;
        }
        if (monitorValuesList == null) {
            monitorValuesList = new ArrayList<MonitorValue>();
        }
        for (DateEntry dateEntry : dataSet.dateEntryList) {
            MonitorValue monitorValue = new MonitorValue(dateEntry, channelId);
            monitorValuesList.add(monitorValue);
        }

    }

    public List<MonitorValue> getMonitorValuesListRunningAvg() {
        return monitorValuesListRunningAvg;
    }

    public void setMonitorValuesListRunningAvg(List<MonitorValue> monitorValuesListRunningAvg) {
        this.monitorValuesListRunningAvg = monitorValuesListRunningAvg;
    }

    /**
     * Same as the main-series overload but for the second series; it appends to the existing list
     * field, which the initializer and the Parcel constructor create.
     */
    public void setMonitorValuesListRunningAvg(DataSet dataSet, int channelId) {
        if (dataSet == null) {
            monitorValuesListRunningAvg = new ArrayList<MonitorValue>();
            return;
        }
        for (DateEntry dateEntry : dataSet.dateEntryList) {
            MonitorValue monitorValue = new MonitorValue(dateEntry, channelId);
            monitorValuesListRunningAvg.add(monitorValue);
        }
    }


    @Nullable
    public MonitorValue getMonitorLatestValue() {
        return monitorLatestValue;
    }

    public void setMonitorLatestValue(MonitorValue monitorLatestValue) {
        this.monitorLatestValue = monitorLatestValue;
    }


    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public Boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }


    /**
     * Fallback chain: alias, then description, then name; null or the text "null" in any case
     * counts as unset. getDescription is only called when description is set, so the two getters
     * cannot recurse into each other.
     */
    public String getAlias() {
        if (alias != null && !alias.equalsIgnoreCase("null")) {
            return alias;
        } else if (description != null && !description.equalsIgnoreCase("null")) {
            return getDescription();
        } else {
            return getName();
        }
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Mirror of getAlias: description, then alias, then name, with the same rule for unset values.
     */
    public String getDescription() {
        if (description != null && !description.equalsIgnoreCase("null")) {
            return description;
        } else if (alias != null && !alias.equalsIgnoreCase("null")) {
            return getAlias();
        } else {
            return getName();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPollutantId() {
        return pollutantId;
    }

    /**
     * null is stored as 0, which isMonitorToShow treats as having no pollutant.
     */
    public void setPollutantId(Integer pollutantId) {
        if (pollutantId == null) {
            this.pollutantId = 0;
        } else {
            this.pollutantId = pollutantId;
        }

    }

    public Integer getTypeId() {
        return typeId;
    }


    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    /**
     * Writes the normalized units back to the field. Without brackets it trims and collapses runs
     * of spaces, e.g. "  mg   m3 " becomes "mg m3"; with brackets it only trims. Null units give
     * empty text.
     */
    public String getUnits() {
        String units = "";
        if (this.units != null) {
            if (this.units.contains("[")) {
                this.units = this.units.trim().replaceAll(Pattern.quote("["), "[");
                this.units = this.units.trim().replaceAll(Pattern.quote("]"), "]");
            } else {
                this.units = this.units.trim().replaceAll(" +", " ");
            }
            units = this.units;
        }


        return units;
    }

    /**
     * Wraps the raw field without normalizing; a null field gives "[null]" through string
     * concatenation.
     */
    public String getUnitsWithBrackets() {
        return "[" + this.units + "]";
    }

    /**
     * Strips every square bracket and stores the result, so later getUnits and
     * getUnitsWithBrackets see the stripped text.
     */
    public String getUnitsWithOutBrackets() {
        String units = "";
        if (this.units != null) {
            this.units = this.units.trim().replaceAll(Pattern.quote("["), "");
            this.units = this.units.replaceAll(Pattern.quote("]"), "");
            units = this.units;
        }
        return units;
    }

    /**
     * Trims and collapses repeated spaces; a null argument throws because trim is called on it.
     */
    public void setUnits(String units) {
        this.units = units.trim().replaceAll(" +", " ");
    }

    @Override
    public String toString() {

        return name;
    }

    /**
     * Shallow copy from Object.clone: both series lists and the latest reading are shared with the
     * original.
     */
    @Override
    public Monitor clone() throws CloneNotSupportedException {


        return (Monitor) super.clone();
    }


    public static final Creator<Monitor> CREATOR = new Creator<Monitor>() {
        @Override
        public Monitor createFromParcel(Parcel in) {
            return new Monitor(in);
        }

        @Override
        public Monitor[] newArray(int size) {
            return new Monitor[size];
        }
    };

    /**
     * Field order here must match the Parcel constructor exactly, because Parcel reads values back
     * by position; active travels as one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(channelId);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(description);
        dest.writeByte((byte) (active ? 1 : 0));     //if active == true, byte == 1
        dest.writeInt(typeId);
        dest.writeInt(pollutantId);
        dest.writeString(units);
        dest.writeList(monitorValuesList);
        dest.writeList(monitorValuesListRunningAvg);
        dest.writeParcelable(monitorLatestValue, i);
    }

    protected Monitor(Parcel in) {
        channelId = in.readInt();
        name = in.readString();
        alias = in.readString();
        description = in.readString();
        active = in.readByte() != 0; // active == true if byte == 1
        typeId = in.readInt();
        pollutantId = in.readInt();
        units = in.readString();
        // readList appends into an existing list, so each series gets a new empty list first.
        monitorValuesList = new ArrayList<>();
        in.readList(monitorValuesList, MonitorValue.class.getClassLoader());
        monitorValuesListRunningAvg = new ArrayList<>();
        in.readList(monitorValuesListRunningAvg, MonitorValue.class.getClassLoader());
        monitorLatestValue = in.readParcelable(MonitorValue.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * equals is not overridden, so it returns 0 for the same object. Two active monitors order by
     * their latest readings, with a missing reading lowest. An inactive monitor ranks below an
     * active one, and two inactive ones tie.
     */
    @Override
    public int compareTo(Monitor monitor) {
        if (this.equals(monitor)) {
            return 0;
        }
        if (this.isActive() && monitor.isActive()) {
            if (this.getMonitorLatestValue() == null) {
                return -1;
            } else if (monitor.getMonitorLatestValue() == null) {
                return 1;
            } else {
                return this.getMonitorLatestValue().compareTo(monitor.getMonitorLatestValue());
            }


        } else if (!this.isActive() && !monitor.isActive()) {
            return 0;
        } else if (!this.isActive()) {
            return -1;
        } else if (!monitor.isActive()) {
            return 1;
        }
        return 0;
    }
}
