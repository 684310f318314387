package app.norvator.tv.norvator.model.tvapi

/**
 * Looks this key up in a translation dictionary. A key without an entry is returned as written,
 * so missing translations show their key.
 */
fun String.translate(map: Map<String, String>): String = map[this] ?: this
