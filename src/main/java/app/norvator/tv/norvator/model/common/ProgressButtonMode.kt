package app.norvator.tv.norvator.model.common

/**
 * How a progress button shows its duration: an animated loader that fills over the duration, or
 * a static full bar when no countdown is wanted.
 */
enum class ProgressButtonMode {
    LOADER,
    STATIC
}
