/*
 * Keeps the adapter's settings in static fields, so every caller reads one shared configuration.
 * Either init or the constructor writes them through the setters. The constructor sets only the
 * endpoint, credentials, data source, flavor and station range, leaving the other values as they
 * were. Several setters replace a null argument with a default, so those getters keep returning a
 * number.
 */
package daltara.max.apiadapter;

import androidx.annotation.NonNull;

import daltara.max.apiadapter.security.AuthHeader;

import org.jetbrains.annotations.NotNull;

public final class EnviApi {

    private static String version = "1.0.35";

    private static String apiEndpoint;
    private static AuthHeader authHeader;
    private static String dataSource;
    private static String flavor;

    /**
     * Starts at 365 × 24 = 8760 hours; its setter stores null unchanged, unlike the other numeric
     * setters.
     */
    private static Integer hoursBackLatestData_IndexStation = 365 * 24;

    /**
     * Stays -1 until set; setDefaultDataTimeBase turns a null argument into 60, not back to -1.
     */
    private static Integer defaultDataTimeBase = -1;
    private static Integer oldStationRangeMinutes = 3;
    private static Integer unitConvertionIds = -1;


    /**
     * Creating an instance only writes the shared static fields, so with two instances built from
     * different arguments, the settings of the last one win.
     */
    public EnviApi(
            @NonNull final String aApiEndpoint,
            @NonNull final AuthHeader aAuthHeader,
            @NonNull final String aDataSource,
            @NonNull final String aFlavor,
            @NonNull final Integer aOldStationRangeMinutes) {
        setApiEndpoint(aApiEndpoint);
        setCredentials(aAuthHeader);
        setDataSource(aDataSource);

        setFlavor(aFlavor);
        setOldStationRangeMinutes(aOldStationRangeMinutes);
    }

    /**
     * The endpoint, credentials, data source and flavor stay null until this method or the
     * constructor sets them.
     */
    public static void init(
            @NonNull final String aApiEndpoint,
            @NonNull final AuthHeader aAuthHeader,
            @NonNull final String aDataSource,
            @NonNull final String aFlavor,
            @NonNull final Integer aLatestDataInterval,
            @NonNull final Integer aDesiredDataInterval,
            @NonNull final Integer aOldStationRangeMinutes,
            @NotNull Integer aUnitConvertionIds
    ) {
        setApiEndpoint(aApiEndpoint);
        setCredentials(aAuthHeader);
        setDataSource(aDataSource);

        setFlavor(aFlavor);
        setHoursBackLatestData_IndexStation(aLatestDataInterval);
        setDefaultDataTimeBase(aDesiredDataInterval);
        setOldStationRangeMinutes(aOldStationRangeMinutes);
        setUnitConvertionIds(aUnitConvertionIds);

    }


    public static String getAdapterVersion() {
        return version;
    }

    public static String getApiEndpoint() {
        return apiEndpoint;
    }

    public static String getDataSource() {
        return dataSource;
    }

    public static AuthHeader getAuthHeader() {
        return authHeader;
    }

    public static void setDataSource(String aDataSource) {
        dataSource = aDataSource;
    }

    public static void setApiEndpoint(String aApiEndpoint) {
        apiEndpoint = aApiEndpoint;
    }

    public static void setCredentialsBasic(String aUserName, String aPassword) {
        authHeader = new AuthHeader(aUserName, aPassword);
    }

    public static void setCredentialsToken(String aToken) {
        // Stores the token as the first AuthHeader argument, with an empty second one.
        authHeader = new AuthHeader(aToken, "");
    }

    public static void setCredentials(AuthHeader aAuthHeader) {
        authHeader = aAuthHeader;
    }

    public static String getFlavor() {
        return flavor;
    }

    public static void setFlavor(String flavor) {
        EnviApi.flavor = flavor;
    }

    public static Integer getOldStationRangeMinutes() {
        return oldStationRangeMinutes;
    }

    public static void setOldStationRangeMinutes(Integer oldRangeMinutes) {
        // Null restores the starting value of 3 minutes, which MonitorValueComparator reads as its
        // recency window.
        oldStationRangeMinutes = oldRangeMinutes != null ? oldRangeMinutes : 3;
    }

    public static Integer getHoursBackLatestData_IndexStation() {
        return hoursBackLatestData_IndexStation;
    }

    public static void setHoursBackLatestData_IndexStation(Integer hoursBackLatestData_IndexStation) {
        EnviApi.hoursBackLatestData_IndexStation = hoursBackLatestData_IndexStation;
    }

    public static Integer getDefaultDataTimeBase() {
        return defaultDataTimeBase;
    }

    public static void setDefaultDataTimeBase(Integer defaultTimeBase) {
        defaultDataTimeBase = defaultTimeBase != null ? defaultTimeBase : 60;
    }

    public static Integer getUnitConvertionIds() {
        return unitConvertionIds;
    }

    public static void setUnitConvertionIds(Integer unitConvertionIds) {
        // Null falls back to -1, the same value the field starts with.
        EnviApi.unitConvertionIds = unitConvertionIds != null ? unitConvertionIds : -1;
    }


}
