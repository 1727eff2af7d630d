package compat;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localization.LocaleListHolder;

/** Stand-in for AppCompat's delegate registry: the live delegates and the app-locales state. */
public abstract class CompatDelegate {
    public static final List<WeakReference<CompatDelegate>> activeDelegates = new CopyOnWriteArrayList<>();
    public static LocaleListHolder storedLocales;
    public static volatile boolean localesChecked;
}
