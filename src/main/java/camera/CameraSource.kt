/*
 * Opens a camera with the Builder's settings, chooses the preview size and fps range nearest to
 * them, and feeds NV21 preview frames to a vision detector on a worker thread. start opens the
 * camera and then starts the worker; stop ends and joins the worker before closing the camera;
 * release also frees the detector. The camera fills two reused buffers: onPreviewFrame parks the
 * newest under frameLock, and the worker takes it, builds a Frame with the current rotation and
 * returns the buffer under cameraLock.
 */
package camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import android.view.WindowManager
import app.norvator.tv.norvator.login.qr.ui.CameraNotFoundException
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.abs

/**
 * Runs a camera and hands its preview frames to a vision [Detector]. Frames are processed on a
 * worker thread one at a time; a frame that arrives while the previous one is still in the
 * detector replaces any frame already waiting, so detection never lags behind the camera.
 */
@Suppress("DEPRECATION")
class CameraSource private constructor(
    private val context: Context,
    private val detector: Detector<*>,
    val cameraFacing: Int,
    private val requestedWidth: Int,
    private val requestedHeight: Int,
    private val requestedFps: Float,
    private val focusMode: String?
) {

    /**
     * Defaults are the back camera, a 1024x768 preview at 30 fps and no focus mode set; each
     * setter rejects invalid values with IllegalArgumentException.
     */
    class Builder(private val context: Context, private val detector: Detector<*>) {
        private var facing = CAMERA_FACING_BACK
        private var width = 1024
        private var height = 768
        private var fps = 30f
        private var focusMode: String? = null

        fun setFacing(facing: Int) = apply {
            require(facing == CAMERA_FACING_BACK || facing == CAMERA_FACING_FRONT) { "Invalid camera: $facing" }
            this.facing = facing
        }

        fun setRequestedPreviewSize(width: Int, height: Int) = apply {
            require(width > 0 && height > 0) { "Invalid preview size: ${width}x$height" }
            this.width = width
            this.height = height
        }

        fun setRequestedFps(fps: Float) = apply {
            require(fps > 0) { "Invalid fps: $fps" }
            this.fps = fps
        }

        fun setFocusMode(mode: String?) = apply { focusMode = mode }

        fun build() = CameraSource(context.applicationContext, detector, facing, width, height, fps, focusMode)
    }

    /**
     * Guards camera; start and stop take it, and so does the worker when it returns a buffer.
     */
    private val cameraLock = Any()
    private var camera: Camera? = null
    /**
     * Frame rotation as a count of quarter turns (0 to 3), set by applyRotation and read by the
     * worker.
     */
    private var rotation = Frame.ROTATION_0

    /** Size of the preview images, in the camera's own (landscape) orientation; null until started. */
    var previewSize: Size? = null
        private set

    private var processingThread: Thread? = null
    /**
     * Guards active, pendingFrame and pendingTimestamp, and is the monitor the worker waits on.
     */
    private val frameLock = Object()
    private var active = false
    private var pendingFrame: ByteArray? = null
    private var pendingTimestamp = 0L
    /**
     * Increasing id for each frame sent to the detector; only the worker writes it.
     */
    private var frameId = 0

    /**
     * Opens the camera, shows its preview on [surfaceHolder] and starts feeding the detector.
     * Does nothing when already running.
     */
    @Throws(IOException::class, CameraNotFoundException::class)
    fun start(surfaceHolder: SurfaceHolder): CameraSource {
        synchronized(cameraLock) {
            if (camera != null) return this
            val cam = openCamera()
            try {
                cam.setPreviewDisplay(surfaceHolder)
                cam.startPreview()
            } catch (e: Exception) {
                // A failed preview start releases the opened camera, so camera stays null and
                // start can be tried again.
                cam.release()
                throw e
            }
            camera = cam
            startProcessing()
        }
        return this
    }

    /** Stops the preview and frame processing and closes the camera; it can be started again. */
    fun stop() {
        // Outside the camera lock: the worker takes that lock to return its buffer.
        stopProcessing()
        synchronized(cameraLock) {
            camera?.let {
                it.stopPreview()
                it.setPreviewCallbackWithBuffer(null)
                try {
                    it.setPreviewDisplay(null)
                } catch (e: IOException) {
                    Log.w(TAG, "Could not clear the preview display", e)
                }
                it.release()
            }
            camera = null
        }
    }

    /** Stops the camera and frees the detector; the source cannot be used afterwards. */
    fun release() {
        stop()
        detector.release()
    }

    private fun openCamera(): Camera {
        val cameraId = findCamera(cameraFacing)
            ?: throw CameraNotFoundException("No camera facing $cameraFacing")
        val cam = try {
            Camera.open(cameraId)
        } catch (e: RuntimeException) {
            throw CameraNotFoundException("Camera $cameraId could not be opened", e)
        }
        val params = cam.parameters
        // Picks the supported size with the smallest summed width and height difference: for
        // 1024x768, 1280x720 (256+48=304) beats 640x480 (384+288=672).
        val size = params.supportedPreviewSizes
            .minByOrNull { abs(it.width - requestedWidth) + abs(it.height - requestedHeight) }
            ?: run { cam.release(); throw IOException("Camera has no preview sizes") }
        params.setPreviewSize(size.width, size.height)
        previewSize = Size(size.width, size.height)

        // Fps ranges are in thousandths of a frame per second, so 30 fps becomes 30000 and the
        // range whose two ends lie nearest to it in sum is chosen; with no ranges listed the
        // default stays.
        val wantedFps = (requestedFps * 1000).toInt()
        params.supportedPreviewFpsRange
            ?.minByOrNull { abs(wantedFps - it[0]) + abs(wantedFps - it[1]) }
            ?.let { params.setPreviewFpsRange(it[0], it[1]) }

        params.previewFormat = ImageFormat.NV21
        if (focusMode != null && params.supportedFocusModes?.contains(focusMode) == true) {
            params.focusMode = focusMode
        }
        applyRotation(cam, cameraId, params)
        cam.parameters = params

        cam.setPreviewCallbackWithBuffer { data, c -> onPreviewFrame(data, c) }
        // Two buffers: one in the detector, one being filled by the camera.
        repeat(2) { cam.addCallbackBuffer(createBuffer(size.width, size.height)) }
        return cam
    }

    private fun findCamera(facing: Int): Int? {
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == facing) return id
        }
        return null
    }

    private fun applyRotation(cam: Camera, cameraId: Int, params: Camera.Parameters) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Display rotation in degrees from the device's natural orientation.
        val degrees = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val angle: Int
        val displayAngle: Int
        if (info.facing == CAMERA_FACING_FRONT) {
            // Front camera: the display rotation is added and the display angle is its complement,
            // as the preview is mirrored; sensor 270 with display 0 gives angle 270 and display
            // angle 90.
            angle = (info.orientation + degrees) % 360
            displayAngle = (360 - angle) % 360
        } else {
            // Back camera: the display rotation is subtracted, with +360 keeping the result
            // non-negative; sensor 90 with display 270 gives (90-270+360)%360 = 180.
            angle = (info.orientation - degrees + 360) % 360
            displayAngle = angle
        }
        // Turns degrees into the quarter-turn count the vision Frame expects, so 270 becomes 3.
        rotation = angle / 90
        cam.setDisplayOrientation(displayAngle)
        params.setRotation(angle)
    }

    private fun createBuffer(width: Int, height: Int): ByteArray {
        val bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21)
        // NV21 uses 12 bits per pixel, so 1024x768 needs 1179648 bytes; the product is taken as
        // Long so it cannot overflow Int, and one byte is added.
        return ByteArray(((width.toLong() * height * bitsPerPixel) / 8).toInt() + 1)
    }

    private fun onPreviewFrame(data: ByteArray, cam: Camera) {
        synchronized(frameLock) {
            // The frame still waiting was never processed; give its buffer back to the camera.
            pendingFrame?.let { cam.addCallbackBuffer(it) }
            pendingFrame = data
            pendingTimestamp = System.currentTimeMillis()
            frameLock.notifyAll()
        }
    }

    private fun startProcessing() {
        // active is set under frameLock before the thread starts, so the worker's first check
        // already sees it true.
        synchronized(frameLock) { active = true }
        processingThread = Thread({ processFrames() }, "CameraSourceFrames").also { it.start() }
    }

    private fun stopProcessing() {
        synchronized(frameLock) {
            active = false
            // Dropping the waiting frame and notifying wakes the worker, which sees active false
            // and exits; join then waits for any frame still in the detector.
            pendingFrame = null
            frameLock.notifyAll()
        }
        processingThread?.let {
            try {
                it.join()
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        }
        processingThread = null
    }

    private fun processFrames() {
        while (true) {
            val data: ByteArray
            val timestamp: Long
            synchronized(frameLock) {
                while (active && pendingFrame == null) {
                    try {
                        frameLock.wait()
                    } catch (e: InterruptedException) {
                        return
                    }
                }
                if (!active) return
                // Clearing pendingFrame hands this buffer to the worker, so onPreviewFrame will
                // not give it back to the camera while the detector reads it.
                data = pendingFrame!!
                timestamp = pendingTimestamp
                pendingFrame = null
            }
            val size = previewSize ?: continue
            try {
                val frame = Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
                    .setId(frameId++)
                    .setTimestampMillis(timestamp)
                    .setRotation(rotation)
                    .build()
                detector.receiveFrame(frame)
            } catch (t: Throwable) {
                Log.e(TAG, "Detector failed on a frame", t)
            } finally {
                // The buffer goes back to the camera whether detection succeeded or not; after
                // stop, camera is null and the buffer is dropped.
                synchronized(cameraLock) { camera?.addCallbackBuffer(data) }
            }
        }
    }

    companion object {
        private const val TAG = "CameraSource"
        /**
         * Same values as the Camera API's facing constants, so they compare directly with
         * CameraInfo.facing.
         */
        const val CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK
        const val CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT
    }
}
