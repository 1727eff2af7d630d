/*
 * Draws a one-page report for a parcel and saves it to the app's cache directory. The page has a
 * header band, seven info lines, a table of points sorted with OrdreComparator, and a footer. A
 * single float y tracks the next text baseline and moves down after each drawn line. The finished
 * document is written to a file named after the parcel id, and that File is returned.
 */
package report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import com.obberia.geoparcelle.data.local.ParcelleAvecPoints;
import com.obberia.geoparcelle.data.local.PointGps;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

/**
 * Génère un rapport PDF de la mesure d'une parcelle.
 * Utilise android.graphics.pdf.PdfDocument — API native Android.
 */
public abstract class PdfReport {

    /**
     * PdfDocument sizes are in PostScript points (1/72 inch), so 595 × 842 is an A4 page.
     */
    private static final int PAGE_W = 595;
    private static final int PAGE_H = 842;
    /**
     * MARGIN serves both as the left x of every column and as the starting y.
     */
    private static final int MARGIN = 40;

    public static final int COLOR_HEADER  = Color.rgb(13, 31, 92);   // #0D1F5C
    public static final int COLOR_ACCENT  = Color.rgb(212, 160, 23); // #D4A017

    public static File createReport(Context context,
                                          ParcelleAvecPoints data) throws IOException {

        PdfDocument doc = new PdfDocument();
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, 1).create();
        PdfDocument.Page page = doc.startPage(info);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // drawText places text on its baseline, so y is a baseline position, not a top edge.
        float y = MARGIN;

        // ── EN-TÊTE ────────────────────────────────────────────
        paint.setColor(COLOR_HEADER);
        // The band runs from 0 to 70, behind the title at baseline 35 and the subtitle at 55.
        canvas.drawRect(0, 0, PAGE_W, y + 30, paint);

        paint.setColor(COLOR_ACCENT);
        paint.setTextSize(20f);
        paint.setFakeBoldText(true);
        canvas.drawText("TERRA-PLAN", MARGIN, y - 5, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(13f);
        paint.setFakeBoldText(false);
        canvas.drawText("Rapport de mesure de parcelle", MARGIN, y + 15, paint);
        // y goes 40 → 90 here and then to 110 below, which is the first info baseline.
        y += 50;

        // ── INFORMATIONS PARCELLE ───────────────────────────────
        paint.setColor(Color.BLACK);
        paint.setTextSize(12f);
        y += 20;

        // new Date(long) reads getDateCreation as milliseconds since the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
        // String.format with no locale uses the device default, so "%,.0f" on 12345.6 gives
        // "12,346" under an English locale.
        List<String> infos = Arrays.asList(
                "Parcelle : " + data.getParcelle().getNom(),
                "Identifiant : " + data.getParcelle().getId(),
                "Date : " + sdf.format(new Date(data.getParcelle().getDateCreation())),
                "Surface : " + String.format("%,.0f", data.getParcelle().getSurfaceM2()) + " m²  (" +
                        String.format("%.3f", data.getParcelle().getSurfaceHa()) + " ha)",
                "Périmètre : " + String.format("%,.1f", data.getParcelle().getPerimetreM()) + " m",
                "Altitude moyenne : " + String.format("%.0f", data.getParcelle().getAltitudeMoyenneM()) + " m",
                "Nombre de points : " + data.getPoints().size()
        );

        // Seven lines at 20-point steps land at 110 through 230, leaving y at 250.
        for (String line : infos) {
            canvas.drawText(line, MARGIN, y, paint);
            y += 20;
        }

        // ── TABLEAU DES POINTS ──────────────────────────────────
        y += 10;
        paint.setColor(COLOR_HEADER);
        paint.setFakeBoldText(true);
        // The heading baseline is 260, with columns at offsets 0, 40, 160, 290 and 370 from the
        // margin.
        canvas.drawText("#",        MARGIN,      y, paint);
        canvas.drawText("Latitude", MARGIN + 40, y, paint);
        canvas.drawText("Longitude",MARGIN +160, y, paint);
        canvas.drawText("Alt (m)",  MARGIN +290, y, paint);
        canvas.drawText("Préc (m)", MARGIN +370, y, paint);
        paint.setFakeBoldText(false);
        paint.setColor(Color.BLACK);
        y += 6;
        // The rule is drawn at 266, and the first row follows at 282.
        canvas.drawLine(MARGIN, y, PAGE_W - MARGIN, y, paint);
        y += 16;

        // sortedWith returns a new list, so the order of data.getPoints() is left unchanged.
        List<PointGps> sorted = CollectionsKt.sortedWith(data.getPoints(), new OrdreComparator());
        for (PointGps pt : sorted) {
            // Rows stop once the baseline passes 800, which keeps them above the footer at 828.
            // Rows from 282 in steps of 16 give at most 33 (the last at 794), while the count line
            // above still reports every point.
            if (y > 800) break;
            canvas.drawText(String.valueOf(pt.getOrdre()),                    MARGIN,      y, paint);
            canvas.drawText(String.format("%.6f", pt.getLatitude()),          MARGIN + 40, y, paint);
            canvas.drawText(String.format("%.6f", pt.getLongitude()),         MARGIN +160, y, paint);
            // "%.0f" rounds altitude and accuracy to whole metres.
            canvas.drawText(String.format("%.0f", pt.getAltitude()),          MARGIN +290, y, paint);
            canvas.drawText(String.format("%.0f", pt.getAccuracy()),          MARGIN +370, y, paint);
            y += 16;
        }

        // ── PIED DE PAGE ────────────────────────────────────────
        paint.setColor(COLOR_HEADER);
        paint.setTextSize(9f);
        canvas.drawText("TERRA-PLAN — Bureau d'ingénierie en développement rural",
                MARGIN, PAGE_H - 14, paint);

        // PdfDocument.writeTo throws IllegalStateException while a page is unfinished, so the page
        // must be finished before writing.
        doc.finishPage(page);

        // Sauvegarde
        File outFile = new File(context.getCacheDir(), "rapport_" + data.getParcelle().getId() + ".pdf");
        // The stream closes before the finally block runs, and any IOException from writing still
        // reaches the caller after doc.close().
        try (java.io.FileOutputStream fos = new java.io.FileOutputStream(outFile)){
            doc.writeTo(fos);
        } finally {
            // Releases the document whether or not its bytes were written.
            doc.close();
        }
        return outFile;
    }
}
