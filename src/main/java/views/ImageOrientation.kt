package views

/**
 * Orientation of an image version asked from the image server.
 */
enum class ImageOrientation(val value: String) {
    LANDSCAPE("landscape"),
    PORTRAIT("portrait")
}
