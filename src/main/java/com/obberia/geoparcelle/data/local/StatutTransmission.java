package com.obberia.geoparcelle.data.local;

/** Transmission state of a parcelle's report. */
public enum StatutTransmission {
    NON_ENVOYE
}
