package app.norvator.tv.norvator.model.tvapi.message_queue.response

/**
 * An on-screen-display request: a message the user must see, with the choices offered (the one
 * picked is sent back as the answer). Without choices the dialog only has an OK button.
 */
data class OsdResponse(
    val title: String? = null,
    val message: String? = null,
    val choices: List<String> = emptyList(),
    val timeoutSeconds: Int = 0
)
