package app.norvator.tv.norvator.model.tvapi.message_queue.response

/**
 * An on-screen-display request: a message the user must see, with the choices offered (their ids
 * are sent back as the answer). Without choices the dialog only has an OK button.
 */
data class OsdResponse(
    val title: String? = null,
    val message: String? = null,
    val choices: List<Choice> = emptyList(),
    val timeoutSeconds: Int = 0
) {
    data class Choice(val id: String, val label: String)
}
