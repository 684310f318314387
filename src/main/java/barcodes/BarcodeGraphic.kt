/*
 * Draws a green outline around the bounding box of the last barcode passed to updateItem, mapped
 * into overlay coordinates. updateItem stores the barcode and then asks for a redraw; draw reads
 * it back on the drawing side, which is why the field is volatile.
 */
package barcodes

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import com.google.android.gms.vision.barcode.Barcode

/**
 * Outlines one detected code on the overlay.
 */
class BarcodeGraphic(overlay: GraphicOverlay<*>) : GraphicOverlay.Graphic(overlay) {

    private val paint = Paint().apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    @Volatile
    var barcode: Barcode? = null
        private set

    fun updateItem(barcode: Barcode) {
        this.barcode = barcode
        postInvalidate()
    }

    override fun draw(canvas: Canvas) {
        val box = barcode?.boundingBox ?: return
        val rect = RectF(
            translateX(box.left.toFloat()),
            translateY(box.top.toFloat()),
            translateX(box.right.toFloat()),
            translateY(box.bottom.toFloat())
        )
        // Puts left before right and top before bottom, so the box still draws if the translation
        // mirrors an axis.
        rect.sort()
        canvas.drawRect(rect, paint)
    }
}
