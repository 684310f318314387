/*
 * Carries one on-screen error or notice: its translated text, optional code, raw errors, throwable
 * text, severity, message context, tag, asset params and type, plus flags for closing the player
 * and for persistence.
 */
package app.norvator.tv.norvator.model.common

import app.norvator.tv.norvator.model.tvapi.message_queue.query.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MSQAssetParams
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MessageQueryContext

/**
 * An on-screen error or notice. An empty [translatedErrorText] means "nothing to show".
 */
data class OSDData(
    val translatedErrorText: String,
    val osdErrorMessage: String? = null,
    val shouldClosePlayer: Boolean = false,
    val errorCode: String? = null,
    val level: ErrorLevel = ErrorLevel.ERROR,
    val errors: List<String> = emptyList(),
    val throwable: String? = null,
    val context: MessageQueryContext = MessageQueryContext.SYSTEM,
    val tag: String? = null,
    val params: MSQAssetParams? = null,
    val type: String? = null,
    val isPersistent: Boolean = true,
) {
    /**
     * Only emptiness is checked, so text made only of spaces still gives true.
     */
    val hasError: Boolean
        get() = translatedErrorText.isNotEmpty()
}
