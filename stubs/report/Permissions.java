package report;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Stand-in for the library's permission check (thin). */
public final class Permissions {
    private Permissions() {
    }

    public static int check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
