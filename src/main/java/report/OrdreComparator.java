/*
 * Sorts points by ascending ordre; Integer.compare cannot overflow the way subtracting the two
 * values could.
 */
package report;

import com.obberia.geoparcelle.data.local.PointGps;

import java.util.Comparator;

/** Orders points by ordre. */
public final class OrdreComparator implements Comparator<PointGps> {
    @Override
    public int compare(PointGps first, PointGps second) {
        return Integer.compare(first.getOrdre(), second.getOrdre());
    }
}
