package app.details

import androidx.recyclerview.widget.RecyclerView
import app.injection.presenter.AssetListAdapter
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.RenderType
import decoration.SpacingItemDecoration as GridSpacing
import sizing.AssetItemSizeFinder
import subtitle.SeriesVodSubtitle

/** The asset grid of a details section: an [AssetListAdapter] titled [subtitle]. */
internal fun AssetListAdapter(
    type: AdapterType,
    sizeFinder: AssetItemSizeFinder,
    subtitle: String?,
    renderType: RenderType?,
    seriesVodSubtitleProvider: SeriesVodSubtitle
): AssetListAdapter = AssetListAdapter(
    adapterType = type,
    assetsItemSizeFinder = sizeFinder,
    rowTitle = subtitle,
    renderType = renderType,
    seriesVodSubtitleProvider = seriesVodSubtitleProvider
)

internal fun AssetListAdapter.setSeriesGrouped(grouped: Boolean) {
    isSeriesGrouped = grouped
}

internal fun AssetListAdapter.setPlaylist(playlist: String?) {
    this.playlist = playlist
}

internal fun AssetListAdapter.setDeletable(deletable: Boolean) {
    isDeletable = deletable
}

/** [listener] gets the position of each asset bound. */
internal fun AssetListAdapter.setOnBind(listener: (Int) -> Unit) {
    onBind = listener
}

/**
 * Spacing of a details grid: [horizontalSpacing] between columns, [verticalSpacing] above and
 * below the grid and [edgeOffsetPx] at its sides.
 */
internal fun SpacingItemDecoration(
    verticalSpacing: Int,
    horizontalSpacing: Int,
    edgeOffsetPx: Int,
    recyclerView: RecyclerView?
): GridSpacing = GridSpacing(edgeOffsetPx, verticalSpacing, horizontalSpacing, recyclerView)
