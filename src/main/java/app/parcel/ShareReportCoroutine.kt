/*
 * Builds the PDF report for the current parcel and shares it with a summary text. Sharing goes
 * either straight to WhatsApp or through a chooser titled for email. The share stops with a toast
 * when the parcel is missing or has fewer than 3 points.
 */
package app.parcel

import android.content.Intent
import com.obberia.geoparcelle.ui.MainActivity
import report.PdfReport
import report.buildShareText
import report.contentUri

internal suspend fun shareReportCoroutine(activity: MainActivity, waOnly: Boolean) {
    val state = activity.viewModel.state.value
    val data = activity.viewModel.repo.dao.getParcelleAvecPoints(state.parcelleId) ?: run {
        activity.showToast("Aucune parcelle"); return
    }
    if (data.points.size < 3) { activity.showToast("Minimum 3 points requis"); return }

    val pdfFile = PdfReport.createReport(activity, data)

    if (waOnly) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            // The intent is restricted to this package; if starting it throws, the package is
            // cleared and a general chooser is shown.
            setPackage("com.whatsapp")
            type = "application/pdf"
            putExtra(Intent.EXTRA_TEXT, buildShareText(data))
            putExtra(Intent.EXTRA_STREAM, pdfFile.contentUri(activity))
            // The read grant lets the receiving app open the content URI of the PDF.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        try { activity.startActivity(intent) }
        catch (_: Exception) {
            intent.setPackage(null)
            activity.startActivity(Intent.createChooser(intent, "Partager le rapport"))
        }
    } else {
        // PDF en pièce jointe pour l'email
        val geoUris     = ArrayList(listOf(pdfFile).map { it.contentUri(activity) })
        val emailDest   = ""
        val mailIntent  = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            type = "application/pdf"
            // EXTRA_EMAIL is added only when emailDest is not blank.
            if (emailDest.isNotBlank()) putExtra(Intent.EXTRA_EMAIL, arrayOf(emailDest))
            putExtra(Intent.EXTRA_SUBJECT, "Rapport parcelle ${data.parcelle.id} — GEOSURVEY")
            putExtra(Intent.EXTRA_TEXT, buildShareText(data))
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, geoUris)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // Wrapping in a chooser lets the user pick the app each time.
        activity.startActivity(Intent.createChooser(mailIntent, "Envoyer par email"))
    }
}
