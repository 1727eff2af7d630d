/*
 * Downgrades are not passed on: SQLiteOpenHelper's default onDowngrade throws, where Room hands
 * them to its callback.
 */
package platform;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.room.w_2;

import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;

/** Stand-in for Room's framework open helper: hands SQLiteOpenHelper's steps to the callback. */
public final class PlatformOpenHelper extends SQLiteOpenHelper implements SqlOpenHelper {
    public final w_2 callback;
    private SqlDatabase wrapped;

    public PlatformOpenHelper(Context context, String name, w_2 callback) {
        super(context, name, null, callback.a);
        this.callback = callback;
    }

    private synchronized SqlDatabase wrap(SQLiteDatabase db) {
        if (wrapped == null || wrapped.db != db) {
            wrapped = new SqlDatabase(db);
        }
        return wrapped;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(wrap(db));
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        callback.onOpen(wrap(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(wrap(db), oldVersion, newVersion);
    }

    @Override
    public SqlDatabase getDatabase() {
        return wrap(getWritableDatabase());
    }
}
