package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.asset.AssetLabel

/**
 * Base of every short asset description returned by the TVAPI lists (EPG items, channels, ...).
 */
abstract class ShortAsset : java.io.Serializable {
    abstract val id: String
    abstract val title: String?

    /** Kind of the asset (the API's "type" field), which follows from the subclass. */
    open val type: AssetType
        get() = app.tvapi.ShortAssetAdapterFactory.typeOf(this) ?: AssetType.UNKNOWN

    /** Image variants of the asset; pick one with [getImageAndPickQuality]. */
    open val images: ArrayList<AssetImage>
        get() = ArrayList()

    /** Parental-rating content categories (violence, language, ...), shown as icons. */
    open val ratingCategories: List<String>?
        get() = null

    /**
     * Image shape the asset itself asks for, or null to let the row decide.
     */
    open fun getAdapterImageType(): AdapterImageType? = null

    /** Badge shown on the asset tile (e.g. "NEW"), null for none. */
    open val label: AssetLabel?
        get() = null

    /**
     * Whether the tile may show the next broadcast time; null leaves it to the asset type.
     */
    open val showNextBroadcast: Boolean?
        get() = null

    // The defaults below are getters, not fields: subclasses that carry a value from the API
    // declare it as their own field, and Gson allows one field per JSON name in a class chain.

    /** Rental or purchase deals of the asset. */
    open val deals: List<AssetDeal>?
        get() = null

    /** Picture qualities offered ("HD", "UHD"). */
    open val qualities: List<String>?
        get() = null

    open val description: String?
        get() = null

    /** Cast and crew, grouped by role. */
    open val credits: List<CreditData>?
        get() = null

    /** Title reported to playback statistics; the title when the API sends none. */
    open val statsAssetTitle: String?
        get() = title

    /** Whether the asset may be downloaded for offline viewing. */
    open val downloadAvailable: Boolean
        get() = false

    /** Genres of the asset. */
    open val genres: List<AssetInfo>?
        get() = null
}
