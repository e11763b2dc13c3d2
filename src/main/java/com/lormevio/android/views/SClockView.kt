package com.lormevio.android.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Calendar
import java.util.Date

/**
 * 表盘控件
 *
 */
public open class SClockView : View {
    /// 是否显示刻度
    public var isShowScale: Boolean = true

    /// 刻度线颜色
    public var scaleColor: Int = Color.BLACK

    /// 刻度文字颜色
    public var textColor: Int = Color.BLACK

    /// 时针颜色
    public var hourColor: Int = Color.BLACK

    /// 分针颜色
    public var minuteColor: Int = Color.BLACK

    /// 秒针颜色
    public var secondColor: Int = Color.RED

    /// 是否显示秒针
    public var isShowSecond: Boolean = true

    /// 是否平滑运动秒针
    public var isSmooth: Boolean = true

    /// 控件边距
    public var padding: Float = 100f

    /**
     * 表盘半径
     */
    private val radius: Float
        get() {
            // With the default padding of 100, a view narrower than 200 px gives a zero or
            // negative radius.
            return Math.min(width, height) / 2f - padding
        }

    private val pen: Paint = Paint()
    private val calendar: Calendar = Calendar.getInstance()

    /**
     * 40 ms gives about 25 frames a second for a smooth second hand; otherwise the hand only moves
     * once a second.
     */
    private val interval: Long
        get() = if (isShowSecond && isSmooth) 40L else 1000L

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Moves the origin to the view centre, so every draw below uses coordinates relative to
        // the dial centre.
        canvas.translate(width / 2f, height / 2f)

        // 绘制刻度
        if (isShowScale) {
            drawScale(canvas)
            drawScaleText(canvas)
        }

        // Reads the current time on every frame, so the hands stay correct even when redraws come
        // late.
        calendar.time = Date()
        // HOUR is on a 12-hour clock (0 to 11), so hour * 30 degrees covers the full dial.
        val hour = calendar.get(Calendar.HOUR)
        val minute = calendar.get(Calendar.MINUTE)
        var second = calendar[Calendar.SECOND].toFloat()
        if (isSmooth) {
            // Adds the fraction of the second, e.g. 12 s and 500 ms gives 12.5.
            second += calendar[Calendar.MILLISECOND] / 1000f
        }

        // 绘制指针
        drawHour(canvas, hour, minute, second)
        drawMinute(canvas, minute, second)
        if (isShowSecond) {
            drawSecond(canvas, second)
        }

        // Schedules the next frame from inside onDraw, so the clock keeps redrawing while the view
        // is shown.
        postInvalidateDelayed(interval)
    }

    /// 绘制刻度
    private fun drawScale(canvas: Canvas) {
        val shortScaleLength = Math.max(radius / 10f, 2f)
        val longScaleLength = shortScaleLength * 1.2f
        val thinStrokeWidth = Math.max(radius / 100f, 2f)
        val thickStrokeWidth = thinStrokeWidth * 2f
        canvas.save()
        pen.color = scaleColor
        for (i in 1..12) {
            pen.strokeWidth = thickStrokeWidth
            canvas.drawLine(0f, -radius, 0f, -radius + longScaleLength, pen)

            // Below a radius of 50 the minute ticks are dropped and each pass turns a full 30
            // degrees.
            if (radius >= 50) {
                // One 6-degree step per minute: the hour tick and four minute ticks add up to 30
                // degrees, so 12 passes make a full turn.
                canvas.rotate(6f)

                for (j in 1..4) {
                    pen.strokeWidth = thinStrokeWidth
                    canvas.drawLine(0f, -radius, 0f, -radius + shortScaleLength, pen)
                    canvas.rotate(6f)
                }
            } else {
                canvas.rotate(30f)
            }
        }
        canvas.restore()
    }

    /**
     * 绘制刻度文字
     */
    private fun drawScaleText(canvas: Canvas) {
        val textSize = radius / 7f
        // Labels are skipped when they would be smaller than 20 px, that is when the radius is
        // under 140.
        if (textSize < 20) {
            return
        }
        pen.color = textColor
        pen.textAlign = Paint.Align.CENTER
        pen.textSize = textSize
        // Half the sum of top and bottom is the offset that centres the text vertically on its y
        // position.
        val yOffset = (pen.fontMetrics.bottom + pen.fontMetrics.top) / 2
        val r = radius - radius / 4.5f

        for (i in 1..12) {
            // The angle i * 30 degrees minus 90 puts "12" at the top, e.g. i = 3 gives 0 rad, on
            // the right.
            canvas.drawText(i.toString(),
                    (r * Math.cos(Math.PI * i / 6f - Math.PI / 2)).toFloat(),
                    (r * Math.sin(Math.PI * i / 6f - Math.PI / 2) - yOffset).toFloat(),
                    pen)
        }
    }

    /**
     * 绘制时针
     */
    private fun drawHour(canvas: Canvas, hour: Int, minute: Int, second: Float) {
        canvas.save()
        pen.strokeCap = Paint.Cap.ROUND
        pen.strokeWidth = Math.max(radius / 30f, 4f)
        pen.color = hourColor
        // 30 degrees per hour plus its share of minutes and seconds, e.g. 3:30:00 gives 90 + 15 =
        // 105 degrees.
        canvas.rotate(hour * 30f + minute * 30f / 60 + second * 30f / 60 / 60)
        canvas.drawLine(0f, radius / 10f, 0f, -radius / 2f, pen)
        canvas.drawCircle(0f, 0f, radius / 30f, pen)
        canvas.restore()
    }

    /**
     * 绘制分针
     */
    private fun drawMinute(canvas: Canvas, minute: Int, second: Float) {
        canvas.save()
        pen.strokeCap = Paint.Cap.ROUND
        pen.strokeWidth = Math.max(radius / 40f, 4f)
        pen.color = minuteColor
        // 6 degrees per minute plus a tenth of a degree per second.
        canvas.rotate(minute * 6f + second * 6f / 60)
        canvas.drawLine(0f, radius / 10f, 0f, -radius * 2 / 3f, pen)

        pen.color = Color.YELLOW
        canvas.drawCircle(0f, 0f, radius / 100f, pen)
        canvas.restore()
    }

    /// 绘制秒针
    private fun drawSecond(canvas: Canvas, second: Float) {
        canvas.save()
        pen.strokeCap = Paint.Cap.ROUND
        pen.strokeWidth = Math.max(radius / 100f, 3f)
        pen.color = secondColor

        canvas.rotate(second * 6f)
        canvas.drawLine(0f, radius / 5f,
                0f, -radius + radius / 10f, pen)
        canvas.drawCircle(0f, 0f, radius / 30f, pen)
        canvas.drawCircle(0f, -radius + radius / 5f, radius / 60f, pen)

        pen.color = Color.YELLOW
        canvas.drawCircle(0f, 0f, radius / 100f, pen)
        canvas.restore()
    }
}
