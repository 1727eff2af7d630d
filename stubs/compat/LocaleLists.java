package compat;

import android.os.LocaleList;

/** Stand-in for the library's LocaleList factory (thin). */
public final class LocaleLists {
    private LocaleLists() {
    }

    public static LocaleList forLanguageTags(String tags) {
        return LocaleList.forLanguageTags(tags);
    }
}
