package app.norvator.tv.norvator.login.qr.ui

/**
 * The device has no camera facing the requested way, or it could not be opened.
 */
class CameraNotFoundException(message: String, cause: Throwable? = null) : Exception(message, cause)
