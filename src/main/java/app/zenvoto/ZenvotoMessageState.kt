package app.zenvoto

/**
 * Inbox message states, kept by the marketing SDK as tags on each message. [tag] is the tag name
 * stored with the message.
 */
enum class ZenvotoMessageState(val tag: String) {
    OPENED("opened"),
    SEEN("seen");

    companion object {
        /** The state for a tag name (case-insensitive), or null for a tag that is no state. */
        fun fromTag(tag: String?): ZenvotoMessageState? =
            values().firstOrNull { it.tag.equals(tag, ignoreCase = true) }
    }
}
