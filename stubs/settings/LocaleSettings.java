package settings;

import android.content.Context;

/** Stand-in for the library's stored app-locales record: language tags kept in preferences. */
public final class LocaleSettings {
    public static final String PREFERENCES = "app_locales";
    public static final String LANGUAGE_TAGS = "language_tags";

    private LocaleSettings() {
    }

    public static String readLanguageTags(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(LANGUAGE_TAGS, "");
    }
}
