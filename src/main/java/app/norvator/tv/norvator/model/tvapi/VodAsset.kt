package app.norvator.tv.norvator.model.tvapi

/**
 * A video-on-demand asset, which belongs to a content owner (provider).
 */
interface VodAsset {
    /** Name of the owner as the asset carries it. */
    val owner: String?

    /** The owner with its id and logos, when the API sends it. */
    val assetOwner: AssetOwner?
}
