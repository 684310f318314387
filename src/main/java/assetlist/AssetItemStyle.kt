package assetlist

/**
 * Row-level context an asset list hands to its item holders for analytics and playback.
 */
interface AssetItemStyle {
    /** Id of the feed (row) the list shows. */
    val feedId: String?

    /** Gives the position of the row on its page when asked. */
    val itemIndexProvider: (() -> Int)?

    /** Playlist to continue with after the clicked asset. */
    val playlist: String?

    /** Position of the row as the TV API counts it. */
    val tvApiPosition: String?

    /** Internal id of the row's collection. */
    val internalId: String?

    /** Title of the row. */
    val rowTitle: String?
}
