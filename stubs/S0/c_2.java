package S0;

import android.content.res.ColorStateList;

/** Stand-in for the library's tint state: o the tint list, s the current drawable state. */
public final class c_2 {
    public ColorStateList o;
    public int[] s;
}
