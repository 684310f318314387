package app.norvator.tv.norvator.model.tvapi.message_queue.query

/**
 * Severity of a message sent to the message queue.
 */
enum class ErrorLevel {
    INFO,
    WARNING,
    ERROR,
    FATAL,
}
