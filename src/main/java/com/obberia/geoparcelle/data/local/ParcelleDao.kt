/*
 * The storage contract for parcelles and their GPS points, keyed by parcelle id. ParcelleDao_Impl
 * implements it with SQL, and observerParcelles is the only method that streams: it emits the
 * whole parcelle list again after writes.
 */
package com.obberia.geoparcelle.data.local

import kotlinx.coroutines.flow.Flow

/**
 * Every method except observerParcelles suspends. observerParcelles returns a Flow instead.
 */
interface ParcelleDao {
    suspend fun deleteParcelle(parcelleId: String)

    suspend fun deletePoint(pointGps: PointGps)

    suspend fun deletePointsDe(parcelleId: String)

    suspend fun getParcelleAvecPoints(parcelleId: String): ParcelleAvecPoints?

    suspend fun getPoints(parcelleId: String): List<PointGps>

    suspend fun insertPoint(pointGps: PointGps): Long

    fun observerParcelles(): Flow<List<Parcelle>>

    suspend fun updateParcelle(parcelle: Parcelle)

    suspend fun upsertParcelle(parcelle: Parcelle)
}
