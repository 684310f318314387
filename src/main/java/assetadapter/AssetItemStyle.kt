package assetadapter

/**
 * Row context an asset list hands to its holders. The analytics names (feed id, item index,
 * page id, category) follow from the row's own fields.
 */
interface AssetItemStyle : AssetAdapterConfig, assetlist.AssetItemStyle {
    override var playlist: String?
    var isSeriesGrouped: Boolean

    override val rowTitle: String?
    override val tvApiPosition: String?
    override val internalId: String?

    override val feedId: String? get() = feedID
    override val itemIndexProvider: (() -> Int)? get() = feedPos

    /** The page the row is on, for analytics. */
    fun pageId(): String? = tvApiPosition

    /** The row's category for analytics: its title. */
    fun category(): String? = rowTitle
}
