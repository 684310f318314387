package app.norvator.tv.norvator.tvapi.details.view

/**
 * Download quality the user picked, with the bitrate (bit/s) that quality stands for. [key] is the
 * value stored in the preferences and sent to analytics.
 */
sealed class QualitySelection(val bitrate: Int) {
    class Minimum(bitrate: Int) : QualitySelection(bitrate)
    class Medium(bitrate: Int) : QualitySelection(bitrate)
    class Maximum(bitrate: Int) : QualitySelection(bitrate)

    fun key(): String = when (this) {
        is Minimum -> KEY_MINIMUM
        is Medium -> KEY_MEDIUM
        is Maximum -> KEY_MAXIMUM
    }

    override fun equals(other: Any?): Boolean =
        other is QualitySelection && other.javaClass == javaClass && other.bitrate == bitrate

    override fun hashCode(): Int = key().hashCode() * 31 + bitrate

    override fun toString(): String = "QualitySelection(${key()}, $bitrate)"

    companion object {
        const val KEY_MINIMUM = "minimum"
        const val KEY_MEDIUM = "medium"
        const val KEY_MAXIMUM = "maximum"
    }
}
