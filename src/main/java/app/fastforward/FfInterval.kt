package app.fastforward

/** What a part of the stream is, for the seek rules: programme (STREAM) or a commercial break. */
enum class FfIntervalType {
    STREAM,
    COMMERCIALS;

    companion object {
        /** The TV API's interval type ("commercial", "ads", ...); anything else is programme. */
        @JvmStatic
        fun fromValue(value: String?): FfIntervalType {
            val v = value?.lowercase().orEmpty()
            return if (v.startsWith("commercial") || v == "ad" || v == "ads" || v == "advert") COMMERCIALS else STREAM
        }
    }
}

/**
 * A span [start, end) of the stream in ms. A [strict] interval forces the strict seek rules
 * whatever the user's setting.
 */
data class FfInterval(
    val start: Long,
    val end: Long,
    val type: FfIntervalType,
    val strict: Boolean = false,
) {
    operator fun contains(position: Long): Boolean = position >= start && position < end
}
