/*
 * Robolectric tests of the GPS step: permission handling, the acquiring dialog, the satellite text
 * and the choice among locations fed during an acquisition. Locations and GNSS events are pushed
 * through the shadow LocationManager. The main looper is advanced by hand, so each acquisition
 * window closes inside the test instead of in real time.
 */
package com.obberia.geoparcelle.ui

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.GnssStatus
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.obberia.geoparcelle.R
import com.obberia.geoparcelle.click
import com.obberia.geoparcelle.createChamp
import com.obberia.geoparcelle.launch
import com.obberia.geoparcelle.latestAlert
import com.obberia.geoparcelle.root
import com.obberia.geoparcelle.texts
import com.obberia.geoparcelle.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GpsAcquisitionTest {
    private fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    private fun MainActivity.locations() = shadowOf(getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    /**
     * Closes any alert still showing, such as the help a first launch opens (see
     * MainActivityTest), before starting the GPS step.
     */
    private fun MainActivity.point() {
        latestAlert()?.dismiss()
        click(R.id.btn_start_gps)
    }

    /** A parcel to attach points to, with the permission granted. */
    private fun ready(): MainActivity {
        grant()
        return launch().apply { createChamp() }
    }

    /** Starts an acquisition, feeds one fix a second, then lets the 12 s run out. */
    private fun MainActivity.acquire(vararg accuracies: Float, lat: Double = 4.05) {
        point()
        assertEquals("Acquisition GPS…", texts(latestAlert()!!.root()).first())
        for (accuracy in accuracies) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            locations().simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = 9.70; this.accuracy = accuracy
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
    }

    @Test
    fun withoutPermissionItIsAskedAndARefusalToasts() {
        val activity = launch()
        activity.point()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        // The denial is fed straight to the activity's callback with the request code the shadow
        // recorded.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission GPS manquante", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutParcelleItAsksForOne() {
        grant()
        // With the permission granted but no parcel, only the toast is checked.
        launch().point()
        assertEquals("Créez d'abord une parcelle", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun acquisitionShowsSatellitesAndKeepsTheMostAccurateFix() {
        val activity = ready()
        activity.point()
        val gnss = activity.locations()
        gnss.simulateGnssStatusStarted()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Satellites : recherche…", activity.tvInfo.text.toString())
        val status = GnssStatus.Builder().apply {
            // Four GPS satellites are added. The eighth argument, used in fix, is true for svid 1
            // to 3 only, so the text is expected to count 3 used rather than 4 seen.
            for (svid in 1..4) addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30f, 40f, 10f, true, true, svid != 4, false, 0f, false, 0f)
        }.build()
        gnss.simulateGnssStatus(status)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Satellites : 3 utilisés", activity.tvInfo.text.toString())
        gnss.simulateGnssStatusStopped()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Satellites : arrêté", activity.tvInfo.text.toString())
        latestAlert()!!.dismiss()

        // Of readings at 8, 5 and 12 m, the 5 m one is expected to be stored, though it is neither
        // first nor last.
        activity.acquire(8f, 5f, 12f)
        waitUntil { activity.viewModel.state.value.points.size == 1 }
        assertEquals(5f, activity.viewModel.state.value.points[0].accuracy)
        assertFalse(latestAlert()!!.isShowing)

        // A second reading at the same latitude and longitude as the stored point is refused as
        // too close, even at a better 4 m.
        activity.acquire(4f)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Point trop proche du précédent"))
        waitUntil { true }
        assertEquals(1, activity.viewModel.state.value.points.size)
    }

    @Test
    fun noFixToasts() {
        val activity = ready()
        activity.acquire()
        assertEquals("Aucune position obtenue, réessayez", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun inaccurateFixOffersRetryOrForce() {
        val activity = ready()
        // A lone 20 m reading is expected to raise the accuracy dialog instead of storing a point.
        activity.acquire(20f)
        val dialog = latestAlert()!!
        assertEquals("Précision insuffisante", texts(dialog.root()).first())
        // The positive button restarts the acquisition. Dismissing its dialog and running out the
        // 12 s with no reading ends that attempt before the next.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Acquisition GPS…", texts(latestAlert()!!.root()).first())
        latestAlert()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))

        activity.acquire(30f)
        // The negative button keeps the inaccurate 30 m reading as a point.
        latestAlert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { activity.viewModel.state.value.points.size == 1 }
        assertEquals(30f, activity.viewModel.state.value.points[0].accuracy)
    }

    @Test
    fun recreatedDuringAcquisitionReleasesItsDialogAndLaterShowsNothing() {
        val activity = ready()
        activity.point()
        val acquiring = latestAlert()!!
        // After recreate, the old activity's acquiring dialog must be closed. A 20 m reading and
        // the full 12 s must then raise no new alert, which would otherwise be the accuracy
        // dialog.
        activity.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(acquiring.isShowing)
        activity.locations().simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 4.05; longitude = 9.70; accuracy = 20f })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        assertTrue(latestAlert() === acquiring)
    }
}
