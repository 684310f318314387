package views

import android.graphics.Matrix
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes

/**
 * Inflates [layoutId] with this group as parent for layout params, without attaching it.
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int): View =
    LayoutInflater.from(context).inflate(layoutId, this, false)

/**
 * Adds the requested orientation and width to an image URL, so the image server can send a
 * version sized for the view. Existing query parameters are kept.
 */
fun String.buildImageUrl(orientation: ImageOrientation, width: Int): String {
    val uri = Uri.parse(this)
    return uri.buildUpon()
        .appendQueryParameter("orientation", orientation.value)
        .apply { if (width > 0) appendQueryParameter("width", width.toString()) }
        .build()
        .toString()
}

/**
 * Scales the image to fill the view (like centerCrop) and places the horizontal overflow by
 * [fraction]: 0 keeps the left edge, 0.5 centres it, 1 keeps the right edge. The matrix is
 * recomputed whenever the view is laid out again, since the drawable may arrive later.
 */
fun ImageView.applyFraction(fraction: Float) {
    val clamped = fraction.coerceIn(0f, 1f)
    scaleType = ImageView.ScaleType.MATRIX
    applyFractionMatrix(clamped)
    (getTag(FRACTION_LISTENER_KEY) as? View.OnLayoutChangeListener)?.let { removeOnLayoutChangeListener(it) }
    val listener = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
        (v as ImageView).applyFractionMatrix(clamped)
    }
    setTag(FRACTION_LISTENER_KEY, listener)
    addOnLayoutChangeListener(listener)
}

private val FRACTION_LISTENER_KEY = app.norvator.tv.norvator.R.id.fraction_listener

private fun ImageView.applyFractionMatrix(fraction: Float) {
    val d = drawable ?: return
    val viewWidth = width - paddingLeft - paddingRight
    val viewHeight = height - paddingTop - paddingBottom
    val dw = d.intrinsicWidth
    val dh = d.intrinsicHeight
    if (viewWidth <= 0 || viewHeight <= 0 || dw <= 0 || dh <= 0) return
    val scale = maxOf(viewWidth.toFloat() / dw, viewHeight.toFloat() / dh)
    val dx = (viewWidth - dw * scale) * fraction
    val dy = (viewHeight - dh * scale) / 2f
    imageMatrix = Matrix().apply {
        setScale(scale, scale)
        postTranslate(dx, dy)
    }
}
