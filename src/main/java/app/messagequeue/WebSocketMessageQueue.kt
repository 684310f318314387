/*
 * Connects to a web socket, turns each text frame into a query that is pushed to a shared flow,
 * and sends queries as JSON. connect closes any previous socket before it opens a new one. The
 * socket field is the only connection state, and it is cleared on disconnect, failure or close.
 * The callbacks compare the socket against the current one, so a late event from an old socket
 * leaves a newer one in place.
 */
package app.messagequeue

import android.util.Log
import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery
import com.google.gson.Gson
import com.google.gson.JsonParseException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * [MessageQueue] over a web socket: each text frame is one JSON [WebSocketMessageQuery]. Frames
 * that do not parse are skipped.
 */
class WebSocketMessageQueue(private val okHttpClient: OkHttpClient, private val gson: Gson) : MessageQueue {

    /**
     * The 64 extra slots let tryEmit succeed on the socket thread without suspending. When
     * collectors lag, the oldest messages are dropped, and messages that arrive while nobody
     * collects are lost.
     */
    private val incoming = MutableSharedFlow<WebSocketMessageQuery>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    @Volatile
    private var socket: WebSocket? = null

    /** True while a socket is open or opening. */
    val isConnected: Boolean
        get() = socket != null

    fun connect(url: String) {
        disconnect()
        socket = okHttpClient.newWebSocket(Request.Builder().url(url).build(), listener)
    }

    fun disconnect() {
        socket?.close(NORMAL_CLOSURE, null)
        socket = null
    }

    override fun messages(): Flow<WebSocketMessageQuery> = incoming

    /**
     * With no socket this returns false, and the query is not serialized.
     */
    override fun send(message: WebSocketMessageQuery): Boolean = socket?.send(gson.toJson(message)) ?: false

    private val listener = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            try {
                gson.fromJson(text, WebSocketMessageQuery::class.java)?.let { incoming.tryEmit(it) }
            } catch (e: JsonParseException) {
                Log.w(TAG, "Unreadable message skipped", e)
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.w(TAG, "Message queue connection failed", t)
            if (socket === webSocket) socket = null
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (socket === webSocket) socket = null
        }
    }

    companion object {
        private const val TAG = "MSQ"
        private const val NORMAL_CLOSURE = 1000
    }
}
