/*
 * Provides the app's single Room database, stored in the file geoparcelle.db. It is built lazily
 * on the first request and shared afterwards. Callers obtain ParcelleDao from it, and the
 * generated AppDatabase_Impl supplies the concrete tables.
 */
package com.obberia.geoparcelle.data.local;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.r_2;

import kotlin.text.StringsKt;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Volatile so that the unlocked first read in Companion.get sees an instance fully published
     * by another thread.
     */
    private static volatile AppDatabase INSTANCE;
    public static final Companion Companion = new Companion();

    public abstract ParcelleDao parcelleDao();

    /** Lets Kotlin callers write AppDatabase.get(context), as with a Kotlin companion object. */
    public static AppDatabase get(Context context) {
        return Companion.get(context);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Double-checked locking: once the instance exists, the unlocked read returns it without
         * taking the lock. The second read under the lock stops two racing threads from each
         * building a database.
         */
        public final AppDatabase get(Context context) {
            AppDatabase appDatabase = AppDatabase.INSTANCE;
            if (appDatabase == null) {
                synchronized (this) {
                    appDatabase = AppDatabase.INSTANCE;
                    if (appDatabase == null) {
                        // The application context is used so the shared instance does not keep an
                        // activity or other short-lived context alive.
                        Context applicationContext = context.getApplicationContext();
                        if (!(!StringsKt.isBlank("geoparcelle.db"))) {
                            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder".toString());
                        }
                        appDatabase = (AppDatabase) new r_2(applicationContext, AppDatabase.class, "geoparcelle.db").a();
                        AppDatabase.INSTANCE = appDatabase;
                    }
                }
            }
            return appDatabase;
        }
    }
}
