package n;

import java.util.AbstractSet;
import java.util.Iterator;

/** Stand-in for the array map's entry set (kind 0) or key set (kind 1). */
public final class h extends AbstractSet {
    private final a_2 views;
    private final int kind;

    public h(a_2 views, int kind) {
        this.views = views;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        return views.iterator(kind);
    }

    @Override
    public int size() {
        return views.map.c;
    }
}
