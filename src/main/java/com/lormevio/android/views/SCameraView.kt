package com.lormevio.android.views

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * 相机预览控件
 */
@Suppress("DEPRECATION")
public open class SCameraView : SurfaceView {
    private var camera: Camera? = null

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        holder.addCallback(surfaceCallback)
    }

    /**
     * 打开相机; the preview starts once the surface exists.
     */
    public fun openCamera() {
        if (camera == null) {
            // The guard keeps a second call from opening the camera again while this view still
            // holds it.
            camera = Camera.open()
        }
    }

    /**
     * Starts the preview on the surface once it exists; the camera is released with the surface,
     * so other apps can open it.
     */
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            // Only a camera opened before the surface appears is previewed; openCamera does not
            // start the preview later.
            camera?.run {
                setPreviewDisplay(holder)
                startPreview()
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            camera?.run {
                stopPreview()
                release()
            }
            // Cleared so that a later openCamera opens the camera anew.
            camera = null
        }
    }
}
