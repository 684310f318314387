package messaging

import android.util.Log
import app.norvator.tv.norvator.model.tvapi.message_queue.query.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MessageQueryContext
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.norvator.tv.norvator.model.tvapi.message_queue.response.NotifyResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onStart
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The message-queue ("MSQ") push channel: a web socket to the TV API over which the server
 * announces changes. Incoming "notify" messages are published per [NotifySource]; subscribing to
 * a source also asks the server for its notifications (again after every reconnect).
 */
class MessageQueue(private val okHttpClient: OkHttpClient, private val gson: Gson) {

    private val notifications = MutableSharedFlow<NotifyResponse>(extraBufferCapacity = 64)
    private val subscribedSources = CopyOnWriteArraySet<NotifySource>()

    @Volatile
    private var socket: WebSocket? = null

    val isConnected: Boolean
        get() = socket != null

    /** Opens the socket to [url]; an open socket is closed first. */
    fun connect(url: String) {
        disconnect()
        val request = Request.Builder().url(url).build()
        socket = okHttpClient.newWebSocket(request, listener)
    }

    fun disconnect() {
        socket?.close(NORMAL_CLOSURE, null)
        socket = null
    }

    /** Notifications about [source]; collecting registers the source with the server. */
    fun subscribe(source: NotifySource): Flow<NotifyResponse> = notifications
        .filter { NotifySource.fromWireName(it.source) == source }
        .onStart {
            if (subscribedSources.add(source)) {
                sendSubscription(source)
            }
        }

    private val pendingMessages = java.util.concurrent.ConcurrentLinkedQueue<String>()

    /**
     * Reports a message (an error the user saw, with its [code]) to the server over the socket.
     * While no socket is open the message waits and goes out when the socket opens.
     */
    fun post(code: String, message: String, context: MessageQueryContext, level: ErrorLevel) {
        val frame = JsonObject().apply {
            addProperty("type", TYPE_MESSAGE)
            add("data", JsonObject().apply {
                add("payload", JsonObject().apply {
                    addProperty("code", code)
                    addProperty("message", message)
                    addProperty("context", context.name)
                    addProperty("level", level.name)
                })
            })
        }.toString()
        if (socket?.send(frame) != true) pendingMessages.add(frame)
    }

    private fun flushPending(webSocket: WebSocket) {
        while (true) {
            val frame = pendingMessages.peek() ?: return
            if (!webSocket.send(frame)) return
            pendingMessages.poll()
        }
    }

    private fun sendSubscription(source: NotifySource): Boolean {
        val message = JsonObject().apply {
            addProperty("type", TYPE_SUBSCRIBE)
            addProperty("source", source.wireName)
        }
        return socket?.send(message.toString()) ?: false
    }

    /** Parses one text frame; frames other than well-formed notifications are ignored. */
    internal fun handleMessage(text: String) {
        try {
            val json = JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject ?: return
            if (json.get("type")?.takeIf { it.isJsonPrimitive }?.asString != TYPE_NOTIFY) return
            val payload = json.get("data")?.takeIf { it.isJsonObject } ?: json
            notifications.tryEmit(gson.fromJson(payload, NotifyResponse::class.java))
        } catch (e: RuntimeException) {
            Log.w(TAG, "unreadable message", e)
        }
    }

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            subscribedSources.forEach { sendSubscription(it) }
            flushPending(webSocket)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            handleMessage(text)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (socket === webSocket) socket = null
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.w(TAG, "message queue connection failed", t)
            if (socket === webSocket) socket = null
        }
    }

    companion object {
        private const val TAG = "MSQ"
        private const val NORMAL_CLOSURE = 1000
        private const val TYPE_NOTIFY = "notify"
        private const val TYPE_SUBSCRIBE = "subscribe"
        private const val TYPE_MESSAGE = "message"
    }
}
