/*
 * Builds a standalone ExoPlayer whose track selection reports to the expert-player stats instead
 * of the main ones. Unlike the other player builders in this package, it sets no audio attributes,
 * so the player does not manage audio focus.
 */
package app.injection.player

import android.app.Application
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.tracks.TrackSelector
import app.tracks.TrackSelectionPolicy
import app.bandwidth.BandwidthMeter

@UnstableApi
class BasicPlayerModule {

    /**
     * Each call creates its own TrackSelector and TrackSelectionPolicy, so this player never
     * shares a selector with players from the other modules.
     */
    fun createPlayer(
        application: Application,
        bandwidthMeter: BandwidthMeter,
        renderersFactory: DefaultRenderersFactory,
        statsControllerProvider: StatsController,
        loadControl: LoadControl,
        analyticsCollector: AnalyticsCollector
    ) = ExoPlayer.Builder(
        application, renderersFactory, DefaultMediaSourceFactory(application),
        TrackSelector(application, statsControllerProvider.expertPlayerStats(), TrackSelectionPolicy()),
        loadControl, bandwidthMeter, analyticsCollector
    ).build()
}
