package app.norvator.tv.norvator.model.tvapi

/**
 * Cue points (seconds before the end of an asset) at which the end-of-asset prompt and the stop
 * marker "finished" state start. Assets listed in [perAsset] use their own value; the others use
 * [defaultCuePoint]. Zero or less means "no cue".
 */
data class AssetCuePoints(
    val defaultCuePoint: Long = 0L,
    val perAsset: Map<String, Long> = emptyMap(),
) {
    /** Cue point of [asset] in seconds. */
    fun getCuePoint(asset: ShortAsset): Long = perAsset[asset.id] ?: defaultCuePoint
}
