/*
 * a() configures only the context and name, with none of the executors, migrations or callbacks
 * that Room's builder can set.
 */
package androidx.room;

import android.content.Context;

/** Stand-in for Room's database builder: a() builds the generated {@code <class>_Impl}. */
public final class r_2 {
    private final Context context;
    private final Class<?> klass;
    private final String name;

    public r_2(Context context, Class<?> klass, String name) {
        this.context = context;
        this.klass = klass;
        this.name = name;
    }

    public RoomDatabase a() {
        try {
            RoomDatabase db = (RoomDatabase) Class.forName(klass.getName() + "_Impl", true, klass.getClassLoader())
                    .getDeclaredConstructor().newInstance();
            db.init(new DatabaseConfiguration(context, name));
            return db;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + klass.getName() + "_Impl", e);
        }
    }
}
