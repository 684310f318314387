package app.norvator.tv.norvator.model.discovery

import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow

/**
 * Extended header at the top of the discovery page: artwork, title or logo, a description and the
 * first row of the page drawn inside the header.
 */
data class DiscoveryTitleRow(
    val title: String? = null,
    val description: String? = null,
    val images: List<AssetImage>? = null,
    val firstRow: DiscoveryRow? = null
)

/**
 * The header needs artwork to draw on and a first row to show; without either the page falls back
 * to plain rows.
 */
fun DiscoveryTitleRow.isInvalidForExtendedRow(): Boolean {
    val hasArtwork = images.orEmpty().any {
        !it.url.isNullOrBlank() && (it.type == AssetImageType.LANDSCAPE || it.type == AssetImageType.BANNER ||
            it.type == AssetImageType.BACKGROUND)
    }
    return !hasArtwork || firstRow == null
}
