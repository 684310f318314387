// Stand-in for the app's back-end servers: the state and the HTTP routes of the TV API,
// provisioning and login, translations and analytics upload (see StubServers). Test code only.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import stubs.server.StubServers.Companion.jsonResponse
import stubs.server.StubServers.Companion.str
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.UUID
import java.util.concurrent.TimeUnit

/** In-memory data of the stand-in, seeded from one JSON file; guard access with synchronized(this). */
class StubState(seedText: String, private val base: String) {

    class HttpError(val code: Int, message: String, val missingField: String? = null) : RuntimeException(message)

    private val seed = JsonParser.parseString(seedText).asJsonObject
    val account: JsonObject = seed.obj("account")
    val channels: List<JsonObject> = seed.getAsJsonArray("channels").map { it.asJsonObject }
    val vods: Map<String, JsonObject> = seed.getAsJsonArray("vods").associate { it.asJsonObject.str("id")!! to it.asJsonObject }
    val packages: List<JsonObject> = seed.getAsJsonArray("packages").map { it.asJsonObject }
    val favourites: MutableList<String> = seed.strings("favourites")
    val reminders: MutableList<String> = seed.strings("reminders")
    val recordings: MutableList<String> = seed.strings("recordings")
    val members: MutableList<JsonObject> = seed.getAsJsonArray("members").map { it.asJsonObject }.toMutableList()
    val devices: MutableList<JsonObject> = seed.getAsJsonArray("devices").map { it.asJsonObject }.toMutableList()
    val settings: JsonObject = seed.obj("settings")
    val stopMarkers: MutableMap<String, JsonObject> = LinkedHashMap()
    val deviceProfile: JsonObject = seed.obj("deviceProfile")
    val provision: JsonObject = seed.obj("provision")
    /** Session token to the id of the device it was issued to. */
    val sessions: MutableMap<String, String> = LinkedHashMap()
    /** SMS codes "sent", by encrypted MSISDN. */
    val smsSent: MutableMap<String, String> = LinkedHashMap()
    val analyticsEvents: MutableList<JsonObject> = ArrayList()
    val downloadReports: MutableList<JsonObject> = ArrayList()
    private val pairHashes = HashMap<String, Pair<String, Long>>() // hash -> device id, expiry
    private val ssoCodes = HashSet<String>()
    private val nonces = HashSet<String>()
    private val onnetTokens = HashSet<String>()
    private val dayStart = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

