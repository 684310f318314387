package utils

import app.inbox.ZenvotoMessage
import app.zenvoto.ZenvotoMessageState

/**
 * Inbox rules for marketing messages. A message still carrying the OPENED state tag has not been
 * opened by the user yet (opening removes the tag); expired or deleted messages are not shown.
 */
object EmarsysMessageUtils {
    private const val TAG_DELETED = "deleted"

    /** True once the user opened the message. */
    fun isHandled(message: ZenvotoMessage): Boolean = !message.hasState(ZenvotoMessageState.OPENED)

    /** True for messages the inbox hides: expired ones and ones deleted elsewhere. */
    fun isFiltered(message: ZenvotoMessage): Boolean = message.isExpired() || message.hasTag(TAG_DELETED)
}
