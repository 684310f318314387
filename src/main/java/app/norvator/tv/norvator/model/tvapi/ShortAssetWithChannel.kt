package app.norvator.tv.norvator.model.tvapi

/**
 * An asset broadcast on (or recorded from) a channel.
 */
interface ShortAssetWithChannel {
    val channelId: String?
    val channelTitle: String?

    /** Whether the asset names its channel. */
    val hasChannelId: Boolean
        get() = !channelId.isNullOrBlank()
}
