package p1;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Stand-in for Kotlin's sortedWith (thin): a sorted copy. */
public final class i_2 {
    private i_2() {
    }

    public static <T> List<T> h0(Iterable<? extends T> items, Comparator<? super T> comparator) {
        List<T> sorted = new ArrayList<>();
        items.forEach(sorted::add);
        sorted.sort(comparator);
        return sorted;
    }
}
