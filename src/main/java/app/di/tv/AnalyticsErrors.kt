package app.di.tv

import app.analytics2.AnalyticsTracker

/** Event parameters that carry the last error a screen reported. */
private const val PARAM_ERROR_CODE = "error_code"
private const val PARAM_ERROR_MESSAGE = "error_message"

/**
 * Resets the error parameters the tracker sends along, so a new error is not mixed with an
 * earlier one.
 */
fun AnalyticsTracker.clearErrors() {
    trackParams(mapOf(PARAM_ERROR_CODE to "", PARAM_ERROR_MESSAGE to ""))
}
