/*
 * Picks the dashboard fragment subclass for a data-source resource name in two steps: the name is
 * first mapped to a numeric type, and the type then selects the fragment. In the public method
 * "HoChiMinh" and "IsraelMeteo" give the Meteo dashboard, while "Bangkok" and "IsraelFloods" give
 * the Floods one. Any other name falls back to the scrolling dashboard or FragmentAboutTahana,
 * depending on an AppConfig flag. The private id-based method maps the names differently and
 * returns null for unmatched ones. The DashboardType enum labels the three dashboard kinds.
 */
package daltara.max.appollution.modules.stationDashboard;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.models.PollutantModeDrawMap;

import org.jetbrains.annotations.Nullable;

public class StationDashboardFactory {
    /**
     * toString returns the label passed to the constructor, which equals the constant's own name.
     */
    public enum DashboardType {
        Index("Index"),
        Meteo("Meteo"),
        Floods("Floods");
        private String dashboardName;
        DashboardType(String s) {
            this.dashboardName = s;
        }

        @Override
        public String toString() {
            return this.dashboardName;
        }
    }
    protected DashboardType dashboardType;
    private StationDashboardFactory (DashboardType dashboardType) {
        this.dashboardType = dashboardType;
    }

    /**
     * Example: "Bangkok" sets types to 2, and the case falls through to the Floods fragment; an
     * unknown name keeps -1 and reaches default. A null resourceName throws, since switching on a
     * null String does.
     */
    public static StationDashboardBaseFragment getStationDashboard(String resourceName, Station station, @Nullable PollutantModeDrawMap pollutantMode) {
        int types = -1;
        switch (resourceName) {
            case "HoChiMinh":
                types = 1;
                break;
            case "IsraelMeteo":
                types = 1;
                break;
            case "Bangkok":
                types = 2;
                break;
            case "IsraelFloods":
                types = 3;
                break;
        }

        switch(types) {
            case 1: // Meteo
                return FragmentAboutTahanaMeteo.newInstance(station, pollutantMode);
            case 2: // Bangkok
            case 3: // Floods
                return StationDashboardFloodsFragment.newInstance(station, pollutantMode);
            default:
                if (AppConfig.Companion.isUseNewDashboard()) {
                    return StationDashboardScrollVerticalFragment.newInstance(station, pollutantMode);
                }
                else {
                    return FragmentAboutTahana.newInstance(station, pollutantMode);
                }
        }
    }

    /**
     * Here "IsraelFloods" maps to 2 alongside "Bangkok", and a name with no case returns null,
     * which callers must handle.
     */
    private static StationDashboardBaseFragment getStationDashboard(String resourceName, int stationId) {
        int types = -1;
        switch (resourceName) {
            case "IsraelMeteo":
                types = 1;
                break;
            case "Bangkok":
                types = 2;
                break;
            case "IsraelFloods":
                types = 2;
                break;
        }

        switch(types) {
            case 1: // Meteo
                return FragmentAboutTahanaMeteo.newInstance(stationId);
            case 2: // Bangkok, Floods
                return StationDashboardFloodsFragment.newInstance(stationId);
        }
        return null;
    }
}
