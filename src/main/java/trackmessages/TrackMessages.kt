package trackmessages

/**
 * The receiver message announcing the tracks chosen on the sender:
 * `{"type":"activeTracks","data":[id, ...]}`, handed to Gson as a map.
 */
fun toJsonArray(ids: LongArray): Map<String, Any> = mapOf("type" to "activeTracks", "data" to ids.toList())
