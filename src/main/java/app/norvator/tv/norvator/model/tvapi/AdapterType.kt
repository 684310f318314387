package app.norvator.tv.norvator.model.tvapi

/**
 * How an asset list lays out its tiles: one horizontal row, a vertical list, or a grid.
 */
enum class AdapterType {
    HORIZONTAL,
    LINEAR,
    GRID,
}
