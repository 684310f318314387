package app.norvator.tv.norvator.model.tvapi

/**
 * Current wall-clock time in milliseconds, the reference for live/past/future EPG checks.
 */
fun getNow(): Long = System.currentTimeMillis()
