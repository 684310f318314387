package app.norvator.tv.norvator.model.tvapi

/**
 * One audio or subtitle track of an asset language. [subtitlePurpose] is e.g. "SDH" for subtitles
 * for the deaf and hard of hearing.
 */
data class AssetTrack(
    val audioDescription: Boolean? = null,
    val subtitlePurpose: String? = null,
    val audioQuality: AssetTrackAudioQuality? = null,
) {
    enum class AssetTrackAudioQuality {
        DOLBY_ATMOS,
        DOLBY_DIGITAL,
        STEREO,
        MONO,
    }
}
