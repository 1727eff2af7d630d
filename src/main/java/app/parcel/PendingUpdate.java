/*
 * Location callback that collects fixes into a list supplied by its creator. Each delivered result
 * appends its most recent location, and results without one are skipped. The list is shared and
 * changed in place, so the creator reads the accumulated samples from it.
 */
package app.parcel;

import alerts.UpdateSource;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.obberia.geoparcelle.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class PendingUpdate extends LocationCallback {

    public final MainActivity $mainActivity;

    public final List $points;

    public final UpdateSource $source;

    public PendingUpdate(ArrayList arrayList, UpdateSource updateSource, MainActivity mainActivity) {
        this.$points = arrayList;
        this.$source = updateSource;
        this.$mainActivity = mainActivity;
    }

    @Override
    public final void onLocationResult(LocationResult result) {
        if (result.getLastLocation() != null) {
            $points.add(result.getLastLocation());
        }
    }
}
