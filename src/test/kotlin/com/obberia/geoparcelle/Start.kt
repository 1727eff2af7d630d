/*
 * Renders the launched window offscreen with native graphics at 400×700 dp, centres any showing
 * alert dialog on top, and prints every visible text, so a run can be checked without a device.
 */
package com.obberia.geoparcelle

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: MainActivity launched as the host does; a picture of the window goes to target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
class Start {
    @Test
    fun start() {
        val activity = launch()
        // This machine has no network: the map draws without fetching tiles.
        activity.map.setUseDataConnection(false)
        val root = activity.window.decorView
        // Sized from the decor view, which setup() in launch has already measured and laid out;
        // the white fill shows through transparent areas.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        root.draw(canvas)
        println("Window: " + texts(root).joinToString(" | "))
        // A dialog has its own window, so drawing the decor view leaves it out. Here it is drawn
        // centred, and save and restore undo the translate.
        latestAlert()?.takeIf { it.isShowing }?.root()?.let { dialog ->
            canvas.save()
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
            println("Dialog: " + texts(dialog).joinToString(" | "))
        }
        // A relative path: the target folder under the working directory must already exist, or
        // the stream cannot open.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/screen.png")
    }
}
