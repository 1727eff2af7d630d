/*
 * Unlike Room, main-thread access here always throws with no opt-out, and beginTransaction syncs
 * no invalidation triggers.
 */
package androidx.room;

import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.Set;

import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;

/**
 * Stand-in for Room's runtime RoomDatabase, in the shape that the generated AppDatabase_Impl uses.
 */
public abstract class RoomDatabase {
    protected List<Object> mCallbacks;
    protected volatile SqlDatabase mDatabase;
    private SqlOpenHelper openHelper;
    private InvalidationTracker invalidationTracker;

    void init(DatabaseConfiguration configuration) {
        openHelper = createOpenHelper(configuration);
        invalidationTracker = createInvalidationTracker();
    }

    public SqlOpenHelper getOpenHelper() {
        return openHelper;
    }

    public InvalidationTracker getInvalidationTracker() {
        return invalidationTracker;
    }

    public void assertNotMainThread() {
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    public void beginTransaction() {
        assertNotMainThread();
        openHelper.getDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        openHelper.getDatabase().setTransactionSuccessful();
    }

    /** Observers hear of the tables once the outermost transaction ends. */
    public void endTransaction() {
        SqlDatabase db = openHelper.getDatabase();
        db.endTransaction();
        if (!db.inTransaction()) {
            // The tracker is refreshed at once on the calling thread, where Room refreshes
            // versions asynchronously.
            invalidationTracker.refresh();
        }
    }

    /** The stand-in's tracker needs no triggers on the connection: writes go through endTransaction. */
    protected void internalInitInvalidationTracker(SqlDatabase db) {
    }

    public abstract void clearAllTables();

    protected abstract InvalidationTracker createInvalidationTracker();

    protected abstract SqlOpenHelper createOpenHelper(DatabaseConfiguration configuration);

    public abstract List<Object> getAutoMigrations(Map<Class<Object>, Object> autoMigrationSpecs);

    public abstract Set<Class<Object>> getRequiredAutoMigrationSpecs();

    public abstract Map<Class<?>, List<Class<?>>> getRequiredTypeConverters();
}
