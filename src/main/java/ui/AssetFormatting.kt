package ui

import android.view.View
import android.widget.ImageView
import app.di3.Translator
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortVod
import collector.AssetDataCollector
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Key under which the owner's icon URL of an asset is kept in the [AssetDataCollector]. */
const val OWNER_ICON_URL_KEY = "ownerIconUrl"

/**
 * The second line of an asset tile:
 * - an episode shows its season and episode ("S1 E4") when the row is grouped by series, and its
 *   series title otherwise;
 * - another on-demand asset shows its running time in minutes;
 * - a programme shows its start and end time in [locale].
 * Anything else gives an empty text.
 */
suspend fun ShortAsset.formatSubtitle(translator: Translator, locale: Locale, seriesGrouped: Boolean): CharSequence =
    when (val asset = this) {
        is ShortVod -> when {
            asset.isEpisode && seriesGrouped -> episodeMarker(translator, asset.seasonNumber, asset.episodeNumber)
            asset.isEpisode -> asset.seriesTitle.orEmpty()
            else -> asset.duration?.takeIf { it > 0 }
                ?.let { "${TimeUnit.MILLISECONDS.toMinutes(it).coerceAtLeast(1)} min" }
                .orEmpty()
        }
        is ShortEpg -> if (asset.startTime > 0 && asset.endTime > asset.startTime) {
            val format = DateFormat.getTimeInstance(DateFormat.SHORT, locale)
            "${format.format(Date(TimeUnit.SECONDS.toMillis(asset.startTime)))} - " +
                format.format(Date(TimeUnit.SECONDS.toMillis(asset.endTime)))
        } else ""
        else -> ""
    }

private suspend fun episodeMarker(translator: Translator, season: Int?, episode: Int?): String {
    val parts = mutableListOf<String>()
    if (season != null && season > 0) parts += translator.translateKeyAsync("sg.ui.season.short") + season
    if (episode != null && episode > 0) parts += "E$episode"
    return parts.joinToString(" ")
}

/**
 * Shows the icon of the asset's owner when the collector holds its URL, and hides the view
 * otherwise.
 */
fun ImageView.loadOwnerIcon(assetDataCollector: AssetDataCollector, asset: ShortAsset) {
    val url = assetDataCollector.get<String>(asset.id, OWNER_ICON_URL_KEY)
    if (url.isNullOrBlank()) {
        setImageDrawable(null)
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        loadImage(url) {}
    }
}
