package app.norvator.tv.norvator.model.player.response

/**
 * Play response of the TV API: the stream to open and what is needed to play it.
 */
data class MediaUrl(
    val url: String,
    val mediaType: String? = null,
    val statsBlob: String? = null,
    val drm: Drm? = null,
    val subtitles: List<Subtitle>? = null,
    val marker: Marker? = null,
    /** Programme and commercial spans of the stream, for the fast-forward rules. */
    val intervals: List<app.norvator.tv.norvator.model.player.StreamInterval>? = null,
) {
    /**
     * DRM licence server; the play response has to be fetched again after [refreshAfter] seconds.
     */
    data class Drm(
        val licenseUrl: String?,
        val refreshAfter: Int? = null,
    )

    /** A side-loaded subtitle file. */
    data class Subtitle(
        val url: String,
        val language: String? = null,
        val mimeType: String? = null,
    )

    /** Server-side resume position in ms. */
    data class Marker(
        val position: Long?,
    )
}
