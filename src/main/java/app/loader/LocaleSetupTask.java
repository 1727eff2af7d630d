/*
 * Runs one of three startup steps chosen by action. Action 0 starts a one-thread pool and queues
 * action 1 there, so that step runs off the caller's thread. Action 1 passes the context to
 * SdkSignatures.process with an inline executor. Any other action, on API 33 and later, copies
 * stored language tags into the platform's app locales when the platform has none, then enables a
 * marker component so later runs skip the copy. That branch always ends by setting
 * CompatDelegate.localesChecked.
 */
package app.loader;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import compat.CompatDelegate;
import compat.CompatDelegateImpl;
import compat.LocaleLists;
import compat.LocaleServiceAccess;

import localization.LocaleListHolder;
import localization.PlatformLocaleList;

import settings.LocaleSettings;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LocaleSetupTask implements Runnable {
    public final Context context;
    public final int action;

    public LocaleSetupTask(Context context, int direction) {
        this.action = direction;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // The pool has no core threads and at most one worker over an unbounded queue, so
                // the task still gets its own thread. Because keep-alive is zero, that thread may
                // end as soon as the queue is empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>())
                        .execute(new LocaleSetupTask(context, 1));
                break;

            case 1:
                // SwitchingExecutor in mode 0 runs every task it receives inline, so work handed
                // to it during processing stays on this background thread.
                SdkSignatures.process(context, new SwitchingExecutor(0), SdkSignatures.defaultCallback, false);
                break;

            default: {
                int sdk = Build.VERSION.SDK_INT;
                // Below API 33 nothing is synced, but localesChecked is still set below.
                if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                    Context context = this.context;
                    ComponentName cn = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // The enabled state of this component acts as a done marker. Once it is
                    // enabled further down, later runs skip the whole sync.
                    if (context.getPackageManager().getComponentEnabledSetting(cn) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        LocaleListHolder locales;
                        // locales currently applied, read through the first live delegate's locale service
                        found: {
                            if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                                // Dead weak references and delegates without a context are
                                // skipped. Only the first usable delegate is asked; if its locale
                                // service is null, or no usable delegate exists, the result is
                                // EMPTY.
                                Iterator iterator = CompatDelegate.activeDelegates.iterator();
                                while (true) {
                                    Object localeManager;
                                    if (iterator.hasNext()) {
                                        CompatDelegate delegate = (CompatDelegate) ((WeakReference) iterator.next()).get();
                                        if (delegate == null) {
                                            continue;
                                        }
                                        Context delegateContext = ((CompatDelegateImpl) delegate).context;
                                        if (delegateContext == null) {
                                            continue;
                                        }
                                        localeManager = delegateContext.getSystemService(Context.LOCALE_SERVICE);
                                    } else {
                                        localeManager = null;
                                    }
                                    if (localeManager != null) {
                                        LocaleList list = LocaleServiceAccess.getApplicationLocales(localeManager);
                                        locales = new LocaleListHolder(new PlatformLocaleList(list));
                                        break found;
                                    }
                                    break;
                                }
                                locales = LocaleListHolder.EMPTY;
                            } else {
                                locales = CompatDelegate.storedLocales;
                                if (locales == null) {
                                    locales = LocaleListHolder.EMPTY;
                                }
                            }
                        }
                        // Stored tags are applied only when the platform reports no app locales,
                        // so locales already set through the platform are not overwritten.
                        if (locales.impl.list.isEmpty()) {
                            String languageTags = LocaleSettings.readLanguageTags(context);
                            Object localeManager = context.getSystemService(Context.LOCALE_SERVICE);
                            if (localeManager != null) {
                                LocaleServiceAccess.setApplicationLocales(localeManager, LocaleLists.forLanguageTags(languageTags));
                            }
                        }
                        // The component is enabled even when the locale service was missing, so
                        // the sync is not retried. DONT_KILL_APP keeps the process running through
                        // the state change.
                        context.getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                }
                // Set on every path of this branch, including older SDKs and runs where the
                // component was already enabled.
                CompatDelegate.localesChecked = true;
                break;
            }
        }
    }
}
