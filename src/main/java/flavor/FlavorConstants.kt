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

    /** Whether this flavor offers network recordings (nPVR). */
    fun isNpvrSupported(): Boolean
}
