package report;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the library's resource helpers (thin). */
public final class ReportUtils {
    private ReportUtils() {
    }

    /** Closes the resource; a failure while closing is added to cause when there is one. */
    public static void closeWithCause(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (IOException e) {
            if (cause == null) {
                throw new UncheckedIOException(e);
            }
            cause.addSuppressed(e);
        }
    }

    public static List<Object> copyList(List<?> list) {
        return new ArrayList<>(list);
    }
}
