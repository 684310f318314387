package app.norvator.tv.norvator.model.tvapi.message_queue.query

/**
 * Asset details attached to a queued message.
 */
data class MSQAssetParams(
    val id: String,
    val title: String?,
    val statsBlob: String?,
)
