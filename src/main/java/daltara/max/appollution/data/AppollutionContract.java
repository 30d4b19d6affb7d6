/*
 * Defines the content URIs, MIME types and column names shared between a content provider for
 * `CONTENT_AUTHORITY` and its callers, with one nested `BaseColumns` class per table. Every table
 * class builds its URIs by appending its table name to `BASE_CONTENT_URI`. `LogInDetails` also has
 * builders that put an address, a flag or a date into path segments and query parameters, plus
 * parsers that read them back. The parsers depend on the exact segment positions the builders
 * produce, so a builder and its parser must change together.
 */
package daltara.max.appollution.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.format.Time;

public class AppollutionContract {

    public static final String CONTENT_AUTHORITY = "app.daltara.max.Kent.data.provider";

    /**
     * Every table URI below starts from this base, so changing the authority changes them all.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * `BaseColumns` supplies the `_ID` and `_COUNT` column names; the constants here add the
     * table-specific columns.
     */
    public static class AboutPollutants implements BaseColumns {

        public final static String TABLE_NAME = "AboutPollutants";

        /**
         * `CONTENT_TYPE` describes a cursor over many rows and `CONTENT_ITEM_TYPE` a single row;
         * for example this one yields vnd.android.cursor.dir/<authority>/AboutPollutants.
         */
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(TABLE_NAME)
                .build();
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon()
                .appendPath(TABLE_NAME).appendEncodedPath("Like")
                .build();

        public static final String COLUMN_PollId = "PollId";
        public static final String COLUMN_WhatIs = "WhatIs";
        public static final String COLUMN_Damage = "Damage";
        public static final String COLUMN_Where = "Wheree";
        public static final String COLUMN_Localization = "Localization";
        public static final String COLUMN_ImgName = "ImgName";


    }
    public static class LogInDetails implements BaseColumns {

        public final static String TABLE_NAME = "LogInDetails";

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(TABLE_NAME)
                .build();
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon()
                .appendPath(TABLE_NAME).appendEncodedPath("Like")
                .build();

        public static final String COLUMN_NICK_NAME = "NickName";
        public static final String COLUMN_USER_NAME = "UserName";
        public static final String COLUMN_PASSWORD = "Password";
        public static final String COLUMN_PORT = "Port";
        public static final String COLUMN_ADDRESS = "Address";
        public static final String COLUMN_ENVI_DATA_SOURCE = "EnviDataSource";
        public static final String COLUMN_IS_ENVISTA = "IsEnvista";

        public static Uri buildLogInDetailsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri buildUriWithLikeAddress(String addressString) {
            // `appendPath` encodes the address, so characters such as '/' become %2F and the whole
            // address stays one segment under the literal "LIKE".
            return CONTENT_URI.buildUpon().appendPath("LIKE").appendPath(addressString).build();
        }

        public static Uri buildUriWithLikeAddress_isEnvista(String addressString, Boolean isEnvista) {
            // The `Boolean` is unboxed here, so passing null throws a NullPointerException; true
            // maps to "1" and false to "0".
            String string_isEnvista = isEnvista ? "1" : "0";
            return CONTENT_URI.buildUpon().appendPath("LIKE")
                    .appendPath(addressString)
                    .appendQueryParameter(COLUMN_IS_ENVISTA, string_isEnvista)
                    .build();
        }
        public static Uri buildUriWithAddress(String addressString) {
            return CONTENT_URI.buildUpon().appendPath(addressString).build();
        }

        public static Uri buildUriWithAddress_isEnvista(String addressString, Boolean isEnvista) {
            String string_isEnvista = isEnvista ? "1" : "0";
            return CONTENT_URI.buildUpon()
                    .appendPath(addressString)
                    .appendQueryParameter(COLUMN_IS_ENVISTA, string_isEnvista)
                    .build();
        }

        public static String getAddressFromUri(Uri uri) {
            // Segment 0 is the table name, so segment 1 is the address only for URIs from
            // `buildUriWithAddress` or its `_isEnvista` variant; for LIKE URIs it is "LIKE". A URI
            // with fewer than two segments throws `IndexOutOfBoundsException`.
            return uri.getPathSegments().get(1);
        }

        public static Uri buildWeatherLocationWithDate(String locationSetting, long date) {
            // Path order is location then normalized milliseconds, which
            // `getLocationSettingFromUri` and `getDateFromUri` read back from segments 1 and 2.
            return CONTENT_URI.buildUpon().appendPath(locationSetting)
                    .appendPath(Long.toString(normalizeDate(date))).build();
        }

        public static String getLocationSettingFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static long getDateFromUri(Uri uri) {
            // Throws `NumberFormatException` when segment 2 is not a decimal long.
            return Long.parseLong(uri.getPathSegments().get(2));
        }

        public static Uri buildWeatherLocationWithStartDate(
                String locationSetting, long startDate) {
            long normalizedDate = normalizeDate(startDate);
            // The normalized date is stored under the query parameter named by `COLUMN_ADDRESS`,
            // which is the same name `getStartDateFromUri` reads.
            return CONTENT_URI.buildUpon().appendPath(locationSetting)
                    .appendQueryParameter(COLUMN_ADDRESS, Long.toString(normalizedDate)).build();
        }

        public static long getStartDateFromUri(Uri uri) {
            String dateString = uri.getQueryParameter(COLUMN_ADDRESS);
            // A missing or empty parameter yields 0 instead of an exception; a non-numeric value
            // still throws `NumberFormatException`.
            if (null != dateString && dateString.length() > 0)
                return Long.parseLong(dateString);
            else
                return 0;
        }

        /**
         * `Time.set` loads the instant and its zone offset, `getJulianDay` turns the instant into
         * a local day number, and `setJulianDay` moves the time to the start of that day and
         * returns its milliseconds. Any instant during one local day therefore maps to the same
         * value, so two timestamps taken hours apart on one day produce identical URIs.
         */
        static public long normalizeDate(long startDate) {
            // normalize the start date to the beginning of the day
            Time time = new Time();
            time.set(startDate);
            int julianDay = Time.getJulianDay(startDate, time.gmtoff);
            return time.setJulianDay(julianDay);
        }
    }

    /**
     * `COLUMN_RegionId` ties each station row to a region.
     */
    public static class LocationStations implements BaseColumns {

        public final static String TABLE_NAME = "LocationStations";

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(TABLE_NAME)
                .build();
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon()
                .appendPath(TABLE_NAME).appendEncodedPath("Like")
                .build();

        public static final String COLUMN_RegionId = "RegionId";
        public static final String COLUMN_StId = "StId";
        public static final String COLUMN_Name = "Name";
        public static final String COLUMN_Longitude = "Longitude";
        public static final String COLUMN_Latitude = "Latitude";



    }
    /**
     * Uses the same station columns as `LocationStations` but has no region column.
     */
    public static class FavoriteStations implements BaseColumns {

        public final static String TABLE_NAME = "FavoriteStations";

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(TABLE_NAME)
                .build();
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon()
                .appendPath(TABLE_NAME).appendEncodedPath("Like")
                .build();

        public static final String COLUMN_StId = "StId";
        public static final String COLUMN_Name = "Name";
        public static final String COLUMN_Longitude = "Longitude";
        public static final String COLUMN_Latitude = "Latitude";



    }



    public static class ExampleTables implements BaseColumns {

        public final static String TABLE_NAME = "ExampleTables";

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(TABLE_NAME)
                .build();
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon()
                .appendPath(TABLE_NAME).appendEncodedPath("Like")
                .build();

        public static final String COLUMN_StationName = "";
        public static final String COLUMN_StationId = "";



    }
}
