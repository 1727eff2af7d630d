/*
 * Loads the current parcel with its points and writes a CSV file and a GeoJSON file to the cache
 * directory. It then builds the PDF report and confirms with a toast. Both files list the points
 * sorted by ordre. If no parcel is found, only a toast is shown and nothing is written.
 */
package app.parcel

import com.obberia.geoparcelle.ui.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import report.PdfReport
import java.io.File

internal suspend fun exportFilesCoroutine(activity: MainActivity) {
    // The return inside run leaves the whole function when the lookup gives null.
    val data = activity.viewModel.repo.dao.getParcelleAvecPoints(activity.viewModel.state.value.parcelleId) ?: run {
        activity.showToast("Aucune parcelle")
        return
    }

    // CSV
    val csvFile = File(activity.cacheDir, "parcelle_${data.parcelle.id}.csv")
    val csvContent = buildString {
        // Header and rows use semicolons as separators, and every row repeats the parcel id and
        // name.
        appendLine("parcelle_id;nom;ordre;latitude;longitude;altitude;accuracy;timestamp")
        data.points.sortedBy { it.ordre }.forEach { p ->
            appendLine("${data.parcelle.id};${data.parcelle.nom};${p.ordre};${p.latitude};${p.longitude};${p.altitude};${p.accuracy};${p.timestamp}")
        }
    }
    csvFile.writeText(csvContent)

    // GeoJSON
    val geoFile = File(activity.cacheDir, "parcelle_${data.parcelle.id}.geojson")
    val orderedPoints = data.points.sortedBy { it.ordre }
    // GeoJSON positions are written longitude first, then latitude, then altitude.
    val coordinates = JSONArray().apply {
        orderedPoints.forEach { p ->
            put(JSONArray().put(p.longitude).put(p.latitude).put(p.altitude))
        }
        // The first point is appended again to close the polygon ring, so points A, B, C give A,
        // B, C, A; with no points the ring stays empty.
        orderedPoints.firstOrNull()?.let { p -> put(JSONArray().put(p.longitude).put(p.latitude).put(p.altitude)) }
    }
    val feature = JSONObject()
        .put("type", "Feature")
        .put("geometry", JSONObject().put("type", "Polygon").put("coordinates", JSONArray().put(coordinates)))
        .put("properties", JSONObject()
            .put("id", data.parcelle.id)
            .put("nom", data.parcelle.nom)
            .put("surface_m2", data.parcelle.surfaceM2)
            .put("surface_ha", data.parcelle.surfaceHa)
            .put("perimetre_m", data.parcelle.perimetreM)
            .put("altitude_moyenne_m", data.parcelle.altitudeMoyenneM)
            .put("date_creation", data.parcelle.dateCreation)
        )
    // The single feature is wrapped in a FeatureCollection, and toString(2) indents the output by
    // two spaces.
    val geoJson = JSONObject()
        .put("type", "FeatureCollection")
        .put("features", JSONArray().put(feature))
    geoFile.writeText(geoJson.toString(2))

    // PDF
    PdfReport.createReport(activity, data)

    activity.showToast("CSV, GeoJSON et PDF générés dans le cache")
}
