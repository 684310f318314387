package app.norvator.tv.norvator.model.tvapi

import android.os.Bundle
import app.norvator.tv.norvator.model.utils.Diffable
import java.io.Serializable

/**
 * Represents a line of assets in the details page.
 *
 * It's always based on a [CollectionRow] for metadata.
 */
data class DetailsAssetRow(
    val type: Type,
    var nextAssetsModel: NextAssetsModel,
    /**
     * The row which contains the information for the label.
     * Season number, season title, collection title, collection label, etc.
     */
    val collectionRow: CollectionRow,
    val assetOwner: String?,
    val adapterImageType: AdapterImageType? = null,
    var withShortDescription: Boolean = false
) : Diffable {

    enum class Type(val text: String) {
        SINGLE_GRID(""),
        SINGLE(""),

        /**
         * Indicates asset that is part of season.
         */
        SEASON("SEASON");
    }

    /**
     * Key of the row. Rows of type [Type.SEASON] share a fixed key, other rows use
     * the [collectionRow] query or, without one, its hash code.
     */
    val key = if (type == Type.SEASON) Type.SEASON.text else collectionRow.query
        ?: collectionRow.hashCode().toString()

    /**
     * Ownership prefix overrides every other source; otherwise the first non-null of explicit
     * type, row, collection and first asset wins, defaulting to PORTRAIT. Evaluated once at
     * construction, so later changes to nextAssetsModel don't alter it. isWSCOwner must stay a
     * getter: a stored property declared below would still be false here.
     */
    val imageType: AdapterImageType =
        if (isWSCOwner) AdapterImageType.LANDSCAPE
        else adapterImageType
            ?: collectionRow.imageType
            ?: collectionRow.collection?.imageType
            ?: nextAssetsModel.assets.firstOrNull()?.getAdapterImageType()
            ?: AdapterImageType.PORTRAIT

    /**
     * When labelParams is present it must be non-empty, since first() throws on an empty list.
     */
    val title: String
        get() = insertArgs(collectionRow.rowTitle.orEmpty(), collectionRow.labelParams?.first().orEmpty())

    /**
     * Season number parsed from the [title], if it is numeric.
     */
    val seasonNumber: Int?
        get() = title.toIntOrNull()

    /**
     * A null owner counts as not matching.
     */
    private val isWSCOwner: Boolean
        get() = assetOwner?.startsWith(ESC_OWNER_PREFIX) == true

    /**
     * Returns null if [oldItem] is not a [DetailsAssetRow], otherwise a Bundle holding the
     * changed next assets, which stays empty when nothing changed.
     */
    override fun diffToBundle(oldItem: Any): Bundle? {
        if (oldItem !is DetailsAssetRow) return null
        val bundle = Bundle()
        if (nextAssetsModel != oldItem.nextAssetsModel) {
            val value: Any = nextAssetsModel
            // Only the Serializable branch can match a NextAssetsModel; if it isn't Serializable
            // the bundle stays empty.
            when (value) {
                is String -> bundle.putString(KEY_NEXT_ASSETS, value)
                is Int -> bundle.putInt(KEY_NEXT_ASSETS, value)
                is Long -> bundle.putLong(KEY_NEXT_ASSETS, value)
                is Float -> bundle.putFloat(KEY_NEXT_ASSETS, value)
                is Boolean -> bundle.putBoolean(KEY_NEXT_ASSETS, value)
                is Bundle -> bundle.putBundle(KEY_NEXT_ASSETS, value)
                is Double -> bundle.putDouble(KEY_NEXT_ASSETS, value)
                is Serializable -> bundle.putSerializable(KEY_NEXT_ASSETS, value)
            }
        }
        return bundle
    }

    /**
     * Compares the same fields as hashCode; a new constructor field must be added to both.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DetailsAssetRow) return false

        if (type != other.type) return false
        if (nextAssetsModel != other.nextAssetsModel) return false
        if (collectionRow != other.collectionRow) return false
        if (assetOwner != other.assetOwner) return false
        if (adapterImageType != other.adapterImageType) return false
        if (withShortDescription != other.withShortDescription) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + nextAssetsModel.hashCode()
        result = 31 * result + collectionRow.hashCode()
        result = 31 * result + (assetOwner?.hashCode() ?: 0)
        result = 31 * result + (adapterImageType?.hashCode() ?: 0)
        result = 31 * result + (if (withShortDescription) 1 else 0)
        return result
    }

    /**
     * Returns a new row and leaves this one unchanged. Every asset sharing the id is dropped, and
     * imageType is recomputed by the copy.
     */
    fun removeAssetFromModel(assetToRemove: ShortAsset) = copy(nextAssetsModel =
    nextAssetsModel.copy(assets = nextAssetsModel.assets.filterNot { it.id == assetToRemove.id}))

    companion object {
        const val KEY_NEXT_ASSETS = "key_next_assets"
        const val ESC_OWNER_PREFIX = "wsc"

    }
}
