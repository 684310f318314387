package app.norvator.tv.norvator.model.tvapi

/** [isLiveStream] as a property. */
val ShortAsset.isLiveStream: Boolean
    get() = isLiveStream()
