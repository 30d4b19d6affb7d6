/*
 * Creates the SQLite database and its two tables the first time it is opened; both adapters get
 * their connections through this helper, which owns the open database.
 */
package daltara.max.appollution.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import daltara.max.appollution.data.AppollutionContract.FavoriteStations;
import daltara.max.appollution.data.AppollutionContract.LocationStations;

/**
 * The app's database: the stations' locations and the favourite stations and places (AppollutionContract).
 */
public class AppollutionDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "appollution.db";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the file and calls onUpgrade
     * only when this one is higher.
     */
    private static final int DATABASE_VERSION = 1;

    public AppollutionDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the database file does not exist yet. Each table's _ID is an AUTOINCREMENT
     * key, so sorting by _ID gives the order in which rows were inserted.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + LocationStations.TABLE_NAME + " ("
                + LocationStations._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + LocationStations.COLUMN_RegionId + " INTEGER, "
                + LocationStations.COLUMN_StId + " INTEGER, "
                + LocationStations.COLUMN_Name + " TEXT, "
                + LocationStations.COLUMN_Longitude + " REAL, "
                + LocationStations.COLUMN_Latitude + " REAL)");
        // Unlike the locations table, the favourites table has no region column.
        db.execSQL("CREATE TABLE " + FavoriteStations.TABLE_NAME + " ("
                + FavoriteStations._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FavoriteStations.COLUMN_StId + " INTEGER, "
                + FavoriteStations.COLUMN_Name + " TEXT, "
                + FavoriteStations.COLUMN_Longitude + " REAL, "
                + FavoriteStations.COLUMN_Latitude + " REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