    fun handle(method: String, seg: List<String>, url: HttpUrl, body: String, token: String?): MockResponse {
        fun route(m: String, vararg p: String) = m == method && seg.size == p.size && p.indices.all { p[it] == "*" || p[it] == seg[it] }
        fun q(name: String) = url.queryParameter(name)
        fun json() = JsonParser.parseString(body.ifBlank { "{}" })
        val ok = { e: JsonElement? -> jsonResponse(if (e == null) 204 else 200, e) }
        // Routes without a session: login, provisioning, translations, analytics.
        when {
            route("GET", "challenge") -> return ok(challenge(q("code"), q("pairingCode"), q("login"), q("password"), q("hash"), q("token")))
            route("POST", "login", "sms", "code") -> return ok(sendSmsCode(json().asJsonObject.str("msisdn")))
            route("POST", "login", "sms", "authenticate") -> return ok(smsAuthenticate(json().asJsonObject))
            route("GET", "sso.aspx") -> {
                val code = "sso-" + UUID.randomUUID().toString().take(8)
                ssoCodes += code
                return MockResponse().setResponseCode(302)
                    .setHeader("Location", (base + "sso/return").toHttpUrl().newBuilder().addQueryParameter("code", code).addQueryParameter("state", q("s") ?: "").build())
            }
            route("POST", "sso", "login") -> return ok(ssoLogin(json().asJsonObject))
            route("GET", "sso", "return") -> return MockResponse().setHeader("Content-Type", "text/html").setBody("<html><body>Signed in</body></html>")
            route("GET", "provision") -> return ok(provision)
            route("POST", "provision") -> return ok(provisionFor(json().asJsonObject)) // the app's ClientConfig asks this way
            route("GET", "img", "*") -> return image(seg[1]) // artwork the seed links to
            route("GET", "environment") -> return ok(environment()) // developer menu
            route("POST", "onnet", "nonce") -> return ok(nonce(json().asJsonObject))
            route("GET", "onnet", "token") -> {
                if (!nonces.remove(q("nonce"))) throw HttpError(403, "unknown nonce")
                return MockResponse().setBody(UUID.randomUUID().toString().also { onnetTokens += it })
            }
            route("GET", "translations") -> return ok(JsonObject().apply {
                seed.obj("translations").keySet().forEach { addProperty(it, java.util.Locale(it).let { l -> l.getDisplayLanguage(l).replaceFirstChar { c -> c.titlecase(l) } }) }
            })
            route("GET", "translations", "*") -> return ok(seed.obj("translations").getAsJsonObject(seg[1]) ?: throw HttpError(404, "no translations for ${seg[1]}"))
            route("POST", "2", "httpapi") -> return ok(analytics(json().asJsonObject, body.length))
        }
        val device = token?.let { sessions[it] } ?: throw HttpError(401, "no valid session token")
        homeRoute(method, seg, body)?.let { return it } // home list changes
        return when {
            route("GET", "assets") -> ok(listAssets(q("query") ?: "", q("from"), q("limit"), q("until"), q("asset"), q("sort")))
            route("GET", "schedule", "now") -> ok(JsonObject().apply {
                add("schedule", JsonObject().apply { q("channels").orEmpty().split(",").filter { ch -> channels.any { it.str("id") == ch } }.forEach { add(it, nowAndNext(it)) } })
            })
            route("GET", "assets", "*") -> ok(JsonObject().apply { add("asset", asset(seg[1])) })
            route("GET", "assets", "*", "next") -> ok(next(seg[1], q("playlist") ?: throw HttpError(400, "playlist missing")))
            route("GET", "assets", "*", "blackouts") -> ok(blackouts(seg[1]))
            route("POST", "assets", "*", "play") -> ok(play(seg[1], json().asJsonObject))
            route("GET", "media", "*", "index.m3u8") -> media(seg[1])
            route("GET", "media", "*", "trailer", "index.m3u8") -> media(seg[1], trailer = true) // a trailer's play
            route("POST", "assets", "*", "rent") -> ok(rent(seg[1], json().asJsonObject)) // rent dialog
            route("GET", "favourites") -> ok(JsonObject().apply { add("assets", favourites.toJson()) })
            route("GET", "pages", "*") -> ok(seed.obj("pages").getAsJsonObject(seg[1]) ?: throw HttpError(404, "no page ${seg[1]}")) // discovery rows
            route("GET", "member", "devices") -> ok(deviceList(device))
            route("PUT", "member", "devices") -> {
                val remove = json().asJsonObject.getAsJsonArray("removeDevices")?.map { it.asString } ?: throw HttpError(400, "removeDevices missing")
                devices.removeIf { it.str("id") in remove }
                ok(deviceList(device))
            }
            route("GET", "members") -> ok(JsonObject().apply { addProperty("maxMembers", seed.get("maxMembers").asInt); add("members", members.toJson()) })
            route("GET", "members", "icons") -> ok(JsonObject().apply {
                add("icons", JsonArray().apply { seed.strings("memberIcons").forEach { u -> add(JsonObject().apply { addProperty("url", u) }) } })
            })
            route("POST", "members") -> ok(addMember(json().asJsonObject))
            route("PUT", "members", "*") -> ok(updateMember(seg[1], json().asJsonObject))
            route("DELETE", "members", "*") -> { if (!members.removeIf { it.str("id") == seg[1] }) throw HttpError(404, "no member ${seg[1]}"); ok(null) }
            route("GET", "settings") -> ok(settings)
            route("PUT", "settings", "parentalcontrol") -> ok(updateParental(json().asJsonObject))
            route("POST", "settings", "parentalcontrol", "pin") -> ok(JsonObject().apply { addProperty("valid", json().asJsonObject.str("pin") == account.str("pin")) })
            route("GET", "stopmarkers") -> ok(JsonObject().apply { add("markers", JsonArray().apply { stopMarkers.forEach { (id, m) -> add(markerWithId(id, m)) } }) })
            route("GET", "stopmarkers", "*") -> ok(stopMarkers[seg[1]] ?: throw HttpError(404, "no stop marker for ${seg[1]}"))
            route("PUT", "stopmarkers", "*") -> ok(saveMarker(seg[1], json().asJsonObject))
            route("DELETE", "stopmarkers") -> {
                val ids = json().asJsonArray.map { it.asJsonObject.str("id") ?: throw HttpError(400, "asset without id") }
                ok(markerUpdate(null, ids))
            }
            route("POST", "stopmarkers") -> {
                val update = json().asJsonObject
                var stored: JsonObject? = null
                for (key in listOf("created", "updated")) update.getAsJsonObject(key)?.let { m ->
                    stored = saveMarker(m.str("assetId") ?: throw HttpError(400, "$key.assetId missing"), m.getAsJsonObject("marker") ?: throw HttpError(400, "$key.marker missing"))
                }
                ok(markerUpdate(stored, update.getAsJsonArray("removed")?.map { it.asString }.orEmpty()))
            }
            route("DELETE", "npvr", "recordings", "*") -> { if (!recordings.remove(seg[2])) throw HttpError(404, "no recording ${seg[2]}"); ok(null) }
            route("GET", "recordings") -> ok(JsonObject().apply { add("ids", recordings.toJson()) })
            route("GET", "reminders") -> ok(JsonObject().apply { add("ids", reminders.toJson()) })
            route("GET", "device", "profile") -> ok(deviceProfile)
            route("POST", "mirror", "token") -> ok(mirrorToken(device, json().asJsonObject)) // cast
            route("GET", "entitlements") -> ok(JsonObject().apply { add("products", account.getAsJsonArray("products")) })
            route("GET", "packages") -> ok(JsonObject().apply { add("packages", packages.toJson()) }) // package selection
            route("GET", "bouquet") -> ok(JsonObject().apply { add("channels", channels.map { channelAsset(it) }.toJson()) })
            route("GET", "epg", "*") -> {
                val day = runCatching { LocalDate.parse(q("day")) }.getOrElse { throw HttpError(400, "day must be yyyy-MM-dd") }
                val from = day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
                ok(JsonObject().apply { add("programmes", programmes(channel(seg[1]), from, from + DAY).toJson()) })
            }
            route("POST", "downloads", "playback") -> { downloadReports += json().asJsonObject; ok(null) }
            else -> throw HttpError(404, "no route $method /${seg.joinToString("/")}")
        }
    }

