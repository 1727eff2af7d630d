package n;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/** Stand-in for the array map's view holder: a the entry set, b the key set, c the values. */
public final class a_2 {
    public final k_2 map;
    public Set a;
    public Set b;
    public Collection c;

    public a_2(int kind, k_2 map) {
        this.map = map;
    }

    /** Walks the map by index; kind 0 gives entries, 1 keys, 2 values. remove goes through to the map. */
    Iterator iterator(int kind) {
        return new Iterator() {
            private int next;
            private boolean removable;

            @Override
            public boolean hasNext() {
                return next < map.c;
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                removable = true;
                int index = next++;
                if (kind == 0) {
                    return new java.util.AbstractMap.SimpleImmutableEntry(map.h(index), map.j(index));
                }
                return kind == 1 ? map.h(index) : map.j(index);
            }

            @Override
            public void remove() {
                if (!removable) {
                    throw new IllegalStateException();
                }
                removable = false;
                map.removeAt(--next);
            }
        };
    }
}
