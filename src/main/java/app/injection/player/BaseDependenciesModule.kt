/*
 * Supplies the shared playback building blocks: audio attributes, buffering policy, analytics,
 * connectivity access, renderers and the track-selection chain. The track chain has an order.
 * createTrackSelector and the isFeatureEnabled flag feed createTrackSelectionController, and
 * asDownloadSelector then re-exposes that controller as the download model. Most methods build a
 * new object per call, while asDownloadSelector hands back its argument unchanged.
 */
package app.injection.player

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.upstream.DefaultAllocator
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.playback.exo2.ExoTrackNameProvider
import app.player.tracks.LanguageTrackSelector
import account.TelroFenManager
import flavor.FlavorConstants
import app.tracks.TrackSelectionController
import app.tracks.TrackSelector
import app.tracks.TrackSelectionPolicy
import app.bandwidth.BandwidthMeter
import tv.norvator.download_to_go.exoplayer.model.ExoDownloadModel
import n.ConnectionAwareMediaParametersFactory

class BaseDependenciesModule {

    companion object {
        /**
         * Allocator segment size: 64 * 1024 = 65,536 bytes per buffer segment.
         */
        private const val BUFFER_SEGMENT_SIZE: Int = 64 * 1024
    }

    /**
     * Media usage with the movie content type; the player builders in this package apply these
     * with audio-focus handling switched on.
     */
    fun createAudioAttributes(): AudioAttributes = AudioAttributes.Builder()
        .setUsage(C.USAGE_MEDIA)
        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
        .build()

    fun createClock() = BandwidthMeter.create(SystemClock.elapsedRealtime())

    fun createAnalyticsCollector(): AnalyticsCollector = DefaultAnalyticsCollector(Clock.DEFAULT)

    fun createConnectivityManager(application: Application) = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * The minimum and maximum buffer are both 50,000 ms, so loading aims at a steady 50 s ahead.
     * Playback starts once 2,500 ms is buffered, or 5,000 ms after a rebuffer. Time is favoured
     * over the allocator's size limit, so a full allocator does not stop loading short of the 50 s
     * minimum.
     */
    fun createLoadControl(): LoadControl = DefaultLoadControl.Builder()
        .setBufferDurationsMs(50000, 50000, 2500, 5000)
        .setPrioritizeTimeOverSizeThresholds(true)
        .setAllocator(DefaultAllocator(true, BUFFER_SEGMENT_SIZE))
        .build()

    fun createMediaParametersFactory(connectivityManager: ConnectivityManager, telroFenManager: TelroFenManager): MediaParametersFactory =
        ConnectionAwareMediaParametersFactory(connectivityManager, telroFenManager)

    fun createRenderersFactory(application: Application) = DefaultRenderersFactory(application)

    /**
     * Returns the flavor's shouldShowResolution value unchanged, which is the Boolean that
     * createTrackSelectionController takes.
     */
    fun isFeatureEnabled(flavorConstants: FlavorConstants) = flavorConstants.shouldShowResolution()

    /**
     * Each call builds a fresh TrackSelector and TrackSelectionPolicy that report to the
     * main-player stats of the given StatsController.
     */
    fun createTrackSelector(application: Application, statsControllerProvider: StatsController) =
        TrackSelector(application, statsControllerProvider.mainPlayerStats(), TrackSelectionPolicy())

    /**
     * Returns the same controller instance, only typed as ExoDownloadModel, so download code and
     * playback both work on one object.
     */
    fun asDownloadSelector(trackSelectionController: TrackSelectionController): ExoDownloadModel = trackSelectionController

    fun createTrackSelectionController(
        application: Application,
        shouldShowResolution: Boolean,
        defaultTrackSelector: TrackSelector,
        trackHelper: LanguageTrackSelector
    ): TrackSelectionController {
        // Track labels are built from the app resources together with the resolution flag.
        val trackNames = ExoTrackNameProvider(application.resources, shouldShowResolution)
        return TrackSelectionController(trackNames, trackHelper, defaultTrackSelector)
    }
}
