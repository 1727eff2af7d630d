package compat;

import android.app.LocaleManager;
import android.os.LocaleList;

/** Stand-in for the library's LocaleManager access (thin, SDK 33 and above). */
public final class LocaleServiceAccess {
    private LocaleServiceAccess() {
    }

    public static LocaleList getApplicationLocales(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void setApplicationLocales(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
