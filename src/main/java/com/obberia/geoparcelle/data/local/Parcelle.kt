/*
 * Room entity for one surveyed plot in the parcelles table, keyed by a caller-supplied string id;
 * surfaceHa divides the stored square metres by 10 000, so 25 000 m² reads as 2.5 ha.
 */
package com.obberia.geoparcelle.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "parcelles")
data class Parcelle(
    @PrimaryKey val id: String,
    val nom: String,
    val dateCreation: Long,
    val surfaceM2: Double = 0.0,
    val perimetreM: Double = 0.0,
    val altitudeMoyenneM: Double = 0.0,
    val statut: StatutTransmission = StatutTransmission.NON_ENVOYE,
    val note: String = ""
) {
    /** Surface en hectares */
    val surfaceHa: Double get() = surfaceM2 / 10_000.0
}
