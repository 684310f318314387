package subtitle

import app.di3.Translator
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortVod

/**
 * Subtitle of a series episode on the details page, e.g. "S2 E5 · The Title". Films and other
 * assets have none.
 */
class SeriesVodSubtitle(private val translator: Translator) {

    fun format(asset: ShortAsset): String? {
        val vod = asset as? ShortVod ?: return null
        if (!vod.isEpisode) return null
        val numbering = listOfNotNull(
            vod.seasonNumber?.let { "${translator.translate(KEY_SEASON_SHORT)}$it" },
            vod.episodeNumber?.let { "${translator.translate(KEY_EPISODE_SHORT)}$it" }
        ).joinToString(" ")
        return listOf(numbering, vod.title.orEmpty()).filter { it.isNotBlank() }.joinToString(SEPARATOR)
            .takeIf { it.isNotBlank() }
    }

    /**
     * Subtitle of a series tile: the number of seasons it has in the user's own (deletable)
     * lists is not known, so those show the series label only; elsewhere episodes show their
     * numbering and whole series the series label.
     */
    fun getSubtitle(asset: ShortAsset, isDeletable: Boolean): String? = when {
        !isDeletable && asset is ShortVod -> format(asset)
        asset is app.norvator.tv.norvator.model.tvapi.ShortSeriesVod || (asset is ShortVod && asset.isEpisode) -> translator.translate(KEY_SERIES)
        else -> null
    }

    companion object {
        const val KEY_SERIES = "sg.ui.series"
        const val KEY_SEASON_SHORT = "sg.ui.season.short"
        const val KEY_EPISODE_SHORT = "sg.ui.episode.short"
        private const val SEPARATOR = " · "
    }
}
