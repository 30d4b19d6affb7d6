/*
 * Keeps the user's favourites as rows of the favourites table. A caller opens the adapter to get a
 * writable connection, inserts, deletes or lists rows, and then closes it. Every method but close
 * needs open() to have run first, because db stays null until then.
 */
package daltara.max.appollution.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.data.AppollutionContract.FavoriteStations;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites: stations, and places (their id is ConstAppollution.InvalidValue) given a name.
 */
public class StationFavDbAdapter {
    private final AppollutionDbHelper dbHelper;
    private SQLiteDatabase db;

    public StationFavDbAdapter(Context context) {
        dbHelper = new AppollutionDbHelper(context);
    }

    public StationFavDbAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the connection the helper holds; a later open() gets a new one.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Returns the new row id, or -1 when the insert fails; nothing here checks for an existing
     * favourite with the same name.
     */
    public long createStationFav(Integer stationId, String name, Location location) {
        ContentValues values = new ContentValues();
        values.put(FavoriteStations.COLUMN_StId, stationId);
        values.put(FavoriteStations.COLUMN_Name, name);
        values.put(FavoriteStations.COLUMN_Latitude, location.getLatitude());
        values.put(FavoriteStations.COLUMN_Longitude, location.getLongitude());
        return db.insert(FavoriteStations.TABLE_NAME, null, values);
    }

    /**
     * Matches on the name alone, so all rows sharing that name go together; true when at least one
     * row was removed.
     */
    public boolean deleteStationFavByName(String name) {
        return db.delete(FavoriteStations.TABLE_NAME, FavoriteStations.COLUMN_Name + " = ?", new String[]{name}) > 0;
    }

    /**
     * The favourites in the order they were added, as stations with id, name and location.
     */
    public List<Station> getAllStationFavs() {
        List<Station> stations = new ArrayList<>();
        // Sorting by _ID gives insertion order. Columns are read by position, so the projection
        // order must match the indices 0 to 3 used below.
        try (Cursor cursor = db.query(FavoriteStations.TABLE_NAME,
                new String[]{FavoriteStations.COLUMN_StId, FavoriteStations.COLUMN_Name, FavoriteStations.COLUMN_Latitude, FavoriteStations.COLUMN_Longitude},
                null, null, null, null, FavoriteStations._ID)) {
            while (cursor.moveToNext()) {
                stations.add(new Station(cursor.getInt(0), cursor.getString(1), new Location(cursor.getDouble(2), cursor.getDouble(3))));
            }
        }
        return stations;
    }
}
