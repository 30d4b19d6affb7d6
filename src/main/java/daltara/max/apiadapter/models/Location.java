/*
 * An immutable latitude/longitude pair that travels between Android components as a Parcelable.
 * isEmpty treats the exact point 0,0 as no position, so a real reading at that point also counts
 * as empty.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A station's or a favourite's position. 0,0 means no position.
 */
public class Location implements Parcelable {
    private double latitude;
    private double longitude;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isEmpty() {
        return latitude == 0 && longitude == 0;
    }

    @Override
    public String toString() {
        // Plain "lat,lng" text: 1.5 and -2.25 give "1.5,-2.25".
        return latitude + "," + longitude;
    }

    protected Location(Parcel in) {
        // Latitude is read first, matching writeToParcel.
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