    // ---- login -------------------------------------------------------------------------------

    /** Pairing code, password, SSO code or on-net token give a pair hash; a pair hash gives a session token. */
    private fun challenge(code: String?, pairingCode: String?, login: String?, password: String?, hash: String?, token: String?): JsonObject {
        val device: String = when {
            hash != null -> {
                val dev = pairHashes[hash]?.takeIf { it.second > System.currentTimeMillis() }?.first ?: throw HttpError(401, "unknown or expired pair hash")
                return JsonObject().apply { addProperty("sessionToken", newSession(dev)) }
            }
            code != null -> {
                if (code != account.str("pairingCode") && code !in ssoCodes) throw HttpError(401, "wrong pairing code")
                pairingCode ?: throw HttpError(400, "pairingCode missing")
            }
            login != null || password != null ->
                if (login == account.str("login") && password == account.str("password")) newDeviceId() else throw HttpError(401, "wrong login or password")
            token != null -> if (onnetTokens.remove(token.substringAfter(':'))) newDeviceId() else throw HttpError(401, "unknown on-net token")
            else -> throw HttpError(400, "no credentials")
        }
        val pairHash = UUID.randomUUID().toString()
        val expiry = System.currentTimeMillis() + 10 * 60_000
        pairHashes[pairHash] = device to expiry
        return JsonObject().apply { addProperty("hash", pairHash); addProperty("userId", account.str("userId")); addProperty("expiresAt", expiry) }
    }

    /**
     * The provision's login function: a sign-on redirect's parameters and the SSO token the app kept (the code of an
     * earlier sign-on: sign-on codes stay valid as SSO tokens) give the redirect's code back as the token to pair with.
     */
    private fun ssoLogin(request: JsonObject): JsonObject {
        if (request.str("ssoToken").isNullOrBlank()) throw HttpError(400, "missing field ssoToken", "ssoToken")
        if (request.str("ssoToken") !in ssoCodes) throw HttpError(401, "unknown SSO token")
        val code = request.getAsJsonObject("redirectParameters")?.str("code")
        return JsonObject().apply {
            if (code in ssoCodes) { addProperty("result", "success"); addProperty("ssoToken", code) }
            else { addProperty("result", "invalid"); addProperty("message", "unknown sign-on code") }
        }
    }

