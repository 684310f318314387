package app.norvator.tv.norvator.model.tvapi

/**
 * Base of every short asset description returned by the TVAPI lists (EPG items, channels, ...).
 */
abstract class ShortAsset {
    abstract val id: String
    abstract val title: String?
}
