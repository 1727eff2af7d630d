/*
 * Robolectric tests of three helpers. IndexedMap is expected to behave as a map with cached views
 * that write through. TintAnimationCallback applies the owner's tint when an animation starts and
 * ends. WrappedConstantState hands out wrappers that each hold a freshly made delegate. Recording
 * lets the tests see which draws, bounds, tints and invalidations reach a delegate.
 */
package n

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import n0.TintAnimationCallback
import n0.WrappedConstantState
import n0.f_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryRemnantsTest {

    /** Records what is drawn and tinted on it. */
    private class Recording : Drawable() {
        var draws = 0
        var tint: ColorStateList? = null
        override fun draw(canvas: Canvas) { draws++ }
        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        @Deprecated("") override fun getOpacity() = PixelFormat.OPAQUE
        /**
         * Drawable.setTint(int) calls setTintList with a one-colour list, so a single colour also
         * lands here and shows up as defaultColor.
         */
        override fun setTintList(tint: ColorStateList?) { this.tint = tint }
    }

    @Test
    fun indexedMapIsAMapWithLiveCachedViews() {
        val map = IndexedMap(2)
        assertTrue(map.isEmpty())
        // A null key is accepted like any other.
        map["b"] = 2; map["a"] = 1; map[null] = 0
        assertEquals(3, map.size)
        assertEquals(1, map["a"]); assertEquals(0, map[null]); assertNull(map["z"])
        assertEquals(1, map.put("a", 10))
        assertTrue(map.containsKey("b") && map.containsValue(10) && !map.containsValue(1))
        assertEquals(2, map.remove("b")); assertNull(map.remove("b"))

        map.putAll(mapOf("c" to 3, "d" to 4))
        val copy = IndexedMap(map)
        // After b's removal the copy is expected to list a, null, c, d, in the order they were
        // put.
        assertEquals(listOf("a", null, "c", "d"), copy.keys.toList())
        assertEquals(mapOf("a" to 10, null to 0, "c" to 3, "d" to 4), copy)

        // Each view is expected to be the same object on every call, not rebuilt.
        assertSame(copy.entries, copy.entries); assertSame(copy.keys, copy.keys); assertSame(copy.values, copy.values)
        assertEquals(listOf(10, 0, 3, 4), copy.values.toList())
        // Trace from a, null, c, d: removing through keys drops a, leaving null, c, d. Removing
        // after two values steps (0, then 3) drops c, leaving null, d. Removing the first entry
        // drops null, leaving only d=4.
        copy.keys.iterator().apply { next(); remove() }
        copy.values.iterator().apply { next(); next(); remove() }
        copy.entries.iterator().apply { next(); remove() }
        assertEquals(mapOf("d" to 4), copy)
        copy.clear()
        assertEquals(0, copy.size)
        // The original still holds four entries, so the copy and its views share nothing with it.
        assertEquals(4, map.size)
    }

    @Test
    fun tintCallbackTintsOnStartAndEnd() {
        val tints = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()), intArrayOf(0xFF0000FF.toInt(), 0xFF00FF00.toInt()))
        val owner = S0.a_2()
        val drawable = Recording()
        // With no tint list on the owner's b, start is expected to leave the drawable untouched.
        TintAnimationCallback(owner).onAnimationStart(drawable)
        assertNull(drawable.tint)

        owner.b.o = tints
        owner.b.s = intArrayOf(android.R.attr.state_pressed)
        // With the pressed state set, start is expected to apply only the colour for that state.
        // The following call with an empty state picks the default colour.
        TintAnimationCallback(owner).onAnimationStart(drawable)
        assertEquals(0xFF0000FF.toInt(), drawable.tint!!.defaultColor)
        owner.b.s = intArrayOf()
        TintAnimationCallback(owner).onAnimationStart(drawable)
        assertEquals(0xFF00FF00.toInt(), drawable.tint!!.defaultColor)
        TintAnimationCallback(owner).onAnimationEnd(drawable)
        // End is expected to apply the whole list, the same instance that was set on the owner.
        assertSame(tints, drawable.tint)
    }

    @Test
    fun wrappedStateMakesFreshWrappersThatDrawAndInvalidateThroughTheDelegate() {
        val made = mutableListOf<Recording>()
        val state = WrappedConstantState(object : Drawable.ConstantState() {
            override fun newDrawable() = Recording().also { made += it }
            override fun newDrawable(res: Resources?) = newDrawable()
            override fun newDrawable(res: Resources?, theme: Resources.Theme?) = newDrawable()
            override fun canApplyTheme() = true
            override fun getChangingConfigurations() = 5
        })
        assertTrue(state.canApplyTheme())
        // canApplyTheme and changingConfigurations are expected to pass through from the wrapped
        // state.
        assertEquals(5, state.changingConfigurations)

        val wrappers = listOf(state.newDrawable(), state.newDrawable(null), state.newDrawable(null, null)).map { it as f_2 }
        // Each of the three newDrawable overloads is expected to make its own delegate, one
        // wrapper per delegate.
        assertEquals(3, made.size)
        wrappers.forEachIndexed { i, wrapper ->
            assertSame(made[i], wrapper.a)
            assertSame(wrapper.f, made[i].callback)
        }
        assertNotSame(wrappers[0], wrappers[1])

        wrappers[0].setBounds(0, 0, 4, 4)
        wrappers[0].draw(Canvas())
        // Bounds and draw given to the first wrapper reach only its own delegate.
        assertEquals(listOf(1, 0, 0), made.map { it.draws })
        assertEquals(Rect(0, 0, 4, 4), made[0].bounds)
        var invalidated: Drawable? = null
        wrappers[0].callback = object : Drawable.Callback {
            override fun invalidateDrawable(who: Drawable) { invalidated = who }
            override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {}
            override fun unscheduleDrawable(who: Drawable, what: Runnable) {}
        }
        // Invalidating the first delegate is expected to reach the wrapper's callback with the
        // wrapper, not the delegate, as the drawable.
        made[0].invalidateSelf()
        assertSame(wrappers[0], invalidated)
        assertFalse(made[1].callback === wrappers[0].f)
    }
}
