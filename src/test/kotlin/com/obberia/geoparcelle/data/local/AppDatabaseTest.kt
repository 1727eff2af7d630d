/*
 * Exercises AppDatabase and the DAO against real SQLite files under Robolectric. The tests cover
 * the singleton and schema, each DAO operation, an upsert keeping child points, flow re-emission
 * after a write, clearing tables, schema validation against a foreign table, and the pre-migrate
 * trigger cleanup. resetDatabase runs before each test: it closes and forgets the process-wide
 * instance, so get opens the database again.
 */
package com.obberia.geoparcelle.data.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.obberia.geoparcelle.resetDatabase
import platform.PlatformOpenHelper

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun forgetSingleton() = resetDatabase()

    private fun dao() = AppDatabase.get(context).parcelleDao()

    /**
     * Latitude grows with ordre, so the points also differ by position.
     */
    private fun point(parcelleId: String, ordre: Int) =
        PointGps(parcelleId = parcelleId, latitude = 4.0 + ordre, longitude = 9.7, altitude = 10.0, accuracy = 3f, ordre = ordre, timestamp = 1L)

    /**
     * Lists the names in sqlite_master of one type, such as table or trigger.
     */
    private fun names(db: SQLiteDatabase, type: String) =
        db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", arrayOf(type)).use { c ->
            buildList { while (c.moveToNext()) add(c.getString(0)) }
        }

    @Test
    fun opensSingleDatabaseWithTablesAndForeignKeys() {
        val db = AppDatabase.get(context)
        // Identity, not equality: get must hand back the very same instance.
        assertTrue(db === AppDatabase.get(context))
        val sql = db.openHelper.database.db
        assertEquals(context.getDatabasePath("geoparcelle.db").path, sql.path)
        assertTrue(names(sql, "table").containsAll(listOf("parcelles", "points")))
        sql.rawQuery("PRAGMA foreign_keys", null).use { it.moveToFirst(); assertEquals(1, it.getInt(0)) }
    }

    @Test
    fun daoStoresReadsAndDeletes() = runBlocking {
        val dao = dao()
        assertNull(dao.getParcelleAvecPoints("P1"))
        dao.upsertParcelle(Parcelle("P1", "Champ", 5L))
        dao.updateParcelle(Parcelle("P1", "Champ nord", 5L, surfaceM2 = 120.0, note = "n"))
        // The points are inserted with ordre 2 and then 1. Ids grow with insertion, yet reads sort
        // by ordre, which gives [first, second].
        val second = dao.insertPoint(point("P1", 2))
        val first = dao.insertPoint(point("P1", 1))
        assertTrue(first > second)
        val loaded = dao.getParcelleAvecPoints("P1")!!
        assertEquals(Parcelle("P1", "Champ nord", 5L, surfaceM2 = 120.0, note = "n"), loaded.parcelle)
        assertEquals(listOf(first, second), loaded.points.map { it.pointId })
        assertEquals(listOf(1, 2), dao.getPoints("P1").map { it.ordre })

        // points[0] is the ordre 1 point, so only `second` remains afterwards.
        dao.deletePoint(loaded.points[0])
        assertEquals(listOf(second), dao.getPoints("P1").map { it.pointId })
        dao.deletePointsDe("P1")
        assertEquals(emptyList<PointGps>(), dao.getPoints("P1"))

        // A point still present when the parcelle is deleted disappears with it.
        dao.insertPoint(point("P1", 1))
        dao.deleteParcelle("P1")
        assertNull(dao.getParcelleAvecPoints("P1"))
        assertEquals(emptyList<PointGps>(), dao.getPoints("P1"))
    }

    @Test
    fun upsertOfExistingParcelleKeepsItsPoints() = runBlocking {
        val dao = dao()
        dao.upsertParcelle(Parcelle("P1", "Avant", 1L))
        dao.insertPoint(point("P1", 1))
        // The second upsert takes the update path: the name changes and the one point survives.
        dao.upsertParcelle(Parcelle("P1", "Après", 2L))
        assertEquals("Après", dao.getParcelleAvecPoints("P1")!!.parcelle.nom)
        assertEquals(1, dao.getPoints("P1").size)
    }

    @Test
    fun observerParcellesEmitsAgainAfterWrite() = runBlocking {
        val dao = dao()
        // The first emission is the empty table. Writing from onEach causes the second emission,
        // and take(2) then ends collection. withTimeout fails the test instead of letting it hang
        // if no second emission comes.
        val seen = withTimeout(10_000) {
            dao.observerParcelles().take(2)
                .onEach { if (it.isEmpty()) dao.upsertParcelle(Parcelle("P1", "Champ", 1L)) }
                .toList()
        }
        assertEquals(listOf(emptyList(), listOf("P1")), seen.map { list -> list.map { it.id } })
    }

    @Test
    fun clearAllTablesEmptiesBoth() = runBlocking(Dispatchers.IO) {
        val db = AppDatabase.get(context)
        db.parcelleDao().upsertParcelle(Parcelle("P1", "Champ", 1L))
        db.parcelleDao().insertPoint(point("P1", 1))
        db.clearAllTables()
        val sql = db.openHelper.database
        for (table in listOf("parcelles", "points")) {
            sql.query("SELECT COUNT(*) FROM $table").use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
        }
    }

    @Test
    fun differentPointsTableFailsValidation() {
        // A two-column points table is created beforehand, so AppDatabase finds a table that
        // differs from PointGps. It must throw IllegalStateException showing both the expected and
        // the found table info.
        val file = context.getDatabasePath("geoparcelle.db").also { it.parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE points (pointId INTEGER PRIMARY KEY, parcelleId TEXT)")
        }
        try {
            // Validation happens when the database is first opened, so reading database is enough
            // to trigger it.
            AppDatabase.get(context).openHelper.database
            fail("validation passed")
        } catch (e: IllegalStateException) {
            assertTrue(e.message!!, e.message!!.contains("points(com.obberia.geoparcelle.data.local.PointGps).\n Expected:\n"))
            assertTrue(e.message!!.contains("Found:\nTableInfo{name='points', columns={"))
        }
    }

    @Test
    fun preMigrateDropsOnlyFtsSyncTriggers() {
        val db = AppDatabase.get(context)
        val sql = db.openHelper.database
        // One trigger with the room_fts_content_sync_ prefix and one without it; onPreMigrate must
        // drop only the first.
        sql.execute("CREATE TRIGGER room_fts_content_sync_x AFTER INSERT ON points BEGIN SELECT 1; END")
        sql.execute("CREATE TRIGGER keep_me AFTER INSERT ON points BEGIN SELECT 1; END")
        (db.openHelper as PlatformOpenHelper).callback.c.onPreMigrate(sql)
        assertEquals(listOf("keep_me"), names(sql.db, "trigger"))
    }
}
