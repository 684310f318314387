package app.norvator.tv.norvator.login.qr.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * A transparent view drawn over the camera preview. Graphics give their positions in preview
 * image coordinates; the overlay scales them to the view (and mirrors them for a front camera).
 */
class GraphicOverlay<T : GraphicOverlay.Graphic> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val lock = Any()
    private val graphics = LinkedHashSet<T>()
    private var previewWidth = 0
    private var previewHeight = 0
    private var widthScale = 1f
    private var heightScale = 1f
    private var mirrored = false

    /**
     * A shape drawn on the overlay, placed in preview image coordinates.
     */
    abstract class Graphic(private val overlay: GraphicOverlay<*>) {
        abstract fun draw(canvas: Canvas)

        fun scaleX(horizontal: Float): Float = horizontal * overlay.widthScale
        fun scaleY(vertical: Float): Float = vertical * overlay.heightScale

        fun translateX(x: Float): Float =
            if (overlay.mirrored) overlay.width - scaleX(x) else scaleX(x)

        fun translateY(y: Float): Float = scaleY(y)

        fun postInvalidate() = overlay.postInvalidate()
    }

    fun add(graphic: T) {
        synchronized(lock) { graphics.add(graphic) }
        postInvalidate()
    }

    fun remove(graphic: T) {
        synchronized(lock) { graphics.remove(graphic) }
        postInvalidate()
    }

    fun clear() {
        synchronized(lock) { graphics.clear() }
        postInvalidate()
    }

    /** Size of the camera's preview images and whether they come from a front (mirrored) camera. */
    fun setCameraInfo(previewWidth: Int, previewHeight: Int, frontFacing: Boolean) {
        synchronized(lock) {
            this.previewWidth = previewWidth
            this.previewHeight = previewHeight
            this.mirrored = frontFacing
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) {
            if (previewWidth > 0 && previewHeight > 0) {
                widthScale = width.toFloat() / previewWidth
                heightScale = height.toFloat() / previewHeight
            }
            graphics.forEach { it.draw(canvas) }
        }
    }
}
