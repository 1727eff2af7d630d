package com.google.android.gms.location;

import android.location.Location;

/** Stand-in for Google Play services' LocationResult: the fix delivered to a callback. */
public final class LocationResult {
    private final Location lastLocation;

    public LocationResult(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
