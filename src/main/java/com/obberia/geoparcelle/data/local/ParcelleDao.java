package com.obberia.geoparcelle.data.local;

import async.Completion;

import stream.DataStream;

/**
 * Every method except observerParcelles takes a Completion and returns Object. observerParcelles
 * returns a DataStream instead.
 */
public interface ParcelleDao {
    Object deleteParcelle(String parcelleId, Completion completion);

    Object deletePoint(PointGps pointGps, Completion completion);

    Object deletePointsDe(String parcelleId, Completion completion);

    Object getParcelleAvecPoints(String parcelleId, Completion completion);

    Object getPoints(String parcelleId, Completion completion);

    Object insertPoint(PointGps pointGps, Completion completion);

    DataStream observerParcelles();

    Object updateParcelle(Parcelle parcelle, Completion completion);

    Object upsertParcelle(Parcelle parcelle, Completion completion);
}
