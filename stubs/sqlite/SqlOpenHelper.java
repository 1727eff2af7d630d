package sqlite;

/** Stand-in for the SQLite open helper that Room's runtime holds. */
public interface SqlOpenHelper {
    SqlDatabase getDatabase();
}
