package text;

/** Stand-in for Kotlin's isBlank (thin). */
public final class Strings {
    private Strings() {
    }

    public static boolean isBlank(CharSequence text) {
        return text.toString().isBlank();
    }
}
