package app.analytics2

import amplitude.AmplitudeParams
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * Analytics events about assets the user picks from rows and grids, sent through the app's
 * tracker with the row and position context the screen carries.
 */
class AssetEvents(private val tracker: () -> AnalyticsTracker) {

    fun trackAssetClick(
        feedName: String,
        cardEventContext: String?,
        pageId: String,
        asset: ShortAsset,
        amplitudeParamsInterface: AmplitudeParams?
    ) {
        val params = linkedMapOf(
            "feed_name" to feedName,
            "page_id" to pageId,
            "asset_id" to asset.id,
            "asset_title" to asset.title.orEmpty()
        )
        cardEventContext?.let { params["card_context"] = it }
        amplitudeParamsInterface?.let { context ->
            context.feedId()?.let { params["feed_id"] = it }
            context.feedPosition()?.let { params["feed_position"] = it }
            context.assetPosition()?.let { params["asset_position"] = it }
            context.getPreviousPage()?.let { params["prev_page"] = it }
        }
        tracker().trackEventWithParams(EVENT_ASSET_CLICK, params)
    }

    companion object {
        const val EVENT_ASSET_CLICK = "asset_click"
    }
}
