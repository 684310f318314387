package flavor

/**
 * Build-flavor constants seen by the runtime: IDX base URLs and feature switches.
 */
interface FlavorConstants {

    /** IDX (SAPI) base URLs offered by this flavor; the first one is the default. */
    fun getBaseUrls(): List<String>

    /** Whether the Batch push SDK is shipped with this flavor. */
    fun isBatchSupported(): Boolean

    /** Whether this is a production build (debug tools hidden). */
    fun isProduction(): Boolean

    /** Whether this flavor offers downloads for offline viewing (download-to-go). */
    fun isDownload2GoEnabled(): Boolean

    /** The brand key put in place of the [BRANDKEY] placeholder of translations. */
    fun getBrandKey(): String
    /** Whether offline playback (downloads watched without a connection) is available. */
    fun isOfflineSupported(): Boolean

    /** Whether the download feature is switched on for this flavor. */
    fun isDownloadEnabled(): Boolean
    /** Whether this flavor offers network recordings (nPVR). */
    fun isNpvrSupported(): Boolean

    /** Whether track names in the player menus include the video resolution. */
    fun shouldShowResolution(): Boolean

    /** Whether this flavor signs in through the provisioned TV API SSO flow (landing screen). */
    fun isEnabled(): Boolean
}
