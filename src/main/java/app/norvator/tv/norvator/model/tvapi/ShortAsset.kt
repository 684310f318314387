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
    open val images: ArrayList<AssetImage> = ArrayList()

    /** Parental-rating content categories (violence, language, ...), shown as icons. */
    open val ratingCategories: List<String>? = null

    /**
     * Image shape the asset itself asks for, or null to let the row decide.
     */
    open fun getAdapterImageType(): AdapterImageType? = null

    /** Badge shown on the asset tile (e.g. "NEW"), null for none. */
    open val label: AssetLabel? = null

    /**
     * Whether the tile may show the next broadcast time; null leaves it to the asset type.
     */
    open val showNextBroadcast: Boolean? = null
}
