/*
 * Hosts a single SurfaceView for a camera source and starts the source only when two flags agree:
 * start() was called and the surface exists. start(), the surface callback and every layout pass
 * all go through startIfReady. That method clears the request after a successful start, so each
 * request starts the source once. The preview size read after starting feeds both the overlay's
 * dimensions and the child's layout, with width and height swapped in portrait.
 */
package app.norvator.tv.norvator.login.qr.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import camera.CameraSource
import java.io.IOException

/**
 * Shows a [CameraSource]'s preview, scaled to fill this view without distortion, and tells the
 * [GraphicOverlay] the preview's size so drawn graphics line up with the image.
 */
class CameraSourcePreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    private val surfaceView = SurfaceView(context)
    /**
     * Set by start() and cleared after a successful start, so a surface that is recreated later
     * does not restart the source by itself.
     */
    private var startRequested = false
    /**
     * Kept in step with the surface callbacks; startIfReady waits until it is true.
     */
    private var surfaceAvailable = false
    private var cameraSource: CameraSource? = null
    private var overlay: GraphicOverlay<*>? = null

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                try {
                    startIfReady()
                } catch (e: Exception) {
                    // The caller of start() cannot see errors raised here, so they are logged. The
                    // request stays set, and the next layout pass tries again.
                    Log.e(TAG, "Could not start camera source.", e)
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // The source is not stopped here; stop() and release() are left to the owner.
                surfaceAvailable = false
            }
        })
        addView(surfaceView)
    }

    /**
     * Starts [cameraSource] into this preview now, or as soon as the drawing surface exists.
     */
    @Throws(IOException::class, CameraNotFoundException::class)
    fun start(cameraSource: CameraSource, overlay: GraphicOverlay<*>) {
        this.overlay = overlay
        this.cameraSource = cameraSource
        startRequested = true
        // If the surface already exists, IOException or CameraNotFoundException reaches the caller
        // directly. Otherwise the start waits for surfaceCreated.
        startIfReady()
    }

    fun stop() {
        cameraSource?.stop()
    }

    fun release() {
        cameraSource?.release()
        // Dropping the reference makes later layout passes find nothing to start, unlike stop(),
        // which keeps it.
        cameraSource = null
    }

    private fun startIfReady() {
        val source = cameraSource ?: return
        if (!startRequested || !surfaceAvailable) return
        source.start(surfaceView.holder)
        // The size is read only after starting; if it is null, the overlay is left unchanged.
        source.previewSize?.let { size ->
            val (w, h) = if (isPortrait()) size.height to size.width else size.width to size.height
            overlay?.setCameraInfo(w, h, source.cameraFacing == CameraSource.CAMERA_FACING_FRONT)
            overlay?.clear()
        }
        startRequested = false
        // Triggers a new layout so onLayout can size the child from the preview size that is now
        // known.
        requestLayout()
    }

    private fun isPortrait() = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val viewWidth = right - left
        val viewHeight = bottom - top
        var previewWidth = viewWidth
        var previewHeight = viewHeight
        // With no preview size the preview dimensions equal the view's, so scale is 1 and the
        // child fills the view.
        cameraSource?.previewSize?.let { size ->
            if (isPortrait()) {
                previewWidth = size.height
                previewHeight = size.width
            } else {
                previewWidth = size.width
                previewHeight = size.height
            }
        }
        // Scale the preview to cover the whole view, cropping what sticks out, centred.
        val scale = maxOf(viewWidth.toFloat() / previewWidth, viewHeight.toFloat() / previewHeight)
        // Example: a 1000x1000 view with a 720x1280 portrait preview gives scale = max(1.389,
        // 0.781) = 1.389. The child is 1000x1777 and dy = -388, so the top and bottom are cut off.
        val childWidth = (previewWidth * scale).toInt()
        val childHeight = (previewHeight * scale).toInt()
        val dx = (viewWidth - childWidth) / 2
        val dy = (viewHeight - childHeight) / 2
        for (i in 0 until childCount) {
            // Every child gets the same rectangle. The only child added here is the surface view
            // from init.
            getChildAt(i).layout(dx, dy, dx + childWidth, dy + childHeight)
        }
        try {
            // Layout also retries a pending start, covering one requested before the surface
            // existed and one that failed earlier.
            startIfReady()
        } catch (e: Exception) {
            Log.e(TAG, "Could not start camera source.", e)
        }
    }

    companion object {
        private const val TAG = "CameraSourcePreview"
    }
}
