package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

/**
 * A stop marker as sent to the TV API: the asset it belongs to and the marker itself.
 */
data class TvApiStopMarker(
    val assetId: String?,
    val stopMarker: ShortStopMarker?,
)
