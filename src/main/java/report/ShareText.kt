package report

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.obberia.geoparcelle.data.local.ParcelleAvecPoints
import java.io.File

/** The summary that goes with the shared report. */
fun buildShareText(data: ParcelleAvecPoints): String {
    val p = data.parcelle
    return "Rapport de parcelle GeoParcelle\n" +
        "Parcelle : ${p.nom}\n" +
        "Identifiant : ${p.id}\n" +
        "Surface : ${"%.0f".format(p.surfaceM2)} m² (${"%.3f".format(p.surfaceHa)} ha)\n" +
        "Périmètre : ${"%.1f".format(p.perimetreM)} m\n" +
        "Altitude moyenne : ${"%.0f".format(p.altitudeMoyenneM)} m\n" +
        "Nombre de points : ${data.points.size}"
}

/** A content Uri that other apps may read, through the app's FileProvider. */
fun File.contentUri(context: Context): Uri =
    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", this)
