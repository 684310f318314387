package assetadapter

import subtitles.SeriesVodSubtitle

/**
 * What an asset list knows about the row it shows: its title and ids, and where it sits on the
 * page, for the holders' analytics and playback.
 */
interface AssetAdapterConfig {
    /** Title of the row. */
    val rowTitle: String?

    /** Id of the feed (row) as the TV API names it. */
    val feedID: String?

    /** Position of the row on its page, asked for when needed. */
    val feedPos: (() -> Int)?

    /** Makes the subtitle of series VOD tiles. */
    val seriesVodSubtitleProvider: SeriesVodSubtitle

    /** The page the row is on. */
    val tvApiPosition: String?

    /** Internal id of the row's collection. */
    val internalId: String?
}
