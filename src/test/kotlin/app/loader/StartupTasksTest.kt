/*
 * Robolectric tests for startup work: the profile step run by launch, AssetLoader's tag choice,
 * asset opening and result posting, SwitchingExecutor's two modes, and the one-time locale setup.
 * Recorder keeps every result and counts compressed-asset reports, so the assertions see exactly
 * what reached the callback. The locale tests store a tag in LocaleSettings' preferences and
 * launch the activity. They then read the platform LocaleManager and the enabled state of the
 * locales holder component.
 */
package app.loader

import android.app.LocaleManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.LocaleList
import com.obberia.geoparcelle.launch
import com.obberia.geoparcelle.waitUntil
import compat.CompatDelegate
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import settings.LocaleSettings
import java.io.Serializable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartupTasksTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val localeManager get() = app.getSystemService(LocaleManager::class.java)
    /**
     * After launch the tests expect this component to be enabled; LocaleSetupTask skips its work
     * while it stays enabled.
     */
    private val holder = ComponentName(app, "androidx.appcompat.app.AppLocalesMetadataHolderService")

    private class Recorder : LoadCallback {
        val results = mutableListOf<Pair<Int, Serializable?>>()
        var compressed = 0
        override fun onResult(index: Int, result: Serializable?) { results += index to result }
        override fun onCompressedFile() { compressed++ }
    }

    /**
     * Defaults are SwitchingExecutor(0), which runs tasks on the calling thread, and a new
     * Recorder. Each call builds a new loader, so the tag reflects SDK_INT at that moment.
     */
    private fun loader(executor: Executor = SwitchingExecutor(0), callback: LoadCallback = Recorder()) =
        AssetLoader(app.assets, executor, callback, SdkSignatures.PROFILE_ASSET, app.filesDir)

    /**
     * commit writes synchronously, so the tag is stored before launch reads it.
     */
    private fun storeTags(tags: String) =
        app.getSharedPreferences(LocaleSettings.PREFERENCES, 0).edit().putString(LocaleSettings.LANGUAGE_TAGS, tags).commit()

    @Test
    fun launchRunsTheProfileStepOnItsWorker() {
        // Clearing the log first lets the wait match only this launch's line. At the runner's SDK
        // level no tag exists, so the code logged is RESULT_UNSUPPORTED_SDK, in defaultCallback's
        // format.
        ShadowLog.clear()
        launch()
        waitUntil { ShadowLog.getLogsForTag("SdkSignatures").any { it.msg == "Profile result ${SdkSignatures.RESULT_UNSUPPORTED_SDK}" } }
    }

    @Test
    fun assetLoaderTagsOpensAndPosts() {
        // Each level is chosen from inside one range: 29 for V28_TO_30 and 33 for V31_TO_34.
        val tags = mapOf(26 to SdkSignatures.V26, 27 to SdkSignatures.V27, 29 to SdkSignatures.V28_TO_30, 33 to SdkSignatures.V31_TO_34)
        val sdk = Build.VERSION.SDK_INT
        try {
            for ((level, tag) in tags) {
                // SDK_INT is a static final field, so it is changed through reflection and
                // restored in finally; later tests then see the real level again.
                ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", level)
                assertSame(tag, loader().sdkSignature)
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        // Back at the runner's own level, no tag matches.
        assertNull(loader().sdkSignature)

        val recorder = Recorder()
        // A missing asset gives null with no compressed report; compressed.prof gives null plus
        // one onCompressedFile call.
        assertNull(loader(callback = recorder).openStream(app.assets, "missing.prof"))
        assertEquals(0, recorder.compressed)
        assertNull(loader(callback = recorder).openStream(app.assets, "compressed.prof"))
        assertEquals(1, recorder.compressed)

        // An executor that only queues shows that postResult defers the callback: nothing is
        // recorded until the queued runnable runs.
        val queued = mutableListOf<Runnable>()
        val posting = loader(Executor { queued += it }, recorder)
        posting.postResult(6, "x")
        assertTrue(recorder.results.isEmpty())
        queued.single().run()
        assertEquals(listOf(6 to "x"), recorder.results)
    }

    @Test
    fun switchingExecutorRunsInlineOrInTheBackground() {
        val caller = Thread.currentThread()
        var inline: Thread? = null
        // Level 0 runs the task on the caller's thread before execute returns. Level 1 runs it on
        // another thread, which the latch waits on for up to five seconds.
        SwitchingExecutor(0).execute { inline = Thread.currentThread() }
        assertSame(caller, inline)
        val done = CountDownLatch(1)
        var background: Thread? = null
        SwitchingExecutor(1).execute { background = Thread.currentThread(); done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertNotSame(caller, background)
    }

    @Test
    fun storedTagIsAppliedOnceAndLocalesChecked() {
        storeTags("fr-CM")
        // Resetting the flag shows that launch is what sets it again.
        CompatDelegate.localesChecked = false
        val activity = launch()
        assertEquals(LocaleList.forLanguageTags("fr-CM"), localeManager.applicationLocales)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.packageManager.getComponentEnabledSetting(holder))
        assertTrue(CompatDelegate.localesChecked)

        // A second run is skipped: the component is enabled.
        localeManager.applicationLocales = LocaleList.getEmptyLocaleList()
        // The locales were emptied just before, so an empty list after run proves nothing was
        // applied again.
        LocaleSetupTask(activity, 2).run()
        assertEquals(LocaleList.getEmptyLocaleList(), localeManager.applicationLocales)
    }

    @Test
    fun existingSelectionIsKept() {
        storeTags("fr-CM")
        // An app locale chosen beforehand wins over the stored fr-CM, yet the holder component
        // still ends up enabled.
        localeManager.applicationLocales = LocaleList.forLanguageTags("de")
        launch()
        assertEquals(LocaleList.forLanguageTags("de"), localeManager.applicationLocales)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.packageManager.getComponentEnabledSetting(holder))
    }
}
