package collections;

/** Stand-in for Kotlin's sum of an Iterable of doubles (thin). */
public final class Sums {
    private Sums() {
    }

    public static double sum(Iterable<?> values) {
        double sum = 0.0;
        for (Object value : values) {
            sum += ((Number) value).doubleValue();
        }
        return sum;
    }
}
