/*
 * Runs a QR code scanner through the PreviewLifecycle callbacks of a host screen.
 * createPreviewView builds a detector limited to QR codes, whose tracker forwards each code found
 * to the scan callback, and then builds the camera source. onResume starts that source in the
 * preview, onPause stops it, and onDestroy releases the preview. The nullable cameraSource field
 * links these steps: it stays null until createPreviewView runs on a supported activity, and
 * resuming without it does nothing.
 */
package app.di2

import android.app.Activity
import android.util.Log
import android.view.View

import app.norvator.tv.norvator.login.qr.QRScanningActivity
import app.norvator.tv.norvator.login.qr.ui.CameraNotFoundException
import app.norvator.tv.norvator.login.qr.ui.CameraSourcePreview
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay

import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector

import preview.PreviewLifecycle

import barcodes.BarcodeGraphic
import barcodes.BarcodeTracker

import camera.CameraSource

import utils.ActivityUtils

import java.io.IOException

class QRScanningPresenter(private val preview: CameraSourcePreview,
                          private val graphicOverlay: GraphicOverlay<BarcodeGraphic>,
                          private val callback: QRScanningActivity.ScanCallback) : PreviewLifecycle {

    companion object {
        private const val TAG = "QRScanningActivity"
    }

    private var cameraSource: CameraSource? = null

    private fun startCameraSource() {
        // Returns early when no source was built, or when an earlier start failed with an I/O
        // error.
        val cameraSource = cameraSource ?: return

        try {
            preview.start(cameraSource, graphicOverlay)
        } catch (e: IOException) {
            Log.e(TAG, "Unable to start camera source.", e)
            this.cameraSource?.stop()
            this.cameraSource = null
        } catch (e : CameraNotFoundException) {
            Log.e(TAG, "Unable to start camera source.", e)
            callback.showError("sg.ui.account.qr.camera.not_found")
        }
    }

    override fun createPreviewView(activity: Activity): View? {

        // Unsupported activities get no detector or source, which makes every later start a no-op.
        if (!ActivityUtils.isSupported(activity)) {
            return null

        }
        val barcodeDetector = BarcodeDetector.Builder(activity.applicationContext)
                .setBarcodeFormats(Barcode.QR_CODE)
                .build()

        barcodeDetector.setProcessor(
                MultiProcessor.Builder(BarcodeTracker(graphicOverlay, ::onBarcodeDetected)).build())

        // A detector that is not yet operational only triggers a warning and the callback; the
        // camera source is still built.
        if (!barcodeDetector.isOperational) {
            Log.w(TAG, "Detector dependencies are not yet available.")
            callback.onDetectorUnavailable()
        }

        // Set up the camera source
        cameraSource = CameraSource.Builder(activity.applicationContext, barcodeDetector)
                .setFacing(0)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f)
                .setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                .build()
        return null
    }

    private fun onBarcodeDetected(barcode: Barcode) {
        callback.onCodeScanned(barcode.rawValue)
    }


    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onResume() {
        startCameraSource()
    }

    override fun onPause() {
        preview.stop()
    }

    override fun onDestroy() {
        preview.release()
        cameraSource = null
    }
}
