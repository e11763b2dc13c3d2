/*
 * Checks that the clock view paints its dial and hands, and that turning the scale off leaves its
 * ring blank. draw lays out a 600 px clock in an activity and paints it into a bitmap with native
 * graphics. It then counts the pixels in the ring that are not fully transparent, and the test
 * compares that count with the scale on and off.
 */
package com.lormevio.android.views

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SClockViewTest {

    /**
     * A 600 px dial has a radius of 200: the numbers and ticks lie 140 to 200 px from the centre,
     * beyond the hour and minute hands (the second hand is hidden).
     */
    private fun draw(showScale: Boolean): Pair<Bitmap, Int> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val clock = SClockView(activity).apply {
            isShowScale = showScale
            isShowSecond = false
        }
        activity.setContentView(clock, ViewGroup.LayoutParams(600, 600))
        // Idling runs the pending layout pass, so clock.width and clock.height are 600 before the
        // bitmap is sized from them.
        shadowOf(Looper.getMainLooper()).idle()
        val bitmap = Bitmap.createBitmap(clock.width, clock.height, Bitmap.Config.ARGB_8888)
        clock.draw(Canvas(bitmap))
        // Index it maps to column it % 600 and row it / 600, so 1830 is (30, 3); that point lies
        // about 381 px from the centre at (300, 300), so it is not counted.
        val ring = (0 until 600 * 600).count {
            val dx = it % 600 - 300.0
            val dy = it / 600 - 300.0
            Math.hypot(dx, dy) in 140.0..200.0 && bitmap.getPixel(it % 600, it / 600) != 0
        }
        return Pair(bitmap, ring)
    }

    @Test
    fun drawsTheDialAndHandsAndHidesTheScale() {
        val (dial, scalePixels) = draw(true)
        // Any count above 500 passes; the exact number of scale pixels is not pinned.
        assertTrue(scalePixels > 500)
        // the hands meet at the centre
        assertNotEquals(0, dial.getPixel(300, 300))

        val (bare, bareScalePixels) = draw(false)
        // Zero is exact: one painted pixel in the ring fails the test, even though the hands still
        // paint the centre.
        assertEquals(0, bareScalePixels)
        assertNotEquals(0, bare.getPixel(300, 300))
    }
}
