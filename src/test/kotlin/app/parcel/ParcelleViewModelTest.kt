/*
 * Checks ParcelleViewModel's derived figures and validation. Each test writes a ParcelState
 * straight into vm.state, calls recompute and reads the state back. The view model comes from a
 * launched MainActivity, created lazily once per test instance.
 */
package app.parcel

import com.obberia.geoparcelle.data.local.PointGps
import com.obberia.geoparcelle.launch
import com.obberia.geoparcelle.waitUntil
import model.ValidationResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.cos

@RunWith(RobolectricTestRunner::class)
class ParcelleViewModelTest {
    private val vm by lazy { launch().viewModel }

    private fun point(lat: Double, lon: Double, alt: Double = 0.0, acc: Float = 3f) =
        PointGps(parcelleId = "P", latitude = lat, longitude = lon, altitude = alt, accuracy = acc, ordre = 0, timestamp = 0)

    private fun recompute(id: String, name: String, vararg points: PointGps): ParcelState {
        // Area, perimeter, altitude and validation start at zero or null, so every figure read
        // back comes from recompute. waitUntil { true } runs the main looper once.
        vm.state.set(ParcelState(id, name, points.toList(), 0.0, 0.0, 0.0, null))
        ParcelleViewModel.recompute(vm)
        waitUntil { true }
        return vm.state.value
    }

    @Test
    fun squareOf100mNearDoualaGivesItsSurfaceAndPerimeter() {
        // 100 m is 100 / 110 574 degrees of latitude and 100 / (111 320 × cos 4.05°) degrees of
        // longitude. The four corners therefore form a 100 m square: 10 000 m² within 50, and 400
        // m within 2.
        val dLat = 100.0 / 110_574.0
        val dLon = 100.0 / (111_320.0 * cos(Math.toRadians(4.05)))
        val state = recompute("P", "Carré",
            point(4.05, 9.70), point(4.05, 9.70 + dLon), point(4.05 + dLat, 9.70 + dLon), point(4.05 + dLat, 9.70))
        assertEquals(10_000.0, state.area, 50.0)
        assertEquals(400.0, state.perimeter, 2.0)
    }

    @Test
    fun meanAltitudeIsTheMean() {
        // (10 + 20 + 60) / 3 = 30 m.
        val state = recompute("P", "Champ", point(4.05, 9.70, 10.0), point(4.05, 9.71, 20.0), point(4.06, 9.71, 60.0))
        assertEquals(30.0, state.meanAltitude, 1e-9)
    }

    @Test
    fun validationBranches() {
        // The id is a single space and the name is empty; both count as missing, so a blank value
        // fails just as an empty one does.
        assertEquals(
            ValidationResult(listOf("Nom de parcelle manquant", "Identifiant unique manquant", "Aucun point GPS"), emptyList(), false),
            recompute(" ", "", ).validation)
        // Two points break the three-point minimum. Latitude 95 gets only the bounds error, not
        // the zone error as well, and the second point is outside the expected zone; each error
        // names its 1-based point.
        assertEquals(
            ValidationResult(listOf(
                "Polygone invalide : 2 point(s), minimum 3 requis",
                "Point 1 : coordonnées hors limites terrestres",
                "Point 2 : hors zone Cameroun attendue"), emptyList(), false),
            recompute("P", "Champ", point(95.0, 9.70), point(48.85, 2.35)).validation)
        // Accuracy 12.7 m warns and prints as 12, so the value is truncated; 10 m gives no
        // warning, and a warning leaves valid true.
        assertEquals(
            ValidationResult(emptyList(), listOf("Point 2 : précision faible (12 m)"), true),
            recompute("P", "Champ", point(4.05, 9.70), point(4.05, 9.71, acc = 12.7f), point(4.06, 9.71, acc = 10f)).validation)
    }
}
