package androidx.room;

import android.content.Context;

/** Stand-in for Room's DatabaseConfiguration: the context and the file name of the database. */
public final class DatabaseConfiguration {
    public final Context context;
    public final String name;

    public DatabaseConfiguration(Context context, String name) {
        this.context = context;
        this.name = name;
    }
}
