package app.inbox

import app.zenvoto.ZenvotoMessageState

/**
 * A message of the marketing SDK's inbox. [tags] hold the message states (see
 * [ZenvotoMessageState]) and campaign tags; [properties] are free key/value pairs of the campaign.
 * Times are epoch milliseconds; [expiresAt] null means the message does not expire.
 */
data class ZenvotoMessage(
    private val messageId: String,
    val campaignId: String,
    val title: String,
    val body: String,
    val imageUrl: String? = null,
    val receivedAt: Long,
    val updatedAt: Long? = null,
    val expiresAt: Long? = null,
    val tags: List<String> = emptyList(),
    val properties: Map<String, String> = emptyMap()
) {
    fun getId(): String = messageId

    fun hasTag(tag: String): Boolean = tags.any { it.equals(tag, ignoreCase = true) }

    fun hasState(state: ZenvotoMessageState): Boolean = hasTag(state.tag)

    fun isExpired(now: Long = System.currentTimeMillis()): Boolean = expiresAt != null && expiresAt <= now

    fun withTag(tag: String): ZenvotoMessage = if (hasTag(tag)) this else copy(tags = tags + tag)

    fun withoutTag(tag: String): ZenvotoMessage = copy(tags = tags.filterNot { it.equals(tag, ignoreCase = true) })
}
