/*
 * Assembles the PlayerController, which has fourteen dependencies, more than any other provider in
 * this package. They are held as providers and resolved only when get() runs, then fed in a fixed
 * order through providePlaybackController to the PlaybackModule's createPlayerController. They
 * include two ExoPlayer sources, the bandwidth meter, stats, session, preference, debug,
 * connectivity, track-state and favourites objects. Several of these types match what other
 * providers here produce: ExoPlayer, StatsController, ExoTrackState and the coroutine scope. Which
 * bindings actually feed them is settled where the providers are wired.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.net.ConnectivityManager;

import androidx.media3.exoplayer.ExoPlayer;

import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;
import app.norvator.tv.norvator.playback.exo2.ExoTrackState;

import app.player.PlayerController;
import app.prefs.AppPreferences;
import app.factory.MsqBouquetController;
import app.di.downloads.StopMarkerController;
import app.telrofen.session.TelroFenSessionController;
import app.favourites.FavouritesManager;
import debug.DebugViewAdapter;

/**
 * Provider of the playback controller.
 */
public final class PlaybackControllerProvider implements Provider<PlayerController> {
  private final PlaybackModule module;

  /**
   * This field and expertModePlayerProvider are both Provider<ExoPlayer>, so the compiler cannot
   * catch them being swapped. Only argument position decides which player createPlayerController
   * receives in which slot.
   */
  private final Provider<ExoPlayer> playerProvider;

  private final Provider<app.bandwidth.BandwidthMeter> bandwidthMeterProvider;

  private final Provider<StopMarkerController> stopMarkerControllerProvider;

  private final Provider<MsqBouquetController> msqBouquetControllerProvider;

  /**
   * kotlinx.coroutines.CoroutineScope is also injected into StatsControllerProvider. Whether both receive one instance
   * depends on the provider wired in.
   */
  private final Provider<kotlinx.coroutines.CoroutineScope> scopeProvider;

  private final Provider<AssetCuePoints> assetCuePointsProvider;

  /**
   * PlayerProvider and TrackSelectorProvider also take this StatsController provider type. Whether
   * they get one shared instance depends on the binding.
   */
  private final Provider<StatsController> statsControllerProvider;

  private final Provider<TelroFenSessionController> playbackStatisticsProvider;

  /**
   * StatsControllerProvider and PlayerRepositoryProvider take the same AppPreferences provider
   * type.
   */
  private final Provider<AppPreferences> sharedPrefsProvider;

  private final Provider<DebugViewAdapter> debugViewAdapterProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<ExoTrackState> trackProvider;

  /**
   * This is the second ExoPlayer source and goes second to last into createPlayerController.
   * ExoPlayerProvider and PlayerProvider both produce this type, and either could be wired here.
   */
  private final Provider<ExoPlayer> expertModePlayerProvider;

  private final Provider<FavouritesManager> favouritesManagerProvider;

  public PlaybackControllerProvider(PlaybackModule module, Provider<ExoPlayer> playerProvider,
      Provider<app.bandwidth.BandwidthMeter> bandwidthMeterProvider,
      Provider<StopMarkerController> stopMarkerControllerProvider,
      Provider<MsqBouquetController> msqBouquetControllerProvider,
      Provider<kotlinx.coroutines.CoroutineScope> scopeProvider, Provider<AssetCuePoints> assetCuePointsProvider,
      Provider<StatsController> statsControllerProvider,
      Provider<TelroFenSessionController> playbackStatisticsProvider,
      Provider<AppPreferences> sharedPrefsProvider, Provider<DebugViewAdapter> debugViewAdapterProvider,
      Provider<ConnectivityManager> connectivityManagerProvider, Provider<ExoTrackState> trackProvider,
      Provider<ExoPlayer> expertModePlayerProvider,
      Provider<FavouritesManager> favouritesManagerProvider) {
    // Only stores the providers. Nothing is resolved until get(), so constructing this object
    // builds no player, stats controller or scope.
    this.module = module;
    this.playerProvider = playerProvider;
    this.bandwidthMeterProvider = bandwidthMeterProvider;
    this.stopMarkerControllerProvider = stopMarkerControllerProvider;
    this.msqBouquetControllerProvider = msqBouquetControllerProvider;
    this.scopeProvider = scopeProvider;
    this.assetCuePointsProvider = assetCuePointsProvider;
    this.statsControllerProvider = statsControllerProvider;
    this.playbackStatisticsProvider = playbackStatisticsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.debugViewAdapterProvider = debugViewAdapterProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.trackProvider = trackProvider;
    this.expertModePlayerProvider = expertModePlayerProvider;
    this.favouritesManagerProvider = favouritesManagerProvider;
  }

