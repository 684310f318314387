// Stand-in for the app's back-end servers: the TV API (with the streams its plays point at),
// provisioning and login (pairing code, password, SMS code, SSO, on-net token), translations, the
// message queue (web socket) and the analytics upload. Test code only: one MockWebServer on a free
// port of 127.0.0.1 whose Dispatcher serves every path from in-memory state seeded from stubs/server/seed.json.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The running stand-in. All clients share one origin: [baseUrl] for the TV API, login,
 * provisioning, translations and analytics, [messageQueueUrl] for the message-queue web socket.
 */
class StubServers private constructor(seedFile: File) : Dispatcher(), AutoCloseable {

    /** One request as the stand-in received it. */
    data class Call(val method: String, val path: String, val headers: Map<String, String>, val body: String)

    private val server = MockWebServer()
    private lateinit var state: StubState

    val baseUrl: String get() = "http://127.0.0.1:${server.port}/"
    val messageQueueUrl: String get() = "ws://127.0.0.1:${server.port}/msq"

    /** Every HTTP request received, in order (web-socket frames are in [appMessages]). */
    val requests: MutableList<Call> = CopyOnWriteArrayList()

    /** Text frames the app sent over the message queue (subscriptions, OSD replies), in order. */
    val appMessages: MutableList<JsonObject> = CopyOnWriteArrayList()
    private val appMessageQueue = LinkedBlockingQueue<JsonObject>()
    private val sockets = CopyOnWriteArrayList<Pair<WebSocket, MutableSet<String>>>()

    init {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        state = StubState(seedFile.readText().replace("{base}", baseUrl), baseUrl)
    }

    /** The in-memory data (account, members, markers, ...), for tests to read or change. */
    val data: StubState get() = state

    override fun close() {
        sockets.forEach { it.first.close(1001, "stand-in stopped") }
        server.shutdown()
    }

    /** Open message-queue connections. */
    val connectionCount: Int get() = sockets.size

    /** Sources ("profile", ...) the app has subscribed to on any open connection. */
    val subscriptions: Set<String> get() = sockets.flatMap { it.second }.toSet()

    /** Sends one raw frame to every open message-queue connection; gives the number reached. */
    fun sendToApp(message: JsonObject): Int = sockets.count { it.first.send(message.toString()) }

    /** Sends a "notify" frame for [source] to the connections subscribed to it. */
    fun sendNotify(source: String, ids: List<String> = emptyList()): Int {
        val data = JsonObject().apply {
            addProperty("source", source); add("ids", JsonArray().apply { ids.forEach { add(it) } })
            addProperty("timestamp", StubState.isoNow())
        }
        val frame = JsonObject().apply { addProperty("type", "notify"); add("data", data) }
        return sockets.filter { source in it.second }.count { it.first.send(frame.toString()) }
    }

    /** Changes the device profile (merging [changes] into it) and announces it as a "profile" notice. */
    fun changeProfile(changes: JsonObject): Int {
        synchronized(state) { changes.entrySet().forEach { (k, v) -> state.deviceProfile.add(k, v) } }
        return sendNotify("profile")
    }

    /**
     * Sends an OSD message; the app answers with the same frame carrying data.success, choice or
     * failReason and a new timestamp. Gives the message id.
     */
    fun sendOsd(title: String, text: String, choices: List<String> = listOf("OK")): String {
        val id = UUID.randomUUID().toString()
        val data = JsonObject().apply {
            addProperty("title", title); addProperty("message", text)
            add("choices", JsonArray().apply { choices.forEach { add(it) } })
        }
        sendToApp(JsonObject().apply {
            addProperty("type", "osd"); addProperty("id", id); addProperty("context", "SYSTEM")
            addProperty("timestamp", StubState.isoNow()); add("data", data)
        })
        return id
    }

    /** Waits for the next frame from the app, null after [timeoutMs]. */
    fun awaitAppMessage(timeoutMs: Long = 5000): JsonObject? = appMessageQueue.poll(timeoutMs, TimeUnit.MILLISECONDS)

    private val socketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets += webSocket to java.util.concurrent.ConcurrentHashMap.newKeySet()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val json = runCatching { JsonParser.parseString(text).asJsonObject }.getOrElse {
                JsonObject().apply { addProperty("unreadable", text) }
            }
            if (json.str("type") == "subscribe") json.str("source")?.let { s -> sockets.firstOrNull { it.first === webSocket }?.second?.add(s) }
            appMessages += json
            appMessageQueue += json
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { sockets.removeIf { it.first === webSocket } }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { sockets.removeIf { it.first === webSocket } }
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val body = request.body.readUtf8()
        requests += Call(request.method ?: "", request.path ?: "", request.headers.toMap(), body)
        val seg = url.pathSegments.filter { it.isNotEmpty() }
        if (seg == listOf("msq") && request.getHeader("Upgrade").equals("websocket", ignoreCase = true)) {
            return MockResponse().withWebSocketUpgrade(socketListener)
        }
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
        return try {
            synchronized(state) { state.handle(request.method ?: "GET", seg, url, body, token) }
        } catch (e: StubState.HttpError) {
            jsonResponse(e.code, JsonObject().apply { addProperty("code", e.code); addProperty("error", e.message); addProperty("message", e.message); e.missingField?.let { addProperty("missing_field", it) } })
        } catch (e: RuntimeException) { // malformed JSON or a wrong field type in a body
            jsonResponse(400, JsonObject().apply { addProperty("code", 400); addProperty("error", e.toString()) })
        }
    }

    companion object {
        /** The seed data, relative to the project root (the working directory of Maven's tests). */
        const val SEED_PATH = "stubs/server/seed.json"

        @JvmStatic
        @JvmOverloads
        fun start(seed: File = File(SEED_PATH)): StubServers = StubServers(seed)

        internal fun jsonResponse(code: Int, body: JsonElement?): MockResponse = MockResponse().setResponseCode(code).apply {
            if (body != null && body !is JsonNull) setHeader("Content-Type", "application/json").setBody(body.toString())
        }

        internal fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

        /** Starts the stand-in and keeps it running until the process is stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val servers = start(File(args.firstOrNull() ?: SEED_PATH))
            println("stand-in servers: ${servers.baseUrl}  message queue: ${servers.messageQueueUrl}")
            Thread.currentThread().join()
        }
    }
}
