package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

/**
 * A stop marker as sent to the TV API: the asset it belongs to and the marker itself. A marker
 * without an asset id is an empty one (nothing cached).
 */
data class TvApiStopMarker(
    val assetId: String?,
    val stopMarker: ShortStopMarker,
)
