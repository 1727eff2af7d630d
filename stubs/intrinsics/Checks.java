package intrinsics;

import java.util.Objects;

/** Stand-in for Kotlin's runtime intrinsics (thin). */
public final class Checks {
    private Checks() {
    }

    public static void checkParam(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void uninitialized(String name) {
        throw new kotlin.UninitializedPropertyAccessException("lateinit property " + name + " has not been initialized");
    }

    public static boolean same(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
