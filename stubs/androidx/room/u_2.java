package androidx.room;

import sqlite.SqlDatabase;

/** Stand-in for Room's open-helper delegate: the schema steps that AppDatabase_Impl writes. */
public abstract class u_2 {
    public final int version;

    public u_2(int version) {
        this.version = version;
    }

    public abstract void createAllTables(SqlDatabase db);

    public abstract void dropAllTables(SqlDatabase db);

    public abstract void onCreate(SqlDatabase db);

    public abstract void onOpen(SqlDatabase db);

    public abstract void onPostMigrate(SqlDatabase db);

    public abstract void onPreMigrate(SqlDatabase db);

    public abstract v_2 onValidateSchema(SqlDatabase db);
}
