package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location callback (a host these machines lack).
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