    private fun newDeviceId() = "device-" + UUID.randomUUID().toString().take(8)

    /** Registers [device] on the account (it is used now) and opens a session for it. */
    private fun newSession(device: String): String {
        devices.removeIf { it.str("id") == device }
        devices += JsonObject().apply { addProperty("id", device); addProperty("name", "Android TV"); addProperty("type", "androidtv"); addProperty("lastUsed", System.currentTimeMillis()) }
        return UUID.randomUUID().toString().also { sessions[it] = device }
    }

    private fun sendSmsCode(msisdn: String?): JsonObject {
        val number = msisdn ?: account.str("msisdn")
        if (number != account.str("msisdn")) throw HttpError(404, "unknown number")
        val encrypted = "enc-" + UUID.randomUUID().toString().take(8)
        smsSent[encrypted] = account.str("smsCode")!!
        return JsonObject().apply { addProperty("encryptedMsisdn", encrypted) }
    }

    private fun smsAuthenticate(request: JsonObject): JsonObject {
        val expected = smsSent[request.str("encryptedMsisdn")] ?: throw HttpError(401, "no code was sent to this number")
        if (request.str("code") != expected) throw HttpError(401, "wrong code")
        smsSent.remove(request.str("encryptedMsisdn"))
        return JsonObject().apply { addProperty("sessionToken", newSession(newDeviceId())) }
    }

    // ---- provisioning request of the app (ClientConfig: platform, brand, featureLevel, deviceInfo) ----

    private fun provisionFor(request: JsonObject): JsonObject {
        if (request.get("deviceInfo")?.isJsonObject != true) throw HttpError(400, "missing field deviceInfo", "deviceInfo")
        if (request.str("brand").isNullOrBlank()) throw HttpError(400, "missing field brand", "brand")
        return provision
    }

    private fun nonce(request: JsonObject): JsonObject {
        if (request.str("provisionData") != provision.obj("session").str("provisionData")) throw HttpError(403, "unknown provisionData")
        return JsonObject().apply { addProperty("nonceToken", UUID.randomUUID().toString().also { nonces += it }) }
    }

    private fun analytics(request: JsonObject, size: Int): JsonObject {
        fun missing(field: String): Nothing = throw HttpError(400, "missing field $field", field)
        if (request.str("api_key").isNullOrBlank()) missing("api_key")
        val events = request.getAsJsonArray("events")?.map { it.asJsonObject } ?: missing("events")
        events.forEach { e -> listOf("user_id", "device_id", "event_type").forEach { if (e.str(it).isNullOrBlank()) missing(it) } }
        analyticsEvents += events
        return JsonObject().apply {
            addProperty("code", 200); addProperty("events_ingested", events.size)
            addProperty("payload_size_bytes", size); addProperty("server_upload_time", System.currentTimeMillis())
        }
    }

    // ---- assets and schedule -----------------------------------------------------------------

    private fun channel(id: String) = channels.firstOrNull { it.str("id") == id } ?: throw HttpError(404, "no channel $id")

    private fun channelAsset(c: JsonObject) = JsonObject().apply {
        addProperty("id", c.str("id")); addProperty("type", "CHANNEL"); addProperty("title", c.str("title")); add("number", c.get("number"))
    }

    /** The channel's programmes overlapping [from, until): its list repeated from midnight UTC. */
    private fun programmes(c: JsonObject, from: Long, until: Long): List<JsonObject> {
        val list = c.getAsJsonArray("programmes").map { it.asJsonObject }
        val cycle = list.sumOf { it.get("minutes").asLong } * MINUTE
        var start = dayStart + Math.floorDiv(from - dayStart, cycle) * cycle
        val out = ArrayList<JsonObject>()
        while (start < until) for (p in list) {
            val end = start + p.get("minutes").asLong * MINUTE
            if (end > from && start < until) out += epg(c, p.str("title"), start, end)
            start = end
        }
        return out
    }

    private fun epg(c: JsonObject, title: String?, start: Long, end: Long) = JsonObject().apply {
        addProperty("id", "${c.str("id")}-${start / MINUTE}"); addProperty("type", "EPG"); addProperty("title", title)
        addProperty("channelId", c.str("id")); addProperty("channelTitle", c.str("title")); addProperty("startTime", start); addProperty("endTime", end)
    }

