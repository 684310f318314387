package amplitude

/**
 * Context of a screen that analytics events carry along: where the user came from, the feed
 * (row) and content positions of the clicked item, and the search that led to it.
 */
interface AmplitudeParams {
    fun getPreviousPage(): String?
    fun setPreviousPage(previousPage: String?)

    fun getAmplitudeFeedId(): String?
    fun setAmplitudeFeedId(amplitudeFeedId: String?)

    fun getAmplitudeFeedPos(): String?
    fun setAmplitudeFeedPos(amplitudeFeedPos: String?)

    fun getAmplitudeContentPos(): String?
    fun setAmplitudeContentPos(amplitudeContentPos: String?)

    fun getTvApiDiscoveryRowPosition(): String?
    fun setTvApiDiscoveryRowPosition(tvApiDiscoveryRowPosition: String?)

    fun getAmplitudeSearchQuery(): String?
    fun getAmplitudeResultVodCount(): String?
    fun getAmplitudeSearchResultCount(): String?
    fun getAmplitudeSearchItemPosition(): String?

    /** Feed (row) position of the clicked item. */
    fun feedPosition(): String? = getAmplitudeFeedPos()

    /** Position of the clicked item inside its feed. */
    fun assetPosition(): String? = getAmplitudeContentPos()

    /** Id of the feed the clicked item belongs to. */
    fun feedId(): String? = getAmplitudeFeedId()

    /** Place of the row on its page, as the tile reports it. */
    fun setItemIndex(itemIndex: String?) = setAmplitudeFeedPos(itemIndex)

    /** Feed the clicked tile came from. */
    fun setSourceName(sourceName: String?) = setAmplitudeFeedId(sourceName)

    /** One-based place of the clicked tile in its row. */
    fun setPosition(position: String?) = setAmplitudeContentPos(position)

    /** Page the click came from; the next screen reports it as the previous page. */
    fun setPageId(pageId: String?) = setPreviousPage(pageId)
    // The player's play-start attribution: the screen, section (feed), carousel (feed position)
    // and position the playback was started from. They are the same values as above under the
    // names the player uses; the player clears them after its first play event.
    fun setSourceScreen(sourceScreen: String?) = setPreviousPage(sourceScreen)
    fun setSourceSection(sourceSection: String?) = setAmplitudeFeedId(sourceSection)
    fun setSourceCarousel(sourceCarousel: String?) = setAmplitudeFeedPos(sourceCarousel)
    fun setSourcePosition(sourcePosition: String?) = setAmplitudeContentPos(sourcePosition)

    /** The screen whose hero (featured) item started playback: the page the user came from. */
    fun getHeroName(): String? = getPreviousPage()
}
