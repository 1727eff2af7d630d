package pdf;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the host's PDF renderer under Robolectric (a shadow of PdfDocument, registered in
 * robolectric.properties): each page gets a recording Canvas, and writeTo hands what was drawn on
 * to PDFBox, which writes a real PDF.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<PdfCanvas> finished = new ArrayList<>();

    @Implementation
    protected void __constructor__() {
    }

    /**
     * Nothing is checked: a page can start while another is open, or after close, where
     * PdfDocument throws IllegalStateException.
     */
    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        try {
            Constructor<PdfDocument.Page> page = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
            page.setAccessible(true);
            return page.newInstance(new PdfCanvas(info.getPageWidth(), info.getPageHeight()), info);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        finished.add((PdfCanvas) page.getCanvas());
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (PdfCanvas canvas : finished) {
                PDPage page = new PDPage(new PDRectangle(canvas.pageWidth, canvas.pageHeight));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    for (PdfCanvas.Op op : canvas.ops) {
                        op.draw(content);
                    }
                }
            }
            document.save(out);
        }
    }

    /**
     * Does nothing, so startPage and writeTo still work afterwards, unlike PdfDocument.
     */
    @Implementation
    protected void close() {
    }
}
