/*
 * Runs a camera scan for a login QR code. onCreate builds the presenter over the preview and
 * overlay views with a callback, makes cancellation the default result, and either creates the
 * preview at once or asks for camera permission. The activity lifecycle is forwarded to the
 * presenter, but resume only once a preview exists. The callback's UI work is moved onto the UI
 * thread, where resultDelivered lets only one code produce a result.
 */
package app.norvator.tv.norvator.login.qr

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.di.viewmodel.TranslatedActivity
import app.di2.QRScanningPresenter
import app.di2.R
import app.norvator.tv.norvator.login.qr.ui.CameraSourcePreview
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import barcodes.BarcodeGraphic

/**
 * Scans a login QR code with the camera. The first code read is returned to the caller as
 * [EXTRA_QR_CODE] with RESULT_OK; leaving without a code, or refusing the camera, gives
 * RESULT_CANCELED.
 */
class QRScanningActivity : TranslatedActivity() {

    /**
     * What the scanner reports. Calls may come from the detector's worker thread.
     */
    interface ScanCallback {
        /**
         * key is a translation key; it is translated before it is shown as a toast.
         */
        fun showError(key: String)
        fun onDetectorUnavailable()
        fun onCodeScanned(value: String?)
    }

    private lateinit var presenter: QRScanningPresenter
    /**
     * Keeps the presenter from creating the preview twice when permission is granted after
     * onCreate.
     */
    private var previewCreated = false
    /**
     * Read and written only inside runOnUiThread, so codes arriving from the detector thread never
     * race on it.
     */
    private var resultDelivered = false

    private val scanCallback = object : ScanCallback {
        override fun showError(key: String) {
            runOnUiThread {
                // Toasts must be shown from the UI thread, and this callback may be called from
                // the detector's thread.
                Toast.makeText(this@QRScanningActivity, translator.translate(key), Toast.LENGTH_LONG).show()
            }
        }

        override fun onDetectorUnavailable() {
            // The detector fetches its parts in the background; scanning starts once they arrive.
            Log.w(TAG, "QR detector is not operational yet")
        }

        override fun onCodeScanned(value: String?) {
            // Empty reads are dropped before any UI work, and scanning goes on.
            if (value.isNullOrBlank()) return
            runOnUiThread {
                // Two frames that decode the same code both post here; only the first sets the
                // result, and the second finds the flag set or the activity finishing.
                if (resultDelivered || isFinishing) return@runOnUiThread
                resultDelivered = true
                setResult(RESULT_OK, Intent().putExtra(EXTRA_QR_CODE, value))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_scanning)
        val preview = findViewById<CameraSourcePreview>(R.id.qrPreview)
        @Suppress("UNCHECKED_CAST")
        val overlay = findViewById<GraphicOverlay<*>>(R.id.qrGraphicOverlay) as GraphicOverlay<BarcodeGraphic>
        presenter = QRScanningPresenter(preview, overlay, scanCallback)
        // Set before anything else, so leaving by any route before a scan, back included, reports
        // cancellation.
        setResult(RESULT_CANCELED)
        if (hasCameraPermission()) {
            createPreview()
        } else {
            // The answer comes back in onRequestPermissionsResult under REQUEST_CAMERA.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    private fun hasCameraPermission() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    private fun createPreview() {
        if (previewCreated) return
        previewCreated = true
        presenter.createPreviewView(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CAMERA) return
        // An empty grantResults, which happens when the request is interrupted, counts as refused,
        // because firstOrNull returns null.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            createPreview()
            presenter.onResume()
        } else {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Before permission is granted there is no preview, so the presenter is not resumed.
        if (previewCreated) presenter.onResume()
    }

    override fun onPause() {
        // The presenter is paused and stopped before the superclass calls, the mirror of start and
        // resume, where it runs after them.
        presenter.onPause()
        super.onPause()
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "QRScanningActivity"
        /**
         * Ties the permission answer to this request; answers with other codes are ignored.
         */
        private const val REQUEST_CAMERA = 7101
        const val EXTRA_QR_CODE = "qrCode"
    }
}