    private fun nowAndNext(channelId: String): JsonArray {
        val now = System.currentTimeMillis()
        return programmes(channel(channelId), now, now + 1).flatMap { cur ->
            listOf(cur) + programmes(channel(channelId), cur.get("endTime").asLong, cur.get("endTime").asLong + 1)
        }.toJson()
    }

    fun asset(id: String): JsonObject {
        vods[id]?.let { v -> return v.deepCopy() }
        channels.firstOrNull { it.str("id") == id }?.let { return channelAsset(it) }
        val c = channels.firstOrNull { id.startsWith(it.str("id") + "-") }
        val start = id.substringAfterLast('-').toLongOrNull()?.times(MINUTE)
        if (c != null && start != null) programmes(c, start, start + 1).firstOrNull { it.str("id") == id }?.let { return it }
        throw HttpError(404, "no asset $id")
    }

    /**
     * [query] is ";"-separated filters: ids=a,b or list=favourites|bookmarks|reminders|recordings|stopmarkers
     * (these assets, in that order), type=VOD,EPG, owner=id (content owner), title=text (also a bare word); otherwise [asset]
     * narrows to one channel's programmes or one series' episodes; [from] is the start index, [until] the latest start time (ms) of
     * programmes; [sort] a field name, "-" first for descending.
     */
    fun listAssets(query: String, from: String?, limit: String?, until: String?, asset: String?, sort: String?): JsonObject {
        val filters = query.split(";").map { it.trim() }.filter { it.isNotEmpty() }
            .associate { f -> if ('=' in f) f.substringBefore('=').trim() to f.substringAfter('=').trim() else "title" to f }
        val now = System.currentTimeMillis()
        val untilMs = until?.let { it.toLongOrNull() ?: runCatching { Instant.parse(it).toEpochMilli() }.getOrElse { throw HttpError(400, "bad until") } }
        val types = filters["type"]?.split(",")?.map { it.uppercase() }
        val listed: List<String>? = filters["ids"]?.split(",")?.map { it.trim() } ?: filters["list"]?.let { l ->
            when (l) { "favourites" -> favourites; "bookmarks" -> bookmarks; "reminders" -> reminders; "recordings" -> recordings; "stopmarkers" -> stopMarkers.keys.toList(); else -> throw HttpError(400, "unknown list $l") }
        }
        var items: List<JsonObject> = when {
            listed != null -> listed.mapNotNull { id -> runCatching { asset(id) }.getOrNull() }
            asset != null && vods[asset]?.has("seasons") == true ->
                vods[asset]!!.getAsJsonArray("seasons").flatMap { s -> s.asJsonObject.getAsJsonArray("episodes").map { asset(it.asString) } }
            asset != null -> programmes(channel(asset), now - DAY, untilMs ?: (now + DAY))
            else -> channels.map { channelAsset(it) } + vods.keys.map { asset(it) } +
                if (types?.contains("EPG") == true) channels.flatMap { programmes(it, now - DAY, untilMs ?: (now + DAY)) } else emptyList()
        }
        if (untilMs != null) items = items.filter { !it.has("startTime") || it.get("startTime").asLong <= untilMs }
        types?.let { t -> items = items.filter { it.str("type") in t } }
        filters["owner"]?.let { o -> items = items.filter { it.str("owner") == o } } // library filtered by content owner
        filters["season"]?.let { n -> items = items.filter { it.get("seasonNumber")?.asString == n } } // one season's episodes
        filters["title"]?.let { t -> items = items.filter { it.str("title").orEmpty().contains(t, ignoreCase = true) || it.str("seriesTitle").orEmpty().contains(t, ignoreCase = true) } }
        if (!sort.isNullOrBlank()) {
            val field = sort.removePrefix("-")
            val cmp = Comparator<JsonObject> { a, b ->
                val x = a.get(field)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
                val y = b.get(field)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
                when {
                    x == null || y == null -> (x == null).compareTo(y == null)
                    x.isNumber && y.isNumber -> x.asDouble.compareTo(y.asDouble)
                    else -> x.asString.compareTo(y.asString, ignoreCase = true)
                }
            }
            items = items.sortedWith(if (sort.startsWith("-")) cmp.reversed() else cmp)
        }
        val start = from?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val size = limit?.toIntOrNull()?.coerceAtLeast(0) ?: items.size
        val page = items.drop(start).take(size)
        return JsonObject().apply {
            add("assets", page.toJson()); addProperty("total", items.size)
            if (start + page.size < items.size) addProperty("next", (start + page.size).toString())
        }
    }

