package app.norvator.tv.norvator.model.extensions

/**
 * Adds an error code after a message, as "message (code)". A null or blank code leaves the
 * message unchanged.
 */
fun String.appendToErrorCode(errorCode: String?): String =
    if (errorCode.isNullOrBlank()) this else "$this ($errorCode)"
