package com.google.android.gms.location;

/** Stand-in for Google Play services' location priorities. */
public final class Priority {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {
    }
}
