package n;

import java.util.AbstractCollection;
import java.util.Iterator;

/** Stand-in for the array map's values view. */
public final class j_2 extends AbstractCollection {
    private final a_2 views;

    public j_2(a_2 views) {
        this.views = views;
    }

    @Override
    public Iterator iterator() {
        return views.iterator(2);
    }

    @Override
    public int size() {
        return views.map.c;
    }
}
