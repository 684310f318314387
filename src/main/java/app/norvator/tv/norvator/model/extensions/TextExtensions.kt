package app.norvator.tv.norvator.model.extensions

/**
 * The text cut to at most [maxLength] characters, ending in "…" when it was cut; the cut falls on
 * the last space before the limit when there is one, so words stay whole.
 */
fun String.shortenedText(maxLength: Int): String {
    if (length <= maxLength || maxLength <= 0) return this
    val cut = substring(0, maxLength - 1)
    val wordEnd = cut.lastIndexOf(' ').takeIf { it > 0 } ?: cut.length
    return cut.substring(0, wordEnd).trimEnd() + "…"
}
