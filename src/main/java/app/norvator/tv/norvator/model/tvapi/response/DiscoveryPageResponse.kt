/*
 * Mirrors a discovery page body with every row field nullable. toDiscoveryRow turns each row into
 * the app's DiscoveryRow, replaces missing values with defaults and hands the string-typed fields
 * to the model types' fromValue lookups. The caller passes each row's position, which only matters
 * when the row has no id.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.ClickAction
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.DiscoveryRowType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.Style

/** A discovery page as the TV API sends it (`pages/{id}`): its rows in display order. */
data class DiscoveryPageResponse(val rows: List<DiscoveryRowResponse>? = null)

/** One row of [DiscoveryPageResponse]; enum fields carry the API values the model types map. */
data class DiscoveryRowResponse(
    val id: String? = null,
    val title: String? = null,
    val type: String? = null,
    val imageType: String? = null,
    val query: String? = null,
    val clickAction: String? = null,
    val showTitle: Boolean? = null,
    val style: String? = null,
    val refresh: Int? = null,
    val hideAssetTitle: Boolean? = null,
    val hideAssetSubtitle: Boolean? = null,
    val titleInBrandFont: Boolean? = null,
    val renderType: String? = null,
    val more: DiscoveryRowMore? = null,
    val label: String? = null,
    val labelParams: List<String>? = null,
    val desc: String? = null,
    val preTitle: String? = null,
) {
    /**
     * Missing title and query become empty text, showTitle becomes true, the hide and brand-font
     * flags become false and refresh becomes 0. When the imageType lookup gives null, PORTRAIT is
     * used. The index only builds the fallback internalId: a row without an id at position 2 gets
     * "row2", while a row with id "top" keeps "top".
     */
    fun toDiscoveryRow(index: Int) = DiscoveryRow(
        title = title.orEmpty(),
        type = DiscoveryRowType.fromValue(type),
        imageType = AdapterImageType.fromValue(imageType) ?: AdapterImageType.PORTRAIT,
        query = query.orEmpty(),
        clickAction = ClickAction.fromValue(clickAction),
        showTitle = showTitle ?: true,
        style = Style.fromValue(style),
        refresh = refresh ?: 0,
        hideAssetTitle = hideAssetTitle ?: false,
        hideAssetSubtitle = hideAssetSubtitle ?: false,
        titleInBrandFont = titleInBrandFont ?: false,
        renderType = RenderType.fromValue(renderType),
        discoveryRowMore = more,
        label = label,
        labelParams = labelParams,
        desc = desc,
        preTitle = preTitle,
        internalId = id ?: "row$index",
    )
}
