/*
 * Builds an ExoPlayer from a PlaybackModule and seven dependencies that are held as providers and
 * resolved only when get() runs. get() passes the resolved values to the static provideExoPlayer.
 * That method hands them to the module's createPlayer and turns a null player into an exception.
 * The constructor and create only store the providers, so building this object never creates a
 * player by itself.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import androidx.media3.common.AudioAttributes;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;
import app.norvator.tv.norvator.playback.exo2.ExoTrackState;

/**
 * Provider of a player
 */
public final class ExoPlayerProvider implements Provider<ExoPlayer> {
  private final PlaybackModule module;

  private final Provider<app.bandwidth.BandwidthMeter> bandwidthMeterProvider;

  private final Provider<DefaultRenderersFactory> renderersFactoryProvider;

  /**
   * Takes the same ExoTrackState type that TrackStateProvider supplies. Which binding actually
   * feeds it is decided where the providers are wired.
   */
  private final Provider<ExoTrackState> trackProvider;

  private final Provider<LoadControl> loadControlProvider;

  private final Provider<AnalyticsCollector> analyticsCollectorProvider;

  private final Provider<AudioAttributes> audioAttributesProvider;

  /**
   * The flow is injected rather than one AssetMediaUrl value, so the player receives a holder
   * whose current value can change after the player is built.
   */
  private final Provider<kotlinx.coroutines.flow.StateFlow<AssetMediaUrl>> mediaUrlProvider;

  public ExoPlayerProvider(PlaybackModule module, Provider<app.bandwidth.BandwidthMeter> bandwidthMeterProvider,
      Provider<DefaultRenderersFactory> renderersFactoryProvider, Provider<ExoTrackState> trackProvider,
      Provider<LoadControl> loadControlProvider, Provider<AnalyticsCollector> analyticsCollectorProvider,
      Provider<AudioAttributes> audioAttributesProvider,
      Provider<kotlinx.coroutines.flow.StateFlow<AssetMediaUrl>> mediaUrlProvider) {
    this.module = module;
    this.bandwidthMeterProvider = bandwidthMeterProvider;
    this.renderersFactoryProvider = renderersFactoryProvider;
    this.trackProvider = trackProvider;
    this.loadControlProvider = loadControlProvider;
    this.analyticsCollectorProvider = analyticsCollectorProvider;
    this.audioAttributesProvider = audioAttributesProvider;
    this.mediaUrlProvider = mediaUrlProvider;
  }

  @Override
  public ExoPlayer get() {
    // Java evaluates arguments left to right, so the providers are asked in field order. Every
    // call resolves all seven again and asks the module for another player; this class caches
    // nothing.
    return provideExoPlayer(module, bandwidthMeterProvider.get(), renderersFactoryProvider.get(), trackProvider.get(), loadControlProvider.get(), analyticsCollectorProvider.get(), audioAttributesProvider.get(), mediaUrlProvider.get());
  }

  public static ExoPlayerProvider create(PlaybackModule module,
      Provider<app.bandwidth.BandwidthMeter> bandwidthMeterProvider,
      Provider<DefaultRenderersFactory> renderersFactoryProvider, Provider<ExoTrackState> trackProvider,
      Provider<LoadControl> loadControlProvider, Provider<AnalyticsCollector> analyticsCollectorProvider,
      Provider<AudioAttributes> audioAttributesProvider,
      Provider<kotlinx.coroutines.flow.StateFlow<AssetMediaUrl>> mediaUrlProvider) {
    return new ExoPlayerProvider(module, bandwidthMeterProvider, renderersFactoryProvider, trackProvider, loadControlProvider, analyticsCollectorProvider, audioAttributesProvider, mediaUrlProvider);
  }

  /**
   * Despite their names, loadControlProvider, analyticsCollectorProvider, audioAttributesProvider
   * and trackProvider are resolved instances here, not providers. Only mediaUrlProvider keeps its
   * kotlinx.coroutines.flow.StateFlow type and is passed on as is.
   */
  public static ExoPlayer provideExoPlayer(PlaybackModule instance, app.bandwidth.BandwidthMeter bandwidthMeter,
      DefaultRenderersFactory renderersFactory, ExoTrackState trackProvider, LoadControl loadControlProvider,
      AnalyticsCollector analyticsCollectorProvider, AudioAttributes audioAttributesProvider,
      kotlinx.coroutines.flow.StateFlow<AssetMediaUrl> mediaUrlProvider) {
    // checkNotNullFromProvides throws NullPointerException when createPlayer returns null, so a
    // missing player fails here instead of at its first use.
    return Preconditions.checkNotNullFromProvides(instance.createPlayer(bandwidthMeter, renderersFactory, trackProvider, loadControlProvider, analyticsCollectorProvider, audioAttributesProvider, mediaUrlProvider));
  }
}
