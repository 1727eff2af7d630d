package n;

/** Stand-in for the array map's shared empty arrays. */
public final class d {
    public static final int[] a = new int[0];
    public static final Object[] b = new Object[0];

    private d() {
    }
}
