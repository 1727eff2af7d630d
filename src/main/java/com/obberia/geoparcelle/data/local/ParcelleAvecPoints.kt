/*
 * Room query result pairing one Parcelle with each PointGps whose parcelleId matches its id.
 */
package com.obberia.geoparcelle.data.local

import androidx.room.Embedded
import androidx.room.Relation

data class ParcelleAvecPoints(
    @Embedded val parcelle: Parcelle,
    @Relation(
        parentColumn = "id",
        entityColumn = "parcelleId"
    )
    val points: List<PointGps>
)
