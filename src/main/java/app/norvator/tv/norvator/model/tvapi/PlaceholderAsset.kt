package app.norvator.tv.norvator.model.tvapi

/**
 * Stands in a row for an asset that is still loading, so the row keeps its shape. Each one has
 * its own [id] so a list of them diffs as distinct items.
 */
data class PlaceholderAsset(
    override val id: String,
) : ShortAsset() {
    override val title: String? get() = null

    companion object {
        /** [count] placeholders, ids "placeholder-0" and onwards. */
        fun list(count: Int): List<PlaceholderAsset> = List(count) { PlaceholderAsset("placeholder-$it") }
    }
}
