/*
 * Room entity for one captured GPS vertex of a plot. Each row must reference an existing Parcelle
 * id and is deleted with that parcel by cascade. parcelleId is indexed so the parent-to-points
 * relation lookup does not scan the table. pointId 0 lets Room assign the key on insert.
 */
package com.obberia.geoparcelle.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "points_gps",
    foreignKeys = [ForeignKey(
        entity = Parcelle::class,
        parentColumns = ["id"],
        childColumns = ["parcelleId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("parcelleId")]
)
data class PointGps(
    @PrimaryKey(autoGenerate = true) val pointId: Long = 0,
    val parcelleId: String,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val accuracy: Float,
    val ordre: Int,
    val timestamp: Long
)
