package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.response.DiscoveryRowMore

/**
 * Representation of a row on the discovery page as we get them from the API
 */
data class DiscoveryRow(
    val title: String,
    val type: DiscoveryRowType,
    val imageType: AdapterImageType,
    val query: String,
    val clickAction: ClickAction,
    val showTitle: Boolean,
    val style: Style,
    val refresh: Int,
    val hideAssetTitle: Boolean,
    val hideAssetSubtitle: Boolean,
    val titleInBrandFont: Boolean,
    val renderType: RenderType,
    var lastRefreshTimestamp: Long = 0L,
    val discoveryRowMore: DiscoveryRowMore?,
    val label: String?,
    val labelParams: List<String>?,
    val desc: String?,
    val preTitle: String?,
    var tvApiPosition: String? = null,
    val internalId: String
) {
    /**
     * Only presence is checked, yet that alone makes the title section visible even with showTitle
     * false and no description.
     */
    fun isMoreConfigured() = discoveryRowMore != null
    /**
     * True only for Text rows whose more-config has an assetId; a missing discoveryRowMore yields
     * false through the safe call.
     */
    fun isTextTypeWithMore() : Boolean = renderType == RenderType.Text && discoveryRowMore?.assetId != null
    /**
     * Use isTitleSectionVisible to determine whether title section rendered.
     */
    fun isTitleSectionVisible(): Boolean = (isMoreConfigured() || showTitle|| !desc.isNullOrBlank())
}
