package app.norvator.tv.norvator.model.tvapi.message_queue.response

/** An error the server reports over the message queue; [message] is shown to the user. */
data class ErrorResponse(val code: String? = null, val message: String? = null)
