/*
 * Runnable that ends a location-sampling session. It stops fused and GNSS status updates and
 * closes the dialog, then takes the reading with the smallest accuracy radius. If that radius is
 * within the activity's threshold, the point is added at once. Otherwise a dialog offers to retry
 * or to force that reading.
 */
package app.parcel

import android.location.Location
import android.location.LocationManager
import androidx.appcompat.app.AlertDialog
import com.obberia.geoparcelle.ui.MainActivity

internal class BestLocationFix(
    private val activity: MainActivity,
    private val callback: PendingUpdate,
    private val dialog: AlertDialog,
    private val lectures: List<Location>,
) : Runnable {
    override fun run() {
        activity.fusedClient.removeLocationUpdates(callback)
        // Unregistering is wrapped so any exception there cannot stop the dialog from being
        // dismissed below.
        activity.gnssCallback?.let { cb ->
            try { (activity.getSystemService(android.content.Context.LOCATION_SERVICE)
                    as LocationManager).unregisterGnssStatusCallback(cb) } catch (_: Exception) { }
        }
        activity.gnssCallback = null
        dialog.dismiss()
        // Run early by onDestroy: the activity can show nothing more.
        if (activity.isDestroyed) return

        if (lectures.isEmpty()) {
            activity.showToast("Aucune position obtenue, réessayez")
            return
        }

        // The !! cannot fail because an empty list returned above; readings of 12 m and 4 m give 4
        // m.
        val best = lectures.minByOrNull { it.accuracy }!!
        val seuil = activity.MAX_ACCURACY_M

        // The comparison is strict, so a reading exactly at the threshold is accepted.
        if (best.accuracy > seuil) {
            AlertDialog.Builder(activity)
                .setTitle("Précision insuffisante")
                .setMessage(
                    "Meilleure précision obtenue : ±${best.accuracy.toInt()} m " +
                    "(seuil : ${seuil.toInt()} m).\n\n" +
                    "Éloignez-vous des arbres/murs, attendez quelques secondes à ciel ouvert, puis réessayez."
                )
                .setPositiveButton("Réessayer", ActivityOkListener(activity))
                .setNegativeButton("Forcer quand même", DialogClickListener(activity, best, 0))
                .show()
        } else {
            activity.addPoint(best)
        }
    }
}
