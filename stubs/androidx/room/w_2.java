package androidx.room;

import sqlite.SqlDatabase;

/**
 * Stand-in for Room's open-helper callback: a is the schema version, b the configuration, c the
 * delegate. No migrations exist.
 */
public final class w_2 {
    public int a;
    public DatabaseConfiguration b;
    public u_2 c;

    public void onCreate(SqlDatabase db) {
        c.createAllTables(db);
        c.onCreate(db);
    }

    public void onOpen(SqlDatabase db) {
        v_2 result = c.onValidateSchema(db);
        if (!result.valid) {
            throw new IllegalStateException("Pre-packaged database has an invalid schema: " + result.message);
        }
        c.onOpen(db);
    }

    public void onUpgrade(SqlDatabase db, int oldVersion, int newVersion) {
        throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion + " was required but not found.");
    }
}
