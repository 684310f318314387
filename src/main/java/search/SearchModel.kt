package search

import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.di3.Translator
import app.stopmarker.Transaction
import subtitles.SeriesVodSubtitle

/**
 * State of a search screen: runs a search through the TV API and splits the found assets into
 * one row per kind (channels, programmes, films and series), in that order; kinds without results
 * get no row. Rows keep their scroll position here while their views are detached.
 */
class SearchModel(
    private val transaction: Transaction,
    private val translator: Translator,
    val seriesVodSubtitle: SeriesVodSubtitle = SeriesVodSubtitle(translator),
) {
    /** Saved scroll states of the rows, by row key. */
    val scrollStates: MutableMap<String, Parcelable> = HashMap()

    /** Rows slide in when bound while this is on (the first results of a search). */
    var isAnimated: Boolean = true

    /** Rows of the last search, empty before the first. */
    var rows: List<CollectionRow> = emptyList()
        private set

    /**
     * Searches [text] (its words as a title query). A blank text gives no rows without asking the
     * server. On failure the rows are left as they were and the error is returned.
     */
    suspend fun search(text: String): Result<List<CollectionRow>> {
        val words = text.trim()
        if (words.isEmpty()) {
            rows = emptyList()
            return SuccessResult(rows)
        }
        return when (val result = transaction.listAssets("title=$words")) {
            is SuccessResult -> {
                scrollStates.clear()
                rows = toRows(result.data)
                SuccessResult(rows)
            }
            is ErrorResult -> ErrorResult(result.error)
        }
    }

    /** Groups [assets] into the result rows, keeping the server's order inside each row. */
    fun toRows(assets: List<ShortAsset>): List<CollectionRow> = SECTIONS.mapNotNull { section ->
        val found = assets.filter { it.type in section.types }
        if (found.isEmpty()) null else CollectionRow(
            rowTitle = section.titleKey,
            imageType = section.imageType,
            label = translator.translate(section.titleKey),
            assets = found,
        )
    }

    private class Section(val titleKey: String, val imageType: AdapterImageType, val types: Set<AssetType>)

    companion object {
        const val KEY_CHANNELS = "sg.ui.search.channels"
        const val KEY_PROGRAMMES = "sg.ui.search.programmes"
        const val KEY_VOD = "sg.ui.search.vod"

        private val SECTIONS = listOf(
            Section(KEY_CHANNELS, AdapterImageType.TILE, setOf(AssetType.CHANNEL)),
            Section(KEY_PROGRAMMES, AdapterImageType.LANDSCAPE, setOf(AssetType.EPG, AssetType.EPG_SERIES, AssetType.PVR, AssetType.PVR_SERIES)),
            Section(KEY_VOD, AdapterImageType.PORTRAIT, setOf(AssetType.VOD, AssetType.VOD_SERIES, AssetType.TRAILER)),
        )
    }
}
