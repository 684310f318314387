package app.core

import amplitude.AmplitudeParams
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * Play-started reporting for the player, sent through the app-wide tracker installed in
 * [util.AnalyticsHolder]; nothing is sent while no tracker is installed.
 */
object AnalyticsHolder {
    @JvmStatic
    val instance: AnalyticsHolder
        get() = this

    const val EVENT_PLAY_STARTED = "play_started"

    /**
     * [heroName] is the screen the playback was started from; the source fields come from
     * [amplitudeParams] (cleared by the player after its first event).
     */
    fun trackPlayStarted(shortAsset: ShortAsset, heroName: String?, isFav: String, amplitudeParams: AmplitudeParams?) {
        if (!util.AnalyticsHolder.isInstalled()) return
        val params = linkedMapOf(
            "asset_id" to shortAsset.id,
            "asset_title" to shortAsset.title.orEmpty(),
            "is_favourite" to isFav,
        )
        heroName?.let { params["hero_name"] = it }
        amplitudeParams?.getPreviousPage()?.let { params["source_screen"] = it }
        amplitudeParams?.getAmplitudeFeedId()?.let { params["source_section"] = it }
        amplitudeParams?.getAmplitudeFeedPos()?.let { params["source_carousel"] = it }
        amplitudeParams?.getAmplitudeContentPos()?.let { params["source_position"] = it }
        util.AnalyticsHolder.tracker().trackEvent(EVENT_PLAY_STARTED, params)
    }
}
