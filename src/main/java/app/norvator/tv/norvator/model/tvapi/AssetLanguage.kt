package app.norvator.tv.norvator.model.tvapi

/**
 * A language an asset is offered in, for audio or subtitles, with its tracks.
 */
data class AssetLanguage(
    val language: String?,
    val type: AssetLanguageType,
    val tracks: List<AssetTrack> = emptyList(),
) {
    enum class AssetLanguageType {
        AUDIO,
        SUBTITLE,
    }
}
