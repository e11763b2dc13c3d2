package com.lormevio.android.views

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * ViewPager
 */
public open class SViewPager : ViewPager {
    /// 是否可滑动
    public var isSlide: Boolean = false

    /// 切换页面动画
    public var smoothScroll: Boolean = false

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When sliding is off, touches are refused before ViewPager sees them, so swiping does
        // nothing.
        return isSlide && super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Not intercepting also leaves child views free to handle the gestures.
        return isSlide && super.onInterceptTouchEvent(event)
    }

    override fun setCurrentItem(item: Int) {
        // Every single-argument page change takes the smoothScroll setting, which is off by
        // default.
        super.setCurrentItem(item, smoothScroll)
    }
}
