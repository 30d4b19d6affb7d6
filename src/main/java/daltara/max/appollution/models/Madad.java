package daltara.max.appollution.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a pick list: a pollutant, index or report (madad: an index, a gauge), or a settings choice.
 */
public class Madad {
    private Integer madadId;
    private String madadName;
    private String madadDescription;
    private String madadTargets;

    public Madad(int madadId, String madadName) {
        this(madadId, madadName, "");
    }

    public Madad(int madadId, String madadName, String madadDescription) {
        this.madadId = madadId;
        this.madadName = madadName;
        this.madadDescription = madadDescription;
    }

    public static List<Integer> getPollIdList(List<Madad> madads) {
        List<Integer> pollIds = new ArrayList<>();
        for (Madad madad : madads) {
            pollIds.add(madad.getMadadId());
        }
        return pollIds;
    }

    public Integer getMadadId() {
        return madadId;
    }

    public String getMadadName() {
        return madadName;
    }

    public void setMadadName(String madadName) {
        this.madadName = madadName;
    }

    public String getMadadDescription() {
        return madadDescription;
    }

    public void setMadadDescription(String madadDescription) {
        this.madadDescription = madadDescription;
    }

    /**
     * The station categories the entry is drawn for, comma-separated; null for all.
     */
    public String getMadadTargets() {
        return madadTargets;
    }

    @NonNull
    @Override
    public String toString() {
        return "Madad{" + madadId + " " + madadName + " " + madadDescription + "}";
    }
}