    /** The asset after [id] in the list [playlist] (a query as for "assets"; "series" for the episode's series). */
    private fun next(id: String, playlist: String): JsonObject {
        val current = asset(id)
        val list = if (playlist == "series") listAssets("", null, null, null, current.str("seriesId") ?: throw HttpError(404, "$id is no episode"), null)
        else listAssets(playlist, null, null, null, null, null)
        val ids = list.getAsJsonArray("assets").map { it.asJsonObject }
        val index = ids.indexOfFirst { it.str("id") == id }
        return JsonObject().apply {
            if (index >= 0 && index + 1 < ids.size) add("next", ids[index + 1])
            addProperty("playlist", playlist); add("offsetSeconds", seed.get("nextOffsetSeconds"))
        }
    }

    private fun blackouts(id: String): JsonObject {
        val a = asset(id)
        val c = channel(a.str("channelId") ?: a.str("id")!!.takeIf { a.str("type") == "CHANNEL" } ?: return JsonObject().apply { add("intervals", JsonArray()) })
        return JsonObject().apply {
            add("intervals", JsonArray().apply {
                c.getAsJsonArray("blackouts")?.forEach { b ->
                    add(JsonObject().apply { addProperty("start", dayStart + b.asJsonObject.get("start").asLong * MINUTE); addProperty("end", dayStart + b.asJsonObject.get("end").asLong * MINUTE) })
                }
            })
            addProperty("refresh", 300)
        }
    }

    /** Whether the account may play [a]: a channel or film in one of its products, or content in no package and without deals. */
    private fun entitled(a: JsonObject): Boolean {
        val id = a.str("channelId") ?: a.str("id")
        val products = account.strings("products")
        val inPackages = packages.filter { p -> p.strings("assets").contains(id) }
        return if (inPackages.isEmpty()) !a.has("deals") || id in rentals
        else inPackages.any { p -> p.getAsJsonArray("servicePlans").any { it.asJsonObject.str("productID") in products } }
    }

    private fun play(id: String, request: JsonObject): JsonObject {
        if (seed.get("maxDevices")?.let { devices.size > it.asInt } == true) throw HttpError(409, "device limit reached")
        val a = asset(id)
        if (a.str("type")?.endsWith("SERIES") == true) throw HttpError(400, "$id is a series")
        if (request.str("networkType") == null || request.getAsJsonArray("drmSystems") == null) throw HttpError(400, "networkType and drmSystems are required")
        // A trailer is offered before renting: the asset's own trailer stream, for an asset that has one.
        if (request.str("assetType") == "TRAILER") return JsonObject().apply {
            if (a.get("trailer")?.asBoolean != true) throw HttpError(404, "$id has no trailer")
            addProperty("url", "${base}media/$id/trailer/index.m3u8"); addProperty("mediaType", "HLS")
        }
        if (!entitled(a)) throw HttpError(403, "not entitled to $id")
        val drm = request.getAsJsonArray("drmSystems").firstOrNull()?.asString
        return JsonObject().apply {
            addProperty("url", "${base}media/$id/index.m3u8"); addProperty("mediaType", "HLS")
            addProperty("statsBlob", "$id|${request.str("networkType")}")
            if (drm != null) add("drm", JsonObject().apply { addProperty("licenseUrl", "${base}drm/$drm"); addProperty("refreshAfter", 3600) })
            stopMarkers[id]?.let { m -> add("marker", JsonObject().apply { add("position", m.get("position")) }) }
            a.get("intervals")?.let { add("intervals", it) }
        }
    }

    /**
     * The stream a play hands out, to a client with a session: the asset's HLS playlist, one
     * 6-second segment a line over its duration (a trailer's over two minutes), sent in slices so
     * that a download sees its progress grow.
     */
    private fun media(id: String, trailer: Boolean = false): MockResponse {
        if (trailer && asset(id).get("trailer")?.asBoolean != true) throw HttpError(404, "$id has no trailer")
        val segments = ((if (trailer) TRAILER_MS else asset(id).get("duration")?.asLong ?: 0L) / SEGMENT_MS).coerceAtLeast(1)
        val playlist = buildString {
            append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n")
            for (i in 0 until segments) append("#EXTINF:6.0,\nsegment$i.ts\n")
            append("#EXT-X-ENDLIST\n")
        }
        return MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody(playlist)
            .throttleBody(4096, 50, TimeUnit.MILLISECONDS)
    }

