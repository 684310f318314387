/*
 * Builds an ExoPlayer around an injected TrackSelector, unlike BasicPlayerModule, which makes its
 * own. It applies audio attributes with audio-focus handling enabled.
 */
package app.injection.player

import android.app.Application
import androidx.media3.common.AudioAttributes
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.tracks.TrackSelector
import app.bandwidth.BandwidthMeter

@UnstableApi
class TrackSelectorPlayerModule {

    /**
     * The application context serves both the builder and the DefaultMediaSourceFactory, so the
     * player is not tied to an activity's lifetime.
     */
    fun createPlayer(
        application: Application,
        bandwidthMeter: BandwidthMeter,
        renderersFactory: DefaultRenderersFactory,
        defaultTrackSelector: TrackSelector,
        loadControl: LoadControl,
        analyticsCollector: AnalyticsCollector,
        audioAttributes: AudioAttributes
    ) = ExoPlayer.Builder(
        application,
        renderersFactory, DefaultMediaSourceFactory(application), defaultTrackSelector, loadControl, bandwidthMeter, analyticsCollector
    ).setAudioAttributes(audioAttributes, true)
        .build()
}
