/*
 * Room implementation of the parcel database with two tables, parcelles and points, where each
 * point refers to its parcel by parcelleId and is deleted with it. createOpenHelper builds a
 * delegate whose hooks create, drop, open, pre-migrate and validate the schema at version 1, and
 * wires it into a PlatformOpenHelper. clearAllTables empties both tables in one transaction, then
 * checkpoints and vacuums. parcelleDao creates its DAO once per database instance.
 */
package com.obberia.geoparcelle.data.local;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.u_2;
import androidx.room.v_2;
import androidx.room.w_2;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import platform.PlatformOpenHelper;

import schema.TableColumn;
import schema.TableForeignKey;
import schema.TableIndex;
import schema.TableSchema;

import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile for the double-checked creation in parcelleDao.
     */
    private volatile ParcelleDao _parcelleDao;

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SqlDatabase db = ((PlatformOpenHelper) super.getOpenHelper()).getDatabase();
        try {
            super.beginTransaction();
            db.execute("PRAGMA defer_foreign_keys = TRUE");
            db.execute("DELETE FROM `parcelles`");
            db.execute("DELETE FROM `points`");
            super.setTransactionSuccessful();
        } finally {
            // This cleanup runs even when a delete throws. Ending the transaction without the
            // success mark rolls it back, and the WAL checkpoint moves pages into the main file.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM runs only outside a transaction, because SQLite rejects VACUUM inside one.
            if (!db.inTransaction()) {
                db.execute("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both tables are tracked, so observers of either are notified when it changes. The two
        // empty maps register no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "parcelles", "points");
    }

    @Override
    public SqlOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate carries schema version 1, which is read back below as delegate.version.
        final u_2 delegate = new u_2(1) {
            @Override
            public void createAllTables(SqlDatabase db) {
                // The parcelles primary key is a TEXT id, so callers must supply unique ids
                // themselves.
                db.execute("CREATE TABLE IF NOT EXISTS `parcelles` (`id` TEXT NOT NULL, `nom` TEXT NOT NULL, `dateCreation` INTEGER NOT NULL, `surfaceM2` REAL NOT NULL, `perimetreM` REAL NOT NULL, `altitudeMoyenneM` REAL NOT NULL, `statut` TEXT NOT NULL, `note` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Points get an auto-incrementing pointId. Their foreign key on parcelleId deletes
                // all of a parcel's points when the parcel row is deleted.
                db.execute("CREATE TABLE IF NOT EXISTS `points` (`pointId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parcelleId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `ordre` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, FOREIGN KEY(`parcelleId`) REFERENCES `parcelles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Indexing parcelleId lets per-parcel lookups and cascade deletes avoid a full
                // scan of points.
                db.execute("CREATE INDEX IF NOT EXISTS `index_points_parcelleId` ON `points` (`parcelleId`)");
                db.execute("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 of room_master_table records this schema's identity hash; INSERT OR
                // REPLACE keeps exactly one such row.
                db.execute("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8aa2924794f072dfa51a98d0f116150d')");
            }

            @Override
            public void dropAllTables(SqlDatabase db) {
                db.execute("DROP TABLE IF EXISTS `parcelles`");
                db.execute("DROP TABLE IF EXISTS `points`");
                List list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator iterator = list.iterator();
                    if (iterator.hasNext()) {
                        // any registered callback ends in a NullPointerException
                        Intrinsics.checkNotNull(iterator.next());
                        throw null;
                    }
                }
            }

            @Override
            public void onCreate(SqlDatabase db) {
                List list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator iterator = list.iterator();
                    if (iterator.hasNext()) {
                        // any registered callback ends in a NullPointerException
                        Intrinsics.checkNotNull(iterator.next());
                        throw null;
                    }
                }
            }

            @Override
            public void onOpen(SqlDatabase db) {
                // The connection is stored first so the rest of this instance works on the freshly
                // opened database.
                AppDatabase_Impl.this.mDatabase = db;
                // SQLite leaves foreign key enforcement off by default and it must be enabled per
                // connection. Without this line, deleting a parcel would not cascade to its
                // points.
                db.execute("PRAGMA foreign_keys = ON");
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                List list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator iterator = list.iterator();
                    if (iterator.hasNext()) {
                        // any registered callback ends in a NullPointerException
                        Intrinsics.checkNotNull(iterator.next());
                        throw null;
                    }
                }
            }

            @Override
            public void onPostMigrate(SqlDatabase db) {
            }

            @Override
            public void onPreMigrate(SqlDatabase db) {
                // All trigger names are collected and the cursor is closed before any DROP runs,
                // so the schema is not changed while the query is still open.
                List triggerNames = CollectionsKt.createListBuilder();
                Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (cursor.moveToNext()) {
                        triggerNames.add(cursor.getString(0));
                    }
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(cursor, e);
                    }
                }
                CloseableKt.closeFinally(cursor, null);
                ListIterator iterator = CollectionsKt.build(triggerNames).listIterator(0);
                while (true) {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    String triggerName = (String) iterator.next();
                    // Only triggers whose names start with room_fts_content_sync_ are dropped, and
                    // the match is case-sensitive; all other triggers are kept.
                    if (StringsKt.startsWith(triggerName, "room_fts_content_sync_", false)) {
                        db.execute("DROP TRIGGER IF EXISTS ".concat(triggerName));
                    }
                }
            }

            @Override
            public v_2 onValidateSchema(SqlDatabase db) {
                // Column order follows the CREATE statement. Only id has 1 as its fourth argument,
                // matching its PRIMARY KEY, and every column carries true, matching NOT NULL.
                HashMap map = new HashMap(8);
                map.put("id", new TableColumn("id", "TEXT", true, 1, null, 1));
                map.put("nom", new TableColumn("nom", "TEXT", true, 0, null, 1));
                map.put("dateCreation", new TableColumn("dateCreation", "INTEGER", true, 0, null, 1));
                map.put("surfaceM2", new TableColumn("surfaceM2", "REAL", true, 0, null, 1));
                map.put("perimetreM", new TableColumn("perimetreM", "REAL", true, 0, null, 1));
                map.put("altitudeMoyenneM", new TableColumn("altitudeMoyenneM", "REAL", true, 0, null, 1));
                map.put("statut", new TableColumn("statut", "TEXT", true, 0, null, 1));
                map.put("note", new TableColumn("note", "TEXT", true, 0, null, 1));
                TableSchema parcellesExpected = new TableSchema("parcelles", map, new HashSet(0), new HashSet(0));
                TableSchema parcellesFound = TableSchema.read(db, "parcelles");
                // A mismatch returns false with both the expected and the found schema in the
                // message. Because parcelles is checked first, a bad parcelles table hides any
                // problem in points.
                if (!parcellesExpected.equals(parcellesFound)) {
                    return new v_2("parcelles(com.obberia.geoparcelle.data.local.Parcelle).\n Expected:\n" + parcellesExpected + "\n Found:\n" + parcellesFound, false);
                }
                HashMap map2 = new HashMap(8);
                map2.put("pointId", new TableColumn("pointId", "INTEGER", true, 1, null, 1));
                map2.put("parcelleId", new TableColumn("parcelleId", "TEXT", true, 0, null, 1));
                map2.put("latitude", new TableColumn("latitude", "REAL", true, 0, null, 1));
                map2.put("longitude", new TableColumn("longitude", "REAL", true, 0, null, 1));
                map2.put("altitude", new TableColumn("altitude", "REAL", true, 0, null, 1));
                map2.put("accuracy", new TableColumn("accuracy", "REAL", true, 0, null, 1));
                map2.put("ordre", new TableColumn("ordre", "INTEGER", true, 0, null, 1));
                map2.put("timestamp", new TableColumn("timestamp", "INTEGER", true, 0, null, 1));
                HashSet hashSet = new HashSet(1);
                // The expected key must mirror the CREATE statement: ON DELETE CASCADE and ON
                // UPDATE NO ACTION, from parcelleId to parcelles.id.
                hashSet.add(new TableForeignKey("parcelles", "CASCADE", "NO ACTION", Arrays.asList("parcelleId"), Arrays.asList("id")));
                HashSet hashSet2 = new HashSet(1);
                // The index is expected to be non-unique and ascending on parcelleId, as created
                // above.
                hashSet2.add(new TableIndex("index_points_parcelleId", false, Arrays.asList("parcelleId"), Arrays.asList("ASC")));
                TableSchema pointsExpected = new TableSchema("points", map2, hashSet, hashSet2);
                TableSchema pointsFound = TableSchema.read(db, "points");
                if (!pointsExpected.equals(pointsFound)) {
                    return new v_2("points(com.obberia.geoparcelle.data.local.PointGps).\n Expected:\n" + pointsExpected + "\n Found:\n" + pointsFound, false);
                }
                // A null message with true means both tables matched.
                return new v_2(null, true);
            }
        };
        // The callback object bundles the version, the configuration and the delegate. The helper
        // opens the database named in the configuration, using the configuration's context.
        int version = delegate.version;
        w_2 callback = new w_2();
        callback.a = version;
        callback.b = configuration;
        callback.c = delegate;
        Context context = configuration.context;
        return new PlatformOpenHelper(context, configuration.name, callback);
    }

    @Override
    public List<Object> getAutoMigrations(Map<Class<Object>, Object> autoMigrationSpecs) {
        // No auto-migrations are declared, so this and the method below return empty collections.
        return new ArrayList();
    }

    @Override
    public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // The only DAO lists its own required converter classes, so Room can check that they are
        // supplied.
        map.put(ParcelleDao.class, ParcelleDao_Impl.getRequiredConverters());
        return map;
    }

    @Override
    public ParcelleDao parcelleDao() {
        ParcelleDao parcelleDao;
        // Double-checked locking: once the DAO exists, it is returned without locking. The lock
        // stops two threads from creating two DAOs for the same database.
        if (this._parcelleDao != null) {
            return this._parcelleDao;
        }
        synchronized (this) {
            if (this._parcelleDao == null) {
                this._parcelleDao = new ParcelleDao_Impl(this);
            }
            parcelleDao = this._parcelleDao;
        }
        return parcelleDao;
    }
}
