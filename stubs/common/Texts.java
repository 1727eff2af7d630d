package common;

/** Stand-in for the library's count formatting (thin): the prefix, then the count. */
public final class Texts {
    private Texts() {
    }

    public static String formatCount(int count, String prefix) {
        return prefix + count;
    }
}
