package app.norvator.tv.norvator.model.tvapi

/**
 * An asset stored on the device for offline playback. [original] is the asset as the server
 * described it when the download started; [localPath] the stored stream.
 */
data class DownloadAsset(
    val original: ShortAsset,
    val localPath: String? = null,
    val downloadedBytes: Long = 0L,
    val totalBytes: Long = 0L,
) : ShortAsset() {
    override val id: String get() = original.id
    override val title: String? get() = original.title
    override val type: AssetType get() = original.type
    override val images: ArrayList<AssetImage> get() = original.images
    override val ratingCategories: List<String>? get() = original.ratingCategories
    override fun getAdapterImageType(): AdapterImageType? = original.getAdapterImageType()

    /** Minimum age of the stored asset's rating. */
    val age: Int
        get() = (original as? PastAsset)?.age ?: (original as? ShortVod)?.age ?: (original as? ShortSeriesVod)?.age ?: 0

    val isComplete: Boolean get() = totalBytes > 0 && downloadedBytes >= totalBytes
}
