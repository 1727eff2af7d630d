/*
 * A Map built on k_2, with three ways to start: no setup, shared arrays from d for capacity zero,
 * a(capacity) for any other capacity, or a copy of another k_2. entrySet, keySet and values all
 * create one a_2 helper on first use and keep it in collections. Each view is also cached on that
 * helper, so repeated calls return the same object. putAll calls b with the combined count before
 * adding each entry through put.
 */
package n;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class IndexedMap extends k_2 implements Map {
    public a_2 collections;

    public IndexedMap() {
    }

    public IndexedMap(int capacity) {
        // The arrays that super(0) sets up are then replaced, depending on whether the capacity is
        // zero.
        super(0);
        if (capacity == 0) {
            this.a = d.a;
            this.b = d.b;
        } else {
            a(capacity);
        }
        this.c = 0;
    }

    public IndexedMap(k_2 other) {
        int size = other.c;
        b(size);
        // When c is still zero after b(size), the arrays are copied in bulk: size elements of a
        // and size << 1 of b (3 gives 6). Otherwise each pair read with h(i) and j(i) goes in
        // through put.
        if (this.c == 0) {
            if (size > 0) {
                System.arraycopy(other.a, 0, this.a, 0, size);
                System.arraycopy(other.b, 0, this.b, 0, size << 1);
                this.c = size;
                return;
            }
            return;
        }
        for (int i = 0; i < size; i++) {
            put(other.h(i), other.j(i));
        }
    }

    @Override // java.util.Map
    public final Set entrySet() {
        // The same lazy check appears in keySet and values, so whichever view is asked for first
        // creates the shared helper.
        if (this.collections == null) {
            this.collections = new a_2(0, this);
        }
        a_2 views = this.collections;
        if (views.a == null) {
            views.a = new h(views, 0);
        }
        return views.a;
    }

    @Override // java.util.Map
    public final Set keySet() {
        if (this.collections == null) {
            this.collections = new a_2(0, this);
        }
        a_2 views = this.collections;
        if (views.b == null) {
            views.b = new h(views, 1);
        }
        return views.b;
    }

    @Override // java.util.Map
    public final void putAll(Map map) {
        b(map.size() + this.c);
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override // java.util.Map
    public final Collection values() {
        if (this.collections == null) {
            this.collections = new a_2(0, this);
        }
        a_2 views = this.collections;
        if (views.c == null) {
            views.c = new j_2(views);
        }
        return views.c;
    }
}
