/*
 * Checks that SViewPager ignores finger swipes until isSlide is set, while setCurrentItem still
 * changes the page. A three-page adapter of empty TextViews backs the pager. swipeLeft fakes a
 * drag by dispatching one down event, nine move events and one up event across the pager's middle
 * row.
 */
package com.lormevio.android.views

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.support.v4.view.PagerAdapter
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SViewPagerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Each page's key is the TextView itself, added to the container when the page is created, so
     * isViewFromObject compares by identity.
     */
    private val pager = SViewPager(activity).apply {
        adapter = object : PagerAdapter() {
            override fun getCount() = 3
            override fun isViewFromObject(view: View, page: Any) = view === page
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                    TextView(activity).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, page: Any) =
                    container.removeView(page as View)
        }
    }

    /** Drags from the right edge to the left one; true when the pager took the touches. */
    private fun swipeLeft(): Boolean {
        val time = SystemClock.uptimeMillis()
        val y = pager.height / 2f
        var taken = false
        for (step in 0..10) {
            val action = when (step) {
                0 -> MotionEvent.ACTION_DOWN
                10 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            // x runs from 0.9 to 0.1 of the width in steps of 0.08; on a 1000 px pager that is
            // 900, 820 and so on down to 100, a leftward drag of 80% of the width.
            val x = pager.width * (0.9f - step * 0.08f)
            // The dispatch sits left of ||, so every event is still sent after taken turns true;
            // with the order swapped, short-circuiting would skip the rest of the drag.
            taken = pager.dispatchTouchEvent(
                    MotionEvent.obtain(time, time + step * 10L, action, x, y, 0)) || taken
        }
        // Idling runs any work the drag posted, such as the settling scroll, before the caller
        // reads currentItem.
        shadowOf(Looper.getMainLooper()).idle()
        return taken
    }

    @Test
    fun swipesOnlyWhileSlideIsOn() {
        activity.setContentView(pager)
        shadowOf(Looper.getMainLooper()).idle()

        // With isSlide off, the pager consumes none of the eleven events and stays on page 0.
        assertFalse(swipeLeft())
        assertEquals(0, pager.currentItem)

        pager.isSlide = true
        // The return value is ignored here; only the page change to 1 is checked.
        swipeLeft()
        assertEquals(1, pager.currentItem)

        pager.setCurrentItem(2)
        assertEquals(2, pager.currentItem)
    }
}
