/*
 * Stores StatutTransmission as its enum constant name and reads it back with valueOf.
 */
package com.obberia.geoparcelle.data.local;

public final class Converters {
    public final String statutToString(StatutTransmission s) {
        return s.name();
    }

    public final StatutTransmission stringToStatut(String s) {
        // An unknown name throws IllegalArgumentException, and null throws NullPointerException.
        return StatutTransmission.valueOf(s);
    }
}