  @Override
  public PlayerController get() {
    // All fourteen providers are resolved on every call, left to right in field order, before the
    // module is asked. If any provider throws, createPlayerController is never reached. Resolving
    // two uncached ExoPlayer providers here means two players get built for one controller.
    return providePlaybackController(module, playerProvider.get(), bandwidthMeterProvider.get(), stopMarkerControllerProvider.get(), msqBouquetControllerProvider.get(), scopeProvider.get(), assetCuePointsProvider.get(), statsControllerProvider.get(), playbackStatisticsProvider.get(), sharedPrefsProvider.get(), debugViewAdapterProvider.get(), connectivityManagerProvider.get(), trackProvider.get(), expertModePlayerProvider.get(), favouritesManagerProvider.get());
  }

  public static PlaybackControllerProvider create(PlaybackModule module,
      Provider<ExoPlayer> playerProvider, Provider<app.bandwidth.BandwidthMeter> bandwidthMeterProvider,
      Provider<StopMarkerController> stopMarkerControllerProvider,
      Provider<MsqBouquetController> msqBouquetControllerProvider,
      Provider<kotlinx.coroutines.CoroutineScope> scopeProvider, Provider<AssetCuePoints> assetCuePointsProvider,
      Provider<StatsController> statsControllerProvider,
      Provider<TelroFenSessionController> playbackStatisticsProvider,
      Provider<AppPreferences> sharedPrefsProvider, Provider<DebugViewAdapter> debugViewAdapterProvider,
      Provider<ConnectivityManager> connectivityManagerProvider, Provider<ExoTrackState> trackProvider,
      Provider<ExoPlayer> expertModePlayerProvider,
      Provider<FavouritesManager> favouritesManagerProvider) {
    return new PlaybackControllerProvider(module, playerProvider, bandwidthMeterProvider, stopMarkerControllerProvider, msqBouquetControllerProvider, scopeProvider, assetCuePointsProvider, statsControllerProvider, playbackStatisticsProvider, sharedPrefsProvider, debugViewAdapterProvider, connectivityManagerProvider, trackProvider, expertModePlayerProvider, favouritesManagerProvider);
  }

  /**
   * Most parameters keep their field's Provider suffix while holding resolved values. Only
   * bandwidthMeter, stopMarkerController and msqBouquetController drop it. Keep this order aligned
   * with createPlayerController, because the two ExoPlayer arguments share a type and a swap would
   * still compile.
   */
  public static PlayerController providePlaybackController(PlaybackModule instance, ExoPlayer playerProvider,
      app.bandwidth.BandwidthMeter bandwidthMeter, StopMarkerController stopMarkerController,
      MsqBouquetController msqBouquetController, kotlinx.coroutines.CoroutineScope scopeProvider,
      AssetCuePoints assetCuePointsProvider, StatsController statsControllerProvider,
      TelroFenSessionController playbackStatisticsProvider, AppPreferences sharedPrefsProvider,
      DebugViewAdapter debugViewAdapterProvider, ConnectivityManager connectivityManagerProvider,
      ExoTrackState trackProvider, ExoPlayer expertModePlayerProvider,
      FavouritesManager favouritesManagerProvider) {
    // The module's result passes through Preconditions.checkNotNullFromProvides before it reaches the caller.
    return Preconditions.checkNotNullFromProvides(instance.createPlayerController(playerProvider, bandwidthMeter, stopMarkerController, msqBouquetController, scopeProvider, assetCuePointsProvider, statsControllerProvider, playbackStatisticsProvider, sharedPrefsProvider, debugViewAdapterProvider, connectivityManagerProvider, trackProvider, expertModePlayerProvider, favouritesManagerProvider));
  }
}
