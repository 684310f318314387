package app.norvator.tv.norvator.model.tvapi.message_queue.query

/**
 * Part of the app a queued message belongs to.
 */
enum class MessageQueryContext {
    PLAYER,
    SYSTEM,
}
