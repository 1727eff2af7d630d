package Y0;

import com.obberia.geoparcelle.data.local.PointGps;

import java.util.Comparator;

/** Orders points by ordre; id names the lambda. */
public final class l_2 implements Comparator<PointGps> {
    public final int id;

    public l_2(int id) {
        this.id = id;
    }

    @Override
    public int compare(PointGps first, PointGps second) {
        return Integer.compare(first.getOrdre(), second.getOrdre());
    }
}
