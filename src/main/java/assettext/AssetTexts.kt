package assettext

import app.di3.Translator
import app.norvator.tv.norvator.model.tvapi.AssetInfo
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortAssetWithChannel
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.VodAsset
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The short texts shown with an asset on tiles and the details page, made from its fields.
 * Texts that the asset has nothing for are null.
 */
object AssetTexts {
    const val KEY_SEASON_SHORT = "sg.ui.season.short"
    const val KEY_EPISODE_SHORT = "sg.ui.episode.short"
    private const val SEPARATOR = " · "

    fun genres(asset: ShortAsset): List<AssetInfo>? = asset.genres?.takeIf { it.isNotEmpty() }

    /** Picture formats (HD, UHD) as info items. */
    fun formats(asset: ShortAsset): List<AssetInfo>? =
        asset.qualities?.filter { it.isNotBlank() }?.map { AssetInfo(null, it) }?.takeIf { it.isNotEmpty() }

    /** Running time in whole minutes ("90 min"); null when unknown. */
    fun durationText(asset: ShortAsset, translator: Translator): String? {
        val millis = when (asset) {
            is PastAsset -> asset.endTime - asset.startTime
            is ShortVod -> asset.duration ?: 0L
            is ShortTrailer -> asset.duration.toLong()
            else -> 0L
        }
        if (millis <= 0L) return null
        return "${TimeUnit.MILLISECONDS.toMinutes(millis).coerceAtLeast(1)} min"
    }

    /** Year, running time and up to two genres, joined ("2020 · 90 min · Drama"). */
    fun infoText(asset: ShortAsset, translator: Translator): String? {
        val year = (asset as? ShortVod)?.year ?: (asset as? ShortTrailer)?.year
        val genres = genres(asset)?.map { it.label?.let { key -> translator.translate(key) } ?: it.title }?.take(2)
        return listOfNotNull(year?.takeIf { it > 0 }?.toString(), durationText(asset, translator))
            .plus(genres.orEmpty())
            .joinToString(SEPARATOR)
            .takeIf { it.isNotBlank() }
    }

    /** Where the asset comes from: its channel, owner or series. */
    fun secondaryText(asset: ShortAsset, translator: Translator): String? = when {
        asset is ShortAssetWithChannel && !asset.channelTitle.isNullOrBlank() -> asset.channelTitle
        asset is EpisodeAsset && !asset.seriesTitle.isNullOrBlank() -> asset.seriesTitle
        asset is VodAsset -> asset.assetOwner?.name ?: asset.owner
        else -> null
    }

    /** Season and episode of an episode ("S1 E4"), else the info text; "" when neither. */
    fun detailsText(asset: ShortAsset, translator: Translator): String =
        episodeMarker(asset, translator) ?: infoText(asset, translator).orEmpty()

    /**
     * Second line of a tile: an episode shows its season and episode in a row grouped by series
     * and its series title elsewhere; a broadcast its time window in [locale]; other assets their
     * running time.
     */
    fun subtitle(asset: ShortAsset, translator: Translator, locale: Locale, isSeriesGrouped: Boolean): String? {
        val marker = episodeMarker(asset, translator)
        return when {
            marker != null && isSeriesGrouped -> marker
            marker != null -> (asset as EpisodeAsset).seriesTitle ?: marker
            asset is PastAsset && asset.endTime > asset.startTime -> {
                val format = DateFormat.getTimeInstance(DateFormat.SHORT, locale)
                "${format.format(Date(asset.startTime))} - ${format.format(Date(asset.endTime))}"
            }
            else -> durationText(asset, translator)
        }
    }

    private fun episodeMarker(asset: ShortAsset, translator: Translator): String? {
        val episode = asset as? EpisodeAsset ?: return null
        val season = episode.seriesSeason?.takeIf { it.isNotBlank() }
        val number = episode.seriesEpisode?.takeIf { it.isNotBlank() }
        if (season == null && number == null) return null
        return listOfNotNull(
            season?.let { translator.translate(KEY_SEASON_SHORT) + it },
            number?.let { translator.translate(KEY_EPISODE_SHORT) + it },
        ).joinToString(" ")
    }
}
