/*
 * Robolectric tests of the main screen: the first-launch help, creating a parcel through the
 * Nouvelle dialog, adding points and undoing the last one. Checks compare the view model's state,
 * the rows read back from the DAO with runBlocking, and the text and polygon overlay the activity
 * shows. Helpers wait for the state to change instead of sleeping.
 */
package com.obberia.geoparcelle.ui

import android.content.DialogInterface
import android.location.Location
import android.widget.EditText
import com.obberia.geoparcelle.R
import com.obberia.geoparcelle.click
import com.obberia.geoparcelle.find
import com.obberia.geoparcelle.launch
import com.obberia.geoparcelle.latestAlert
import com.obberia.geoparcelle.root
import com.obberia.geoparcelle.texts
import com.obberia.geoparcelle.settled
import com.obberia.geoparcelle.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Captures the state before confirming and waits for a different instance (!==), so the wait
     * ends on any new state even if its fields look the same. It returns the new parcel's id.
     */
    private fun MainActivity.create(name: String): String {
        latestAlert()?.dismiss()
        click(R.id.btn_new)
        val dialog = latestAlert()!!
        assertTrue(texts(dialog.root()).contains("Nouvelle parcelle"))
        find(dialog.root(), EditText::class.java)!!.setText(name)
        val before = viewModel.state.value
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { viewModel.state.value !== before }
        return viewModel.state.value.parcelleId
    }

    /**
     * Defaults of 4 m accuracy and 12 m altitude make three default points average exactly 12.0 m,
     * as the stored row is expected to show.
     */
    private fun location(lat: Double, lon: Double, accuracy: Float = 4f, altitude: Double = 12.0) =
        Location("gps").apply { latitude = lat; longitude = lon; this.accuracy = accuracy; this.altitude = altitude }

    /** Adds a point as the GPS step does and waits until the state holds it. */
    fun MainActivity.add(location: Location) {
        // The count is taken before addPoint, so the wait looks for exactly one more point.
        val count = viewModel.state.value.points.size
        addPoint(location)
        waitUntil { viewModel.state.value.points.size == count + 1 && viewModel.state.value.validation != null && settled }
    }

    @Test
    fun helpShowsOnFirstLaunchOnlyAndFromAide() {
        val first = launch()
        val dialog = latestAlert()!!
        assertTrue(dialog.isShowing)
        assertEquals("J'ai compris", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        dialog.dismiss()
        // A second activity in the same test application is expected not to leave a showing alert,
        // so the help appears on the first launch only.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertFalse(latestAlert()!!.isShowing)
        first.click(R.id.btn_help)
        assertTrue(texts(latestAlert()!!.root()).contains("Aide — GeoParcelle"))
        assertTrue(latestAlert()!!.isShowing)
    }

    @Test
    fun nouvelleStoresParcelleAndMakesItCurrent() {
        val activity = launch()
        val dao = activity.viewModel.repo.dao
        val id = activity.create("Champ A")
        assertTrue(id.matches(Regex("XPN-\\d+")))
        assertEquals("Champ A", activity.viewModel.state.value.name)
        assertEquals("Champ A", runBlocking { dao.getParcelleAvecPoints(id) }!!.parcelle.nom)

        Thread.sleep(2)
        // A blank name is expected to fall back to Parcelle followed by the new id.
        val blank = activity.create("  ")
        assertEquals("Parcelle $blank", runBlocking { dao.getParcelleAvecPoints(blank) }!!.parcelle.nom)
    }

    @Test
    fun addedPointsAreStoredMeasuredAndShown() {
        val activity = launch()
        val dao = activity.viewModel.repo.dao
        val id = activity.create("Champ")
        activity.add(location(4.0500, 9.7000))
        activity.add(location(4.0500, 9.7010))
        // These three points make a triangle. The third one's 12 m accuracy is expected to appear
        // in the toast and as a warning in the info text.
        activity.add(location(4.0510, 9.7010, accuracy = 12f))
        assertEquals("Point ajouté ✓ ±12 m", ShadowToast.getTextOfLatestToast())

        val state = activity.viewModel.state.value
        val stored = runBlocking { dao.getPoints(id) }
        assertEquals(stored.map { it.pointId }, state.points.map { it.pointId })
        assertTrue(state.validation!!.valid)
        waitUntil { runBlocking { dao.getParcelleAvecPoints(id) }!!.parcelle.surfaceM2 == state.area }
        val row = runBlocking { dao.getParcelleAvecPoints(id) }!!.parcelle
        assertEquals(state.perimeter, row.perimetreM, 0.0)
        assertEquals(12.0, row.altitudeMoyenneM, 0.0)

        val info = activity.tvInfo.text.toString()
        assertTrue(info, info.contains("Parcelle : Champ") && info.contains("Points : 3"))
        // Area is shown rounded to whole m² and, divided by 10,000, to three decimals in ha. For
        // example, 6150 m² would read 6150 m² (0.615 ha).
        assertTrue(info, info.contains("Surface : ${"%.0f".format(state.area)} m² (${"%.3f".format(state.area / 10_000)} ha)"))
        assertTrue(info, info.contains("Attention : Point 3 : précision faible (12 m)"))
        assertTrue(activity.map.overlays.contains(activity.polygon))
        // distinct() drops any repeated closing position, so the polygon counts 3 corners whether
        // or not its ring is closed.
        assertEquals(3, activity.polygon!!.actualPoints.distinct().size)
    }

    @Test
    fun annulerRemovesLastPointOrDoesNothing() {
        val activity = launch()
        val dao = activity.viewModel.repo.dao
        val id = activity.create("Champ")
        // Undo with no points is expected to leave the state empty and not throw.
        activity.click(R.id.btn_undo)
        waitUntil { true }
        assertTrue(activity.viewModel.state.value.points.isEmpty())

        activity.add(location(4.0500, 9.7000))
        activity.add(location(4.0500, 9.7010))
        val kept = activity.viewModel.state.value.points.first()
        activity.click(R.id.btn_undo)
        waitUntil { activity.viewModel.state.value.points.size == 1 }
        assertEquals(listOf(kept.pointId), runBlocking { dao.getPoints(id) }.map { it.pointId })
        // With one point left, validation is expected to name the count and the minimum of three.
        assertTrue(activity.viewModel.state.value.validation!!.errors.contains("Polygone invalide : 1 point(s), minimum 3 requis"))
        assertTrue(activity.tvInfo.text.contains("Points : 1"))
    }
}