    // ---- account data ------------------------------------------------------------------------

    private fun deviceList(current: String) = JsonObject().apply {
        add("devices", devices.toJson()); addProperty("currentDeviceId", current)
    }

    private fun addMember(body: JsonObject): JsonObject {
        if (members.size >= seed.get("maxMembers").asInt) throw HttpError(409, "member limit reached")
        if (body.str("name").isNullOrBlank()) throw HttpError(400, "name missing")
        val m = JsonObject().apply {
            addProperty("id", "m" + UUID.randomUUID().toString().take(6)); addProperty("name", body.str("name"))
            addProperty("kids", body.get("kids")?.asBoolean ?: false); addProperty("icon", body.str("icon") ?: seed.strings("memberIcons").first())
        }
        members += m
        return m
    }

    private fun updateMember(id: String, body: JsonObject): JsonObject {
        val m = members.firstOrNull { it.str("id") == id } ?: throw HttpError(404, "no member $id")
        for (key in listOf("name", "kids", "icon")) body.get(key)?.takeIf { it.isJsonPrimitive }?.let { m.add(key, it) }
        return m
    }

    private fun updateParental(body: JsonObject): JsonObject {
        val enabled = body.get("parentalControlEnabled")?.asBoolean ?: throw HttpError(400, "parentalControlEnabled missing")
        val age = body.get("parentalGuidanceAge")?.asInt ?: throw HttpError(400, "parentalGuidanceAge missing")
        if (age < 0) throw HttpError(400, "parentalGuidanceAge below 0")
        settings.addProperty("parentalControlEnabled", enabled)
        settings.addProperty("parentalGuidanceAge", if (enabled) age else 0)
        return settings
    }

    private fun saveMarker(assetId: String, body: JsonObject): JsonObject {
        asset(assetId)
        val position = body.get("position")?.asLong ?: throw HttpError(400, "position missing")
        val marker = JsonObject().apply {
            addProperty("position", position); addProperty("duration", body.get("duration")?.asLong ?: 0L)
            addProperty("finished", body.get("finished")?.asBoolean ?: false)
        }
        stopMarkers.remove(assetId); stopMarkers[assetId] = marker
        return marker
    }

    private fun markerWithId(id: String, m: JsonObject) = JsonObject().apply { addProperty("assetId", id); add("marker", m) }

    private fun markerUpdate(stored: JsonObject?, remove: List<String>) = JsonObject().apply {
        val removed = remove.filter { stopMarkers.remove(it) != null }
        add("created", stored ?: JsonObject().apply { addProperty("position", 0); addProperty("duration", 0); addProperty("finished", false) })
        add("removed", removed.toJson())
    }

    // ---- home lists ----

    /** Assets on the user's watch-later list. */
    val bookmarks: MutableList<String> = seed.strings("bookmarks")

    /** Deleting from a list needs every id to be on it; favourites take added and removed ids. */
    private fun homeRoute(method: String, seg: List<String>, body: String): MockResponse? {
        fun removeFrom(list: MutableList<String>, name: String): MockResponse {
            val ids = JsonParser.parseString(body.ifBlank { "[]" }).asJsonArray.map { it.asString }
            ids.firstOrNull { it !in list }?.let { throw HttpError(404, "$it is not in $name") }
            list.removeAll(ids.toSet())
            return jsonResponse(204, null)
        }
        return when {
            method == "DELETE" && seg == listOf("bookmarks") -> removeFrom(bookmarks, "bookmarks")
            method == "POST" && seg == listOf("bookmarks") -> { // the player's bookmark action
                JsonParser.parseString(body.ifBlank { "[]" }).asJsonArray.map { it.asString }.forEach { id -> asset(id); if (id !in bookmarks) bookmarks += id }
                jsonResponse(204, null)
            }
            method == "DELETE" && seg == listOf("reminders") -> removeFrom(reminders, "reminders")
            method == "PUT" && seg == listOf("favourites") -> {
                val update = JsonParser.parseString(body.ifBlank { "{}" }).asJsonObject
                val added = update.getAsJsonArray("added")?.map { it.asString }.orEmpty()
                added.forEach { id -> asset(id); if (id !in favourites) favourites += id }
                val removed = update.getAsJsonArray("removed")?.map { it.asString }.orEmpty()
                removed.firstOrNull { it !in favourites }?.let { throw HttpError(404, "$it is not in favourites") }
                favourites.removeAll(removed.toSet())
                jsonResponse(204, null)
            }
            else -> null
        }
    }

