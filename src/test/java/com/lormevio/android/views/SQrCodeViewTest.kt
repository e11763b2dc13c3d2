/*
 * Checks three parts of SQrCodeView. First, its first child, an SCameraView, previews only between
 * the surface's creation and destruction. Second, decode reads a code placed in the centred square
 * of a bitmap. Third, the mask and frame colours come from XML attributes, and the frame is white
 * when its attribute is absent. Every test builds its own view on an activity that Robolectric has
 * created, started and resumed.
 */
package com.lormevio.android.views

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lormevio.views.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SQrCodeViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun cameraPreviewRunsWhileTheSurfaceIsThere() {
        val view = SQrCodeView(activity)
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()

        val cameraView = view.getChildAt(0) as SCameraView
        // The field is private, so it is read by reflection; the cast to a non-null Camera fails
        // the test unless the view has opened the camera by this point.
        val camera = SCameraView::class.java.getDeclaredField("camera")
                .apply { isAccessible = true }.get(cameraView) as Camera
        // The fake surface has not reported creation yet, so no preview can have started.
        assertFalse(shadowOf(camera).isPreviewing)

        val holder = shadowOf(cameraView).fakeSurfaceHolder
        // The test drives the surface callbacks by hand, calling each one registered on the fake
        // holder, including the one SCameraView adds in its constructor.
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        assertTrue(shadowOf(camera).isPreviewing)
        assertEquals(holder, shadowOf(camera).previewDisplay)

        // Destroying the surface must stop the preview and release the camera.
        holder.callbacks.forEach { it.surfaceDestroyed(holder) }
        assertTrue(shadowOf(camera).isReleased)
    }

    @Test
    fun decodesTheCodeInTheCentredSquare() {
        val view = SQrCodeView(activity)
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        // A plain white bitmap holds no code, so decode returns null instead of throwing.
        assertNull(view.decode(bitmap))

        // The centred square of a 300 px bitmap runs from 75 to 225.
        val matrix = QRCodeWriter().encode("scan me", BarcodeFormat.QR_CODE, 150, 150)
        // Only dark modules are painted; the rest stay white from eraseColor, and the 75 px offset
        // puts the code inside the centred square that decode reads.
        for (x in 0 until 150) for (y in 0 until 150) {
            if (matrix[x, y]) bitmap.setPixel(75 + x, 75 + y, Color.BLACK)
        }
        assertEquals("scan me", view.decode(bitmap))
    }

    @Test
    fun coloursComeFromXmlAttributes() {
        val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mask_color, "#80112233")
                .addAttribute(R.attr.frame_color, "#ff00ff00")
                .build()
        val view = SQrCodeView(activity, attrs)
        assertEquals(0x80112233.toInt(), view.maskColor)
        assertEquals(0xff00ff00.toInt(), view.frameColor)
        // Without the frame_color attribute, the frame colour falls back to opaque white.
        assertEquals(0xffffffff.toInt(), SQrCodeView(activity).frameColor)
    }
}
