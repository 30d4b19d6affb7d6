package daltara.max.appollution.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import daltara.max.appollution.R;

import java.util.Arrays;
import java.util.List;

/**
 * What the map draws now: the pollutant (or index) id and name, the mode, and the station categories it is drawn
 * for. Screens opened from the map get it to show the same.
 */
public class PollutantModeDrawMap implements Parcelable {
    private int pollutantId;
    private String name = "";
    private DrawMapMode drawMapMode = DrawMapMode.Index;
    @Nullable
    private List<String> categoriesList;
    private boolean physicalStation = true;

    public PollutantModeDrawMap() {
        this(321, "");
    }

    public PollutantModeDrawMap(int pollutantId, String name) {
        this.pollutantId = pollutantId;
        this.name = name;
    }

    public void initialise(int pollutantId, String name, DrawMapMode drawMapMode, @Nullable String targets) {
        this.pollutantId = pollutantId;
        this.name = name;
        this.drawMapMode = drawMapMode;
        this.categoriesList = targets == null ? null : Arrays.asList(targets.split(","));
    }

    public int getPollutantId() {
        return pollutantId;
    }

    public String getName() {
        return name;
    }

    public DrawMapMode getDrawMapMode() {
        return drawMapMode;
    }

    @Nullable
    public List<String> getCategoriesList() {
        return categoriesList;
    }

    /**
     * False for a point that is no station (the forecast of a map tap).
     */
    public void setPhysicalStation(Boolean physicalStation) {
        this.physicalStation = physicalStation;
    }

    public static class Utils {
        /**
         * The mode of a map's mode button.
         */
        public static DrawMapMode initDrawMapMode(int buttonResId) {
            if (buttonResId == R.id.btMezahmim) return DrawMapMode.Pollutants;
            if (buttonResId == R.id.btMeteo) return DrawMapMode.Meteo;
            if (buttonResId == R.id.btDailySummary) return DrawMapMode.DailySummary;
            if (buttonResId == R.id.btForecast) return DrawMapMode.Forecast;
            if (buttonResId == R.id.btWater) return DrawMapMode.Water;
            if (buttonResId == R.id.btWaterIndex) return DrawMapMode.WaterIndex;
            return DrawMapMode.Index;
        }

        /**
         * The draw map for a menu rebuilt for the other station kind: the menu's entry of the same pollutant, or
         * its first entry when it has none, with the mode and station kind kept.
         */
        public static PollutantModeDrawMap getInversePollutantModeDrawMap(PollutantModeDrawMap pollutantModeDrawMap, List<Madad> menu) {
            Madad madad = menu.get(0);
            for (Madad item : menu) {
                if (item.getMadadId() == pollutantModeDrawMap.getPollutantId()) {
                    madad = item;
                }
            }
            PollutantModeDrawMap inverse = new PollutantModeDrawMap();
            inverse.initialise(madad.getMadadId(), madad.getMadadName(), pollutantModeDrawMap.getDrawMapMode(), madad.getMadadTargets());
            inverse.setPhysicalStation(pollutantModeDrawMap.physicalStation);
            return inverse;
        }
    }

    protected PollutantModeDrawMap(Parcel in) {
        pollutantId = in.readInt();
        name = in.readString();
        drawMapMode = DrawMapMode.valueOf(in.readString());
        categoriesList = in.createStringArrayList();
        physicalStation = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pollutantId);
        dest.writeString(name);
        dest.writeString(drawMapMode.name());
        dest.writeStringList(categoriesList);
        dest.writeByte((byte) (physicalStation ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PollutantModeDrawMap> CREATOR = new Creator<PollutantModeDrawMap>() {
        @Override
        public PollutantModeDrawMap createFromParcel(Parcel in) {
            return new PollutantModeDrawMap(in);
        }

        @Override
        public PollutantModeDrawMap[] newArray(int size) {
            return new PollutantModeDrawMap[size];
        }
    };
}
