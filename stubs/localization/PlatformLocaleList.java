package localization;

import android.os.LocaleList;

/** Stand-in for the library's platform locale list wrapper. */
public final class PlatformLocaleList {
    public final LocaleList list;

    public PlatformLocaleList(LocaleList list) {
        this.list = list;
    }
}
