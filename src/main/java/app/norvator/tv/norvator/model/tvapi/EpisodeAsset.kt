package app.norvator.tv.norvator.model.tvapi

/**
 * An asset that can be an episode of a series. Season and episode are kept as the API text
 * ("1", "12"); all four are null for assets outside a series.
 */
interface EpisodeAsset {
    val seriesId: String?
    val seriesTitle: String?
    val seriesSeason: String?
    val seriesEpisode: String?
}
