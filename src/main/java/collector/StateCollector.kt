/*
 * Renders each ParcelState the flow emits. emit first rewrites the info text with the figures and
 * any validation messages, then swaps the map's parcel polygon. The activity's polygon field holds
 * the overlay drawn for the previous state, so it can be removed before the new one is added.
 */
package collector

import app.parcel.ParcelState
import com.obberia.geoparcelle.ui.MainActivity
import kotlinx.coroutines.flow.FlowCollector
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Polygon

/** Shows each state: its figures in tvInfo and its outline on the map. */
class StateCollector(private val activity: MainActivity) : FlowCollector<ParcelState> {
    override suspend fun emit(value: ParcelState) {
        activity.tvInfo.text = buildString {
            append("Parcelle : ${value.name}\n")
            append("Points : ${value.points.size}\n")
            // 25 000 m² shows as 25000 m² (2.500 ha); the decimal separator follows the default
            // locale.
            append("Surface : ${"%.0f".format(value.area)} m² (${"%.3f".format(value.area / 10_000.0)} ha)\n")
            append("Périmètre : ${"%.1f".format(value.perimeter)} m")
            // A null validation adds no lines; errors come before warnings.
            value.validation?.errors?.forEach { append("\nErreur : $it") }
            value.validation?.warnings?.forEach { append("\nAttention : $it") }
        }
        val map = activity.map
        // Removing the old overlay first keeps states from piling up on the map.
        activity.polygon?.let { map.overlays.remove(it) }
        activity.polygon = Polygon(map).apply {
            points = value.points.map { GeoPoint(it.latitude, it.longitude) }
            map.overlays.add(this)
        }
        map.invalidate()
    }
}
