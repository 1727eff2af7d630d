package model;

/** A WGS84 position in degrees, with its altitude in metres. */
public final class GeoPoint2 {
    public final double latitude;
    public final double longitude;
    public final double altitude;

    public GeoPoint2(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }
}
