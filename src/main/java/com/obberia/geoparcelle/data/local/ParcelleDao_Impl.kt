/*
 * Implements ParcelleDao with raw SQL through the Room database's open helper. Reads go through
 * read and writes go through write, and both switch to the IO dispatcher. write commits only when
 * its block returns normally. observerParcelles runs its query again on each emission of the
 * invalidation tracker's version, and that is how writes reach observers. Rows are mapped by
 * column name, and statut passes through Converters in both directions.
 */
package com.obberia.geoparcelle.data.local

import android.database.Cursor
import androidx.room.RoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import sqlite.SqlDatabase

/**
 * SQL over the parcelles and points tables that AppDatabase_Impl creates. Each call runs on the IO
 * dispatcher; writes run in a transaction, whose end tells the invalidation tracker.
 */
class ParcelleDao_Impl(private val __db: RoomDatabase) : ParcelleDao {
    private val __converters = Converters()

    /**
     * No transaction is opened here, so getParcelleAvecPoints runs its two queries as separate
     * statements.
     */
    private suspend fun <T> read(block: SqlDatabase.() -> T): T =
        withContext(Dispatchers.IO) { __db.openHelper.database.block() }

    private suspend fun <T> write(block: SqlDatabase.() -> T): T = withContext(Dispatchers.IO) {
        __db.beginTransaction()
        try {
            // setTransactionSuccessful is reached only after the block returns; if the block
            // throws, the finally below ends the transaction without it, so the work is rolled
            // back and the exception reaches the caller.
            __db.openHelper.database.block().also { __db.setTransactionSuccessful() }
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * AppDatabaseTest expects the parcelle's points to be gone after this call as well.
     */
    override suspend fun deleteParcelle(parcelleId: String) =
        write { execute("DELETE FROM `parcelles` WHERE `id` = ?", parcelleId) }

    /**
     * Matches on pointId alone; the other fields of the passed point play no part.
     */
    override suspend fun deletePoint(pointGps: PointGps) =
        write { execute("DELETE FROM `points` WHERE `pointId` = ?", pointGps.pointId) }

    /**
     * Removes every point of the parcelle but keeps the parcelle row.
     */
    override suspend fun deletePointsDe(parcelleId: String) =
        write { execute("DELETE FROM `points` WHERE `parcelleId` = ?", parcelleId) }

    /**
     * Returns null without touching the points table when no row has the id; otherwise it pairs
     * the row with its points sorted by ordre.
     */
    override suspend fun getParcelleAvecPoints(parcelleId: String): ParcelleAvecPoints? = read {
        val parcelle = query("SELECT * FROM `parcelles` WHERE `id` = ?", parcelleId).use { c ->
            if (c.moveToFirst()) c.toParcelle() else null
        }
        parcelle?.let { ParcelleAvecPoints(it, points(parcelleId)) }
    }

    override suspend fun getPoints(parcelleId: String): List<PointGps> = read { points(parcelleId) }

    /**
     * The returned Long is the new row's id; AppDatabaseTest expects ids to grow with each insert.
     */
    override suspend fun insertPoint(pointGps: PointGps): Long = write {
        // pointId 0 lets AUTOINCREMENT choose the id.
        insert(
            "INSERT INTO `points` (`pointId`,`parcelleId`,`latitude`,`longitude`,`altitude`,`accuracy`,`ordre`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)",
            pointGps.pointId.takeIf { it != 0L }, pointGps.parcelleId, pointGps.latitude, pointGps.longitude,
            pointGps.altitude, pointGps.accuracy, pointGps.ordre, pointGps.timestamp
        )
    }

    /**
     * Each version emission queries the whole table again on the IO dispatcher and emits every
     * parcelle, with no ORDER BY. The test sees an empty list first, then one holding P1 after an
     * upsert.
     */
    override fun observerParcelles(): Flow<List<Parcelle>> =
        __db.invalidationTracker.version.map {
            __db.openHelper.database.query("SELECT * FROM `parcelles`").use { c ->
                buildList { while (c.moveToNext()) add(c.toParcelle()) }
            }
        }.flowOn(Dispatchers.IO)

    /**
     * An id with no row matches nothing, and nothing is inserted.
     */
    override suspend fun updateParcelle(parcelle: Parcelle) = write { update(parcelle) }

    /** Inserts, or updates the existing row: a REPLACE would delete it and cascade to its points. */
    override suspend fun upsertParcelle(parcelle: Parcelle) = write {
        // INSERT OR IGNORE leaves an existing row untouched and returns -1, which sends the call
        // to update. So a second upsert of P1 changes its name while its points stay.
        val inserted = insert(
            "INSERT OR IGNORE INTO `parcelles` (`id`,`nom`,`dateCreation`,`surfaceM2`,`perimetreM`,`altitudeMoyenneM`,`statut`,`note`) VALUES (?,?,?,?,?,?,?,?)",
            parcelle.id, parcelle.nom, parcelle.dateCreation, parcelle.surfaceM2, parcelle.perimetreM,
            parcelle.altitudeMoyenneM, __converters.statutToString(parcelle.statut), parcelle.note
        )
        if (inserted == -1L) update(parcelle)
    }

    /**
     * Sets every column except id from the passed object, so the stored row ends up matching it
     * field for field.
     */
    private fun SqlDatabase.update(parcelle: Parcelle) = execute(
        "UPDATE `parcelles` SET `nom` = ?,`dateCreation` = ?,`surfaceM2` = ?,`perimetreM` = ?,`altitudeMoyenneM` = ?,`statut` = ?,`note` = ? WHERE `id` = ?",
        parcelle.nom, parcelle.dateCreation, parcelle.surfaceM2, parcelle.perimetreM, parcelle.altitudeMoyenneM,
        __converters.statutToString(parcelle.statut), parcelle.note, parcelle.id
    )

    /**
     * Sorted by ordre ascending; equal ordre values come back in whatever order SQLite returns.
     */
    private fun SqlDatabase.points(parcelleId: String): List<PointGps> =
        query("SELECT * FROM `points` WHERE `parcelleId` = ? ORDER BY `ordre`", parcelleId).use { c ->
            buildList {
                while (c.moveToNext()) add(
                    PointGps(
                        pointId = c.getLong(c.getColumnIndexOrThrow("pointId")),
                        parcelleId = c.getString(c.getColumnIndexOrThrow("parcelleId")),
                        latitude = c.getDouble(c.getColumnIndexOrThrow("latitude")),
                        longitude = c.getDouble(c.getColumnIndexOrThrow("longitude")),
                        altitude = c.getDouble(c.getColumnIndexOrThrow("altitude")),
                        accuracy = c.getFloat(c.getColumnIndexOrThrow("accuracy")),
                        ordre = c.getInt(c.getColumnIndexOrThrow("ordre")),
                        timestamp = c.getLong(c.getColumnIndexOrThrow("timestamp"))
                    )
                )
            }
        }

    /**
     * Reads the cursor's current row; the caller must already have moved the cursor onto a row.
     */
    private fun Cursor.toParcelle() = Parcelle(
        id = getString(getColumnIndexOrThrow("id")),
        nom = getString(getColumnIndexOrThrow("nom")),
        dateCreation = getLong(getColumnIndexOrThrow("dateCreation")),
        surfaceM2 = getDouble(getColumnIndexOrThrow("surfaceM2")),
        perimetreM = getDouble(getColumnIndexOrThrow("perimetreM")),
        altitudeMoyenneM = getDouble(getColumnIndexOrThrow("altitudeMoyenneM")),
        statut = __converters.stringToStatut(getString(getColumnIndexOrThrow("statut"))),
        note = getString(getColumnIndexOrThrow("note"))
    )

    /**
     * Reports no required converters; this class creates its own Converters in __converters.
     */
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
