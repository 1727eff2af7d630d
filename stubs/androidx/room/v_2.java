package androidx.room;

/** Stand-in for Room's schema validation result. */
public final class v_2 {
    public final String message;
    public final boolean valid;

    public v_2(String message, boolean valid) {
        this.message = message;
        this.valid = valid;
    }
}
