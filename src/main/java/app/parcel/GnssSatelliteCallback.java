/*
 * Summarises each GNSS status update as a French text line that counts the satellites used in the
 * current fix, split by constellation, and stores it on the main activity for display. Satellites
 * that are visible but not used in the fix are ignored.
 */
package app.parcel;

import android.location.GnssStatus;

import kotlin.jvm.internal.Intrinsics;
import com.obberia.geoparcelle.ui.MainActivity;

public final class GnssSatelliteCallback extends GnssStatus.Callback {

    public final MainActivity $mainActivity;

    public GnssSatelliteCallback(MainActivity mainActivity) {
        this.$mainActivity = mainActivity;
    }

    @Override
    public final void onSatelliteStatusChanged(GnssStatus gnssStatus) {
        Intrinsics.checkNotNullParameter(gnssStatus, "status");

        int satelliteCount;

        satelliteCount = gnssStatus.getSatelliteCount();

        int gpsCount = 0;
        int gloCount = 0;
        int galCount = 0;
        int beiCount = 0;
        int otherCount = 0;
        int usedCount = 0;

        for (int i = 0; i < satelliteCount; i++) {
            if (gnssStatus.usedInFix(i)) {
                usedCount++;
                // Android constellation codes are 1 for GPS, 3 for GLONASS, 5 for BeiDou and 6 for
                // Galileo; every other code, such as QZSS or SBAS, falls into the extra count.
                switch (gnssStatus.getConstellationType(i)) {
                    case 1:
                        gpsCount++;
                        break;
                    case 3:
                        gloCount++;
                        break;
                    case 5:
                        beiCount++;
                        break;
                    case 6:
                        galCount++;
                        break;
                    default:
                        otherCount++;
                        break;
                }
            }
        }

        // For example, two GPS, one Galileo and one other used satellite give "Satellites utilisés
        // : 4  (GPS:2 GLO:0 GAL:1 BEI:0 +1)"; the " +n" part appears only when n is above zero.
        String summary = "Satellites utilisés : "
                + usedCount
                + "  (GPS:"
                + gpsCount
                + " GLO:"
                + gloCount
                + " GAL:"
                + galCount
                + " BEI:"
                + beiCount
                + (otherCount > 0
                ? " +" + otherCount
                : "")

                + ")";

        $mainActivity.satellitesText = summary;
    }
}
