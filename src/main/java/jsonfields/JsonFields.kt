package jsonfields

import org.json.JSONObject

/** The string under [key]; null when it is missing, JSON null or not a string. */
fun JSONObject.getStringField(key: String): String? =
    if (has(key) && !isNull(key)) (opt(key) as? String) else null
