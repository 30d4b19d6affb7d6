/*
 * Caches every station's location with its region in the locations table and returns them ordered
 * by distance. A reload clears the table with deleteAllStationLocations, then inserts each station
 * again. As with favourites, all methods but close need open() first, since db is null until then.
 */
package daltara.max.appollution.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.data.AppollutionContract.LocationStations;

import java.util.ArrayList;
import java.util.List;

/**
 * Where every station of the regions is, kept from the last regions load.
 */
public class StationLocationDbAdapter {
    private final AppollutionDbHelper dbHelper;
    private SQLiteDatabase db;

    public StationLocationDbAdapter(Context context) {
        dbHelper = new AppollutionDbHelper(context);
    }

    public StationLocationDbAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Removes every row; AUTOINCREMENT ids carry on from the highest one used and are not reused.
     */
    public void deleteAllStationLocations() {
        db.delete(LocationStations.TABLE_NAME, null, null);
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long createStationLocation(Integer stationId, String name, double latitude, double longitude, Integer regionId) {
        ContentValues values = new ContentValues();
        values.put(LocationStations.COLUMN_StId, stationId);
        values.put(LocationStations.COLUMN_Name, name);
        values.put(LocationStations.COLUMN_Latitude, latitude);
        values.put(LocationStations.COLUMN_Longitude, longitude);
        values.put(LocationStations.COLUMN_RegionId, regionId);
        return db.insert(LocationStations.TABLE_NAME, null, values);
    }

    /**
     * Every station, the nearest to the given one first.
     */
    public List<Station> getAllStationLocationsSortedByDistanceFromStation(Station from) {
        List<Station> stations = new ArrayList<>();
        // No filter and no order: rows come back in whatever order SQLite gives, because the
        // distance sort happens afterwards.
        try (Cursor cursor = db.query(LocationStations.TABLE_NAME,
                new String[]{LocationStations.COLUMN_StId, LocationStations.COLUMN_Name, LocationStations.COLUMN_Latitude, LocationStations.COLUMN_Longitude, LocationStations.COLUMN_RegionId},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Reads by position station id, name, latitude, longitude and region id, which
                // must match the projection above.
                stations.add(new Station(cursor.getInt(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3), cursor.getInt(4)));
            }
        }
        // Passing the list's own size as the count asks for every station, not only the nearest
        // few.
        return Station.getClosestStationsSortedByDistance(from, stations, stations.size());
    }
}
