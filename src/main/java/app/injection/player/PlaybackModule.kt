/*
 * Assembles full-screen playback for PlayerActivity: the main ExoPlayer, its live-edge listener,
 * the track-state wrapper, and the PlayerController2 that drives both a main and an expert-mode
 * player. Call order follows the dependencies. createTrackProvider must come before createPlayer
 * and createPlayerController, since both take their track selector from it. createPlayer's result
 * is then passed into createPlayerController. The constructor's activity is the context for the
 * player and its media source factory, and it is also handed to the controller.
 */
package app.injection.player

import android.net.ConnectivityManager
import androidx.media3.common.AudioAttributes
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.player.ui.PlayerActivity
import app.norvator.tv.norvator.playback.exo2.ExoTrackState
import kotlinx.coroutines.CoroutineScope
import app.prefs.AppPreferences
import kotlinx.coroutines.flow.StateFlow as PreferredLocaleFlow
import app.favourites.FavouritesManager
import playback.PlayerMode
import playback.PlayerSize
import app.di.downloads.StopMarkerController
import n.AnalyticsHolder
import app.tracks.TrackSelectionController
import app.factory.MsqBouquetController
import debug.DebugViewAdapter
import app.player.PlayerController
import app.player.PlayerController2
import app.player.PlayerData
import app.telrofen.session.TelroFenSessionController
import app.bandwidth.BandwidthMeter

class PlaybackModule(private val playerActivity: PlayerActivity) {

    /**
     * Audio attributes are applied with focus handling on, so the player reacts when other apps
     * take audio focus.
     */
    fun createPlayer(
        bandwidthMeter: BandwidthMeter,
        renderersFactory: DefaultRenderersFactory,
        trackProvider: ExoTrackState,
        loadControl: LoadControl,
        analyticsCollector: AnalyticsCollector,
        audioAttributes: AudioAttributes,
        mediaUrl: PreferredLocaleFlow<AssetMediaUrl>
    ) = ExoPlayer.Builder(
        playerActivity, renderersFactory, DefaultMediaSourceFactory(playerActivity), trackProvider.trackSelector(), loadControl, bandwidthMeter, analyticsCollector
    )
        .setAudioAttributes(audioAttributes, true)
        .build()
        .apply {
            // Registered after build so the listener can hold the finished player, and it reads
            // the media URL flow on every timeline change.
            addListener(LiveEdgeSeekListener(this, mediaUrl))
        }

    /**
     * The main player is wrapped as FULL size in NORMAL mode, and the expert player as NONE size
     * in EXPERT mode. The selector and the selection state both come from the same trackProvider.
     * AnalyticsHolder is fetched through getInstance instead of being passed in.
     */
    fun createPlayerController(
        player: ExoPlayer,
        bandwidthMeter: BandwidthMeter,
        stopMarkerController: StopMarkerController,
        msqBouquetController: MsqBouquetController,
        scope: CoroutineScope,
        assetCuePoints: AssetCuePoints,
        statsControllerProvider: StatsController,
        playbackStatistics: TelroFenSessionController,
        sharedPrefs: AppPreferences,
        debugViewAdapter: DebugViewAdapter,
        connectivityManager: ConnectivityManager,
        trackProvider: ExoTrackState,
        expertModePlayer: ExoPlayer,
        favouritesManager: FavouritesManager
    ): PlayerController = PlayerController2(
        PlayerData(player, PlayerSize.FULL, PlayerMode.NORMAL),
        bandwidthMeter, trackProvider.trackSelector(), stopMarkerController, msqBouquetController, scope,
        assetCuePoints, playerActivity, statsControllerProvider,
        AnalyticsHolder.getInstance(), playbackStatistics, sharedPrefs,
        connectivityManager, debugViewAdapter, trackProvider.trackSelectionState(), PlayerData(expertModePlayer, PlayerSize.NONE, PlayerMode.EXPERT), favouritesManager
    )

    fun createTrackProvider(trackSelectionController: TrackSelectionController) = ExoTrackState(trackSelectionController)
}
