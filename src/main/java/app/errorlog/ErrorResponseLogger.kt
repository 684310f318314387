package app.errorlog

import analytics.api.UploadResponse

/**
 * Keeps the failed analytics upload responses of this process (newest last, at most maxEntries)
 * for the developer error-log dialog.
 */
class ErrorResponseLogger(private val maxEntries: Int = DEFAULT_MAX_ENTRIES) {

    /** One failed upload: status code, error text and the missing field the server named. */
    class LoggedError(private val code: String, private val error: String, private val missingField: String?) {
        fun getCode(): String = code
        fun getError(): String = error
        fun getMissingField(): String? = missingField
    }

    private val errors = ArrayDeque<LoggedError>()

    /** Records the response when it is not a success (code other than 200, or an error text). */
    fun log(response: UploadResponse) {
        val code = response.code.orEmpty()
        if (code == SUCCESS_CODE && response.error.isNullOrEmpty()) return
        add(LoggedError(code, response.error.orEmpty(), response.missingField))
    }

    /** Records a failure that produced no parsable response, e.g. a network error. */
    fun log(code: String, error: String, missingField: String? = null) = add(LoggedError(code, error, missingField))

    @Synchronized
    private fun add(entry: LoggedError) {
        errors.addLast(entry)
        while (errors.size > maxEntries) errors.removeFirst()
    }

    @Synchronized
    fun getErrors(): List<LoggedError> = errors.toList()

    @Synchronized
    fun clear() = errors.clear()

    companion object {
        const val SUCCESS_CODE = "200"
        const val DEFAULT_MAX_ENTRIES = 50
    }
}
