package barcodes

import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

/**
 * Makes one tracker per detected code: it outlines the code on [overlay] while it stays in view
 * and reports it to [onDetected] once, when it first appears.
 */
class BarcodeTracker(
    private val overlay: GraphicOverlay<BarcodeGraphic>,
    private val onDetected: (Barcode) -> Unit
) : MultiProcessor.Factory<Barcode> {

    override fun create(barcode: Barcode): Tracker<Barcode> = GraphicTracker(BarcodeGraphic(overlay))

    private inner class GraphicTracker(private val graphic: BarcodeGraphic) : Tracker<Barcode>() {
        override fun onNewItem(id: Int, item: Barcode) {
            graphic.updateItem(item)
            onDetected(item)
        }

        override fun onUpdate(detections: Detector.Detections<Barcode>, item: Barcode) {
            overlay.add(graphic)
            graphic.updateItem(item)
        }

        override fun onMissing(detections: Detector.Detections<Barcode>) {
            overlay.remove(graphic)
        }

        override fun onDone() {
            overlay.remove(graphic)
        }
    }
}
