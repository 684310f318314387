package app.norvator.tv.norvator.model.asset

import androidx.annotation.ColorInt

/**
 * A badge shown on an asset tile (e.g. "NEW"), with its background colour.
 */
data class AssetLabel(
    val text: String,
    @ColorInt val backgroundColor: Int,
)
