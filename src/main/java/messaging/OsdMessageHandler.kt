/*
 * Collects raw messages from the message queue and maps each one to a response type. An OSD
 * request is shown as a dialog on the current activity. The outcome goes back to the queue as a
 * copy of the request with success, choice, failReason and a fresh timestamp. An error response
 * with a message is shown as a snackbar. The activity is supplied from outside. While it is null,
 * OSD requests are answered as failed at once and error messages are dropped.
 */
package messaging

import android.app.Activity
import android.view.View
import app.messagequeue.MessageQueue
import app.di2.ResourceIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.getNowInTvApiDateFormat
import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery
import app.norvator.tv.norvator.model.tvapi.message_queue.response.ErrorResponse
import app.norvator.tv.norvator.model.tvapi.message_queue.response.MessageMapper
import app.norvator.tv.norvator.model.tvapi.message_queue.response.OsdResponse
import app.ui.DialogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class OsdMessageHandler(private val application: ExApplication, private val messageQueue: MessageQueue, private val scope: CoroutineScope) {

    /**
     * Replaced through setCurrentActivity. showOsd and showErrorResponse read it while handling
     * each message.
     */
    private var currentActivity: Activity? = null

    companion object {
        private const val TAG = "MSQ"
    }

    /**
     * Collection starts as soon as the handler is built, in the given scope. An exception from
     * mapping or handling one message is printed and that message skipped; later ones are handled.
     */
    init {
        val messages = messageQueue.messages()

        messages.onEach { rawMessage ->
            runCatching {
                val response = MessageMapper.map(rawMessage)
                when (response) {
                    is OsdResponse -> showOsd(rawMessage, response)
                    is ErrorResponse -> showErrorResponse(response)
                    else -> {
                    }
                }
            }.onFailure { it.printStackTrace() }
        }.launchIn(scope)
    }

    private fun showErrorResponse(errorResponse: ErrorResponse) {
        // An error without a message, or one arriving while no activity is set, produces no
        // output.
        val message = errorResponse.message ?: return
        currentActivity?.let { activity ->
            val view: View = activity.findViewById(ResourceIds.snackbar_placeholder)
            DialogHelper.showSnackbar(view, message)
        }
    }

    private fun showOsd(rawMessage: WebSocketMessageQuery, osdResponse: OsdResponse) {
        // With no activity, the request still gets a reply, so its sender is not left waiting.
        val activity = currentActivity ?: run {
            sendResult(rawMessage, false, null, "UX is currently busy or unavailable")
            return
        }
        // The dialog is awaited in its own coroutine, so message collection goes on while it is
        // open. Any throwable from it, cancellation included, is replied to as "Timeout".
        scope.launch {
            try {
                val action = DialogHelper.showOsdDialog(osdResponse, activity) as String?
                sendResult(rawMessage, true, action, null)
            } catch (e: Throwable) {
                sendResult(rawMessage, false, null, "Timeout")
            }
        }

    }

    /**
     * The reply reuses every field of the request except the data result fields and the timestamp.
     */
    private fun sendResult(rawMessage: WebSocketMessageQuery, success: Boolean, choice: String? = null, failReason: String? = null) {
        val timestamp = getNowInTvApiDateFormat()
        messageQueue.send(
            rawMessage.copy(
                data = rawMessage.data.copy(
                    success = success, failReason = failReason, choice = choice
                ), timestamp = timestamp
            )
        )
    }

    /**
     * Passing null makes later OSD requests fail at once with the busy reason.
     */
    fun setCurrentActivity(activity: Activity?) {
        this.currentActivity = activity
    }

}
