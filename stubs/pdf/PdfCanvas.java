/*
 * Only drawText, drawRect and drawLine reach the PDF; other Canvas calls, translate and clip among
 * them, are not recorded, unlike on the platform's PDF canvas.
 */
package pdf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Part of the stand-in for the host's PDF renderer: a page's Canvas that records the text, rects
 * and lines drawn on it, to replay them into a PDFBox page (whose y axis points up).
 */
public final class PdfCanvas extends Canvas {
    interface Op {
        void draw(PDPageContentStream out) throws IOException;
    }

    private static final PDType1Font REGULAR = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    private static final PDType1Font BOLD = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);

    final int pageWidth;
    final int pageHeight;
    final List<Op> ops = new ArrayList<>();

    PdfCanvas(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    @Override
    public int getWidth() {
        return pageWidth;
    }

    @Override
    public int getHeight() {
        return pageHeight;
    }

    private static void color(PDPageContentStream out, int color, boolean fill) throws IOException {
        float r = Color.red(color) / 255f, g = Color.green(color) / 255f, b = Color.blue(color) / 255f;
        if (fill) {
            out.setNonStrokingColor(r, g, b);
        } else {
            out.setStrokingColor(r, g, b);
        }
    }

    /** Characters that the standard font cannot encode are written as '?'. */
    private static String encodable(PDType1Font font, String text) {
        StringBuilder kept = new StringBuilder();
        text.codePoints().forEach(cp -> {
            String ch = new String(Character.toChars(cp));
            try {
                font.encode(ch);
                kept.append(ch);
            } catch (IOException | IllegalArgumentException e) {
                kept.append('?');
            }
        });
        return kept.toString();
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        int color = paint.getColor();
        float size = paint.getTextSize();
        // Text is always Helvetica whatever the paint's typeface, bold only for fake-bold paints;
        // text alignment and alpha are ignored.
        PDType1Font font = paint.isFakeBoldText() ? BOLD : REGULAR;
        ops.add(out -> {
            color(out, color, true);
            out.beginText();
            out.setFont(font, size);
            out.newLineAtOffset(x, pageHeight - y);
            out.showText(encodable(font, text));
            out.endText();
        });
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        int color = paint.getColor();
        ops.add(out -> {
            color(out, color, true);
            // Fills even when the paint's style is STROKE.
            out.addRect(left, pageHeight - bottom, right - left, bottom - top);
            out.fill();
        });
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        int color = paint.getColor();
        float width = Math.max(paint.getStrokeWidth(), 1f);
        ops.add(out -> {
            color(out, color, false);
            out.setLineWidth(width);
            out.moveTo(startX, pageHeight - startY);
            out.lineTo(stopX, pageHeight - stopY);
            out.stroke();
        });
    }
}
