/*
 * Robolectric tests of the export, WhatsApp and email buttons. Each builds a parcel named Champ
 * through addPoint and waits until the stored surface equals the live area. It then clicks a
 * button and checks what appears in the cache directory or in the started intent. Helpers judge
 * each click only by what appears after it, comparing toast counts or polling the shadow
 * activity's queue of started intents. PDFs are read back with PDFBox, either from the cache file
 * or, as a receiving app would, through the content resolver from the shared URI.
 */
package com.obberia.geoparcelle.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.location.Location
import android.net.Uri
import com.obberia.geoparcelle.R
import com.obberia.geoparcelle.click
import com.obberia.geoparcelle.createChamp
import com.obberia.geoparcelle.launch
import com.obberia.geoparcelle.settled
import com.obberia.geoparcelle.waitUntil
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import report.buildShareText
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExportShareTest {
    /**
     * Counts toasts before clicking, so a toast left by an earlier step is not taken as this
     * click's answer; it returns the latest text once the count has grown.
     */
    private fun MainActivity.toastAfter(id: Int): String {
        val shown = ShadowToast.shownToastCount()
        click(id)
        waitUntil { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * The started intent is caught inside the wait because nextStartedActivity takes it off the
     * shadow's queue, so a second read would find it gone.
     */
    private fun MainActivity.startedAfter(id: Int): Intent {
        click(id)
        var started: Intent? = null
        waitUntil { shadowOf(this).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /** A parcel named Champ with the given number of points, as the buttons make it. */
    private fun parcelWith(points: Int): MainActivity = launch().apply {
        createChamp()
        for (i in 0 until points) {
            // Integer division walks the corners of a 0.001° square: i=0 gives (4.05, 9.70), i=1
            // (4.05, 9.701), i=2 (4.051, 9.701), i=3 (4.051, 9.70). Three points therefore make a
            // triangle with no repeated position, and altitude rises by 1 m per point.
            addPoint(Location("gps").apply { latitude = 4.05 + 0.001 * (i / 2); longitude = 9.70 + 0.001 * ((i + 1) / 2 % 2); accuracy = 4f; altitude = 10.0 + i })
            // Each addPoint is awaited until the state lists it and carries a validation before
            // the next one is sent.
            waitUntil { viewModel.state.value.points.size == i + 1 && viewModel.state.value.validation != null && settled }
        }
        // Returns only once the stored row's surfaceM2 equals the state's area, so later exports
        // and share texts read the same surface the state holds.
        waitUntil { runBlocking { viewModel.repo.dao.getParcelleAvecPoints(viewModel.state.value.parcelleId) }!!.parcelle.surfaceM2 == viewModel.state.value.area }
    }

    /**
     * use closes both the input stream and the loaded document, even when text extraction throws.
     */
    private fun MainActivity.pdfText(uri: Uri) = contentResolver.openInputStream(uri)!!.use { input ->
        Loader.loadPDF(input.readBytes()).use { PDFTextStripper().getText(it) }
    }

    @Test
    fun exporterWritesCsvGeoJsonAndPdf() {
        // A fresh launch has no parcel yet, so export is expected to answer with a toast.
        assertEquals("Aucune parcelle", launch().toastAfter(R.id.btn_export))

        val activity = parcelWith(3)
        val id = activity.viewModel.state.value.parcelleId
        assertEquals("CSV, GeoJSON et PDF générés dans le cache", activity.toastAfter(R.id.btn_export))

        val csv = File(activity.cacheDir, "parcelle_$id.csv").readLines()
        assertEquals("parcelle_id;nom;ordre;latitude;longitude;altitude;accuracy;timestamp", csv[0])
        // Column 2 is the order, counted from 1 in the sequence the points were added.
        assertEquals(listOf("1", "2", "3"), csv.drop(1).map { it.split(";")[2] })
        // csv[2] is the second data row, point i=1 at (4.05, 9.701). The prefix 9.70 also matches
        // 9.701, so this pins the order and latitude exactly but not the last longitude digit.
        assertTrue(csv[2].startsWith("$id;Champ;2;4.05;9.70"))

        val feature = JSONObject(File(activity.cacheDir, "parcelle_$id.geojson").readText()).getJSONArray("features").getJSONObject(0)
        val ring = feature.getJSONObject("geometry").getJSONArray("coordinates").getJSONArray(0)
        // Three points give four positions because a GeoJSON ring repeats its first position at
        // the end, which the next assertion checks.
        assertEquals(4, ring.length())
        assertEquals(ring.getJSONArray(0).toString(), ring.getJSONArray(3).toString())
        val properties = feature.getJSONObject("properties")
        assertEquals("Champ", properties.getString("nom"))
        assertEquals(activity.viewModel.state.value.area, properties.getDouble("surface_m2"), 1e-6)

        val pdf = File(activity.cacheDir, "rapport_$id.pdf")
        val text = Loader.loadPDF(pdf).use { assertEquals(1, it.numberOfPages); PDFTextStripper().getText(it) }
        assertTrue(text, text.contains("Rapport de mesure de parcelle") && text.contains("Parcelle : Champ"))
        assertTrue(text, text.contains("Nombre de points : 3"))
        // [.,] accepts either decimal separator whatever the locale, and [\s\S]* spans the line
        // breaks between rows. Rows must appear in order 1, 2, 3 with six decimals, matching the
        // corners traced in parcelWith.
        assertTrue(text, Regex("1 4[.,]050000 9[.,]700000[\\s\\S]*2 4[.,]050000 9[.,]701000[\\s\\S]*3 4[.,]051000 9[.,]701000").containsMatchIn(text))
    }

    @Test
    fun whatsappSendsThePdfWithTheShareText() {
        val activity = parcelWith(3)
        // The expected share text is built from the stored row, so it is compared against what the
        // database holds rather than the live state.
        val data = runBlocking { activity.viewModel.repo.dao.getParcelleAvecPoints(activity.viewModel.state.value.parcelleId) }!!
        val intent = activity.startedAfter(R.id.btn_whatsapp)
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("com.whatsapp", intent.`package`)
        assertEquals(buildShareText(data), intent.getStringExtra(Intent.EXTRA_TEXT))
        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertTrue(activity.pdfText(uri).contains("Parcelle : Champ"))

        // WhatsApp absent: the same intent goes to a chooser.
        shadowOf(activity.application).checkActivities(true)
        // With checkActivities(true), Robolectric refuses to start intents that nothing resolves,
        // so the WhatsApp intent fails. Registering a resolver for ACTION_CHOOSER lets the
        // fallback start.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "Chooser" } })
        val chooser = activity.startedAfter(R.id.btn_whatsapp)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The wrapped intent is expected to have its package cleared, so the chooser is not
        // limited to WhatsApp.
        assertEquals(null, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.`package`)
    }

    @Test
    fun emailOffersAChooserWithSubjectTextAndPdf() {
        val activity = parcelWith(3)
        val id = activity.viewModel.state.value.parcelleId
        val chooser = activity.startedAfter(R.id.btn_email)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Envoyer par email", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // ACTION_SEND_MULTIPLE carries attachments as an ArrayList of URIs. single() fails if
        // anything besides the PDF is attached.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.action)
        assertEquals("Rapport parcelle $id — GEOSURVEY", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Nombre de points : 3"))
        val uris = mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(activity.pdfText(uris.single()).contains("Nombre de points : 3"))
    }

    @Test
    fun underThreePointsNothingIsShared() {
        // Two points stay below the minimum of three, so both buttons are expected only to toast,
        // and no activity may be queued.
        val activity = parcelWith(2)
        assertEquals("Minimum 3 points requis", activity.toastAfter(R.id.btn_whatsapp))
        assertEquals("Minimum 3 points requis", activity.toastAfter(R.id.btn_email))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
