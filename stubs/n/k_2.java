package n;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the library's array map (base of IndexedMap): a holds the key hashes, b the keys
 * and values side by side, c the size. Entries keep their insertion order.
 */
public class k_2 {
    public int[] a;
    public Object[] b;
    public int c;

    public k_2() {
        this.a = d.a;
        this.b = d.b;
    }

    public k_2(int capacity) {
        this();
        if (capacity > 0) {
            a(capacity);
        }
    }

    /** Allocates room for capacity entries. */
    public final void a(int capacity) {
        this.a = new int[capacity];
        this.b = new Object[capacity << 1];
    }

    /** Grows to at least capacity entries, keeping the current ones. */
    public final void b(int capacity) {
        if (a.length < capacity) {
            a = Arrays.copyOf(a, capacity);
            b = Arrays.copyOf(b, capacity << 1);
        }
    }

    public final Object h(int index) {
        return b[index << 1];
    }

    public final Object j(int index) {
        return b[(index << 1) + 1];
    }

    /**
     * Scans the entries one by one, where the library binary-searches hashes it keeps sorted, so
     * lookups here take linear time.
     */
    public final int indexOfKey(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        for (int i = 0; i < c; i++) {
            if (a[i] == hash && Objects.equals(b[i << 1], key)) {
                return i;
            }
        }
        return -1;
    }

    public final Object setValueAt(int index, Object value) {
        Object old = b[(index << 1) + 1];
        b[(index << 1) + 1] = value;
        return old;
    }

    public final Object removeAt(int index) {
        Object old = j(index);
        System.arraycopy(a, index + 1, a, index, c - index - 1);
        System.arraycopy(b, (index + 1) << 1, b, index << 1, (c - index - 1) << 1);
        c--;
        b[c << 1] = null;
        b[(c << 1) + 1] = null;
        return old;
    }

    public Object get(Object key) {
        int index = indexOfKey(key);
        return index < 0 ? null : j(index);
    }

    public Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        // Grows by doubling from 4 (4, 8, 16, 32), where the library grows to 4, then 8, then by
        // half again each time (12, 18).
        if (c == a.length) {
            b(Math.max(4, c * 2));
        }
        a[c] = key == null ? 0 : key.hashCode();
        b[c << 1] = key;
        b[(c << 1) + 1] = value;
        c++;
        return null;
    }

    public Object remove(Object key) {
        int index = indexOfKey(key);
        return index < 0 ? null : removeAt(index);
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        for (int i = 0; i < c; i++) {
            if (Objects.equals(j(i), value)) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return c;
    }

    public boolean isEmpty() {
        return c == 0;
    }

    public void clear() {
        a = d.a;
        b = d.b;
        c = 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only a Map can be equal here; the library's equals also accepts another array map of its
        // own kind.
        if (!(other instanceof Map) || ((Map<?, ?>) other).size() != c) {
            return false;
        }
        Map<?, ?> map = (Map<?, ?>) other;
        for (int i = 0; i < c; i++) {
            Object key = h(i);
            if (!Objects.equals(j(i), map.get(key)) || !map.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < c; i++) {
            hash += Objects.hashCode(h(i)) ^ Objects.hashCode(j(i));
        }
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (int i = 0; i < c; i++) {
            text.append(i == 0 ? "" : ", ").append(h(i)).append('=').append(j(i));
        }
        return text.append('}').toString();
    }
}
