package com.obberia.geoparcelle

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import com.obberia.geoparcelle.data.local.AppDatabase
import compat.CompatDelegate
import com.obberia.geoparcelle.ui.MainActivity
import org.robolectric.Robolectric
import platform.PlatformOpenHelper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlinx.coroutines.job

/** AppDatabase keeps one instance per process; each test starts on its own files. */
fun resetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    ((field.get(null) as AppDatabase?)?.openHelper as PlatformOpenHelper?)?.close()
    field.set(null, null)
}

/**
 * Starts MainActivity as the host does, on a fresh database; FileProvider and the delegate registry
 * forget the last test's app.
 */
fun launch(): MainActivity {
    resetDatabase()
    CompatDelegate.activeDelegates.clear()
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until the condition holds: database calls finish on other threads. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    idle()
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(5)
        idle()
    }
}

fun latestAlert(): AlertDialog? = ShadowDialog.getLatestDialog() as AlertDialog?

/** Every text shown in the view tree. */
fun texts(view: View): List<String> = when (view) {
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    is android.widget.TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    else -> emptyList()
}

fun <T : View> find(view: View, type: Class<T>): T? = when {
    type.isInstance(view) -> type.cast(view)
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
    else -> null
}

fun Dialog.root(): View = window!!.decorView

/** No view-model coroutine is running: a point's stored update has landed before the next point comes. */
val MainActivity.settled get() = viewModel.viewModelScope.coroutineContext.job.children.none()

fun MainActivity.click(id: Int) = findViewById<android.widget.Button>(id).performClick()

/** Makes parcel "Champ" current, as the Créer button does. */
fun MainActivity.createChamp() {
    val before = viewModel.state.value
    app.parcel.DialogClickListener(this, android.widget.EditText(this).apply { setText("Champ") }, 1).onClick(null, 0)
    waitUntil { viewModel.state.value !== before }
}
