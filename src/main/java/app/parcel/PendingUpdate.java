package app.parcel;

import alerts.UpdateSource;
import com.obberia.geoparcelle.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class PendingUpdate {

    public final MainActivity $mainActivity;

    public final List $points;

    public final UpdateSource $source;

    /**
     * Stores the given list itself, so later changes to that list show through $points.
     */
    public PendingUpdate(ArrayList arrayList, UpdateSource updateSource, MainActivity mainActivity) {
        this.$points = arrayList;
        this.$source = updateSource;
        this.$mainActivity = mainActivity;
    }
}
