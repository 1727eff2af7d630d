package collections;

import java.util.Collection;

/** Stand-in for Kotlin's collection size helper (thin). */
public final class Iterables {
    private Iterables() {
    }

    public static int sizeOrDefault(Iterable<?> iterable) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : 10;
    }
}
