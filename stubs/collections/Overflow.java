package collections;

/** Stand-in for Kotlin's index overflow error (thin). */
public final class Overflow {
    private Overflow() {
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
