package compat;

import android.content.Context;

/** Stand-in for AppCompat's delegate of one activity: its context. */
public final class CompatDelegateImpl extends CompatDelegate {
    public final Context context;

    public CompatDelegateImpl(Context context) {
        this.context = context;
    }
}
