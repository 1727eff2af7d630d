package runtime;

import java.util.Objects;

/** Stand-in for the library's null check (thin). */
public final class Checks {
    private Checks() {
    }

    public static void check(Object value) {
        Objects.requireNonNull(value);
    }
}