    // ---- images ----

    /** File names of the artwork the seed links to under {base}img/ (posters, member icons). */
    private val imageNames: Set<String> = Regex(Regex.escape(base) + """img/([\w.-]+)""").findAll(seedText).map { it.groupValues[1] }.toSet()

    /** A small solid picture in the format the name asks for (png or jpg); 404 for names the seed does not link. */
    private fun image(name: String): MockResponse {
        if (name !in imageNames) throw HttpError(404, "no image $name")
        val format = if (name.endsWith(".png")) "png" else "jpg"
        val picture = java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val g = picture.createGraphics()
        g.color = java.awt.Color(name.hashCode() or 0x404040)
        g.fillRect(0, 0, 8, 8)
        g.dispose()
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(picture, format, it) }.toByteArray()
        return MockResponse().setHeader("Content-Type", "image/" + (if (format == "png") "png" else "jpeg"))
            .setBody(okio.Buffer().write(bytes))
    }

    /** What the developer menu lists: this server, its clock, its sessions, region and catalogue size. */
    private fun environment() = JsonObject().apply {
        addProperty("server", "stand-in " + base)
        addProperty("serverTime", isoNow())
        addProperty("activeSessions", sessions.size)
        addProperty("region", provision.obj("system").obj("regions").getAsJsonArray("available")?.firstOrNull()?.asJsonObject?.str("country"))
        addProperty("channels", channels.size)
        addProperty("vods", vods.size)
    }

    /** Mirror tokens issued, to the cast device they were issued for (token -> receiver device id). */
    val mirrorTokens: MutableMap<String, String> = LinkedHashMap()

    private fun mirrorToken(device: String, request: JsonObject): JsonObject {
        if (request.str("mirrorType") != "GOOGLE_CAST") throw HttpError(400, "unsupported mirrorType ${request.str("mirrorType")}", "mirrorType")
        val receiver = request.str("deviceId")?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "deviceId missing", "deviceId")
        val token = "mirror-" + device + "-" + UUID.randomUUID().toString().take(8)
        mirrorTokens[token] = receiver
        return JsonObject().apply { addProperty("token", token) }
    }

    // ---- rentals ----

    /** Assets rented by the account (deal and PIN accepted). */
    val rentals: MutableSet<String> = LinkedHashSet()

    /** Rents [id] with one of its deals; the account PIN must match (403 otherwise). */
    private fun rent(id: String, request: JsonObject): JsonObject {
        val a = asset(id)
        val deal = a.getAsJsonArray("deals")?.map { it.asJsonObject }?.firstOrNull { it.str("id") == request.str("dealId") }
            ?: throw HttpError(400, "no deal ${request.str("dealId")} for $id", "dealId")
        if (request.str("pin") != account.str("pin")) throw HttpError(403, "wrong pin")
        rentals += id
        return JsonObject().apply {
            addProperty("label", "sg.ui.vod.rent.success")
            add("labelParams", JsonArray().apply { add(a.str("title")); add(deal.str("name")) })
        }
    }

    companion object {
        private const val MINUTE = 60_000L
        private const val DAY = 24 * 60 * MINUTE
        private const val SEGMENT_MS = 6_000L
        private const val TRAILER_MS = 120_000L
        fun isoNow(): String = Instant.now().toString()
        private fun JsonObject.obj(key: String): JsonObject = getAsJsonObject(key) ?: JsonObject()
        private fun JsonObject.strings(key: String): MutableList<String> = getAsJsonArray(key)?.map { it.asString }?.toMutableList() ?: ArrayList()
        private fun List<*>.toJson(): JsonArray = JsonArray().also { a ->
            forEach { when (it) { is JsonElement -> a.add(it); else -> a.add(it.toString()) } }
        }
    }
}
