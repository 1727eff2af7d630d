package S0;

/** Stand-in for the owner of a tint state. */
public final class a_2 {
    public final c_2 b = new c_2();
}
