/*
 * Builds an ExoPlayer through createPlayer on the TrackSelectorPlayerModule from seven
 * collaborators, each held as its own Provider: the Application, a bandwidth meter, a renderers
 * factory, a track selector, load control, an analytics collector and audio attributes. get()
 * resolves all seven providers in that order and passes them positionally to the static
 * provideExoPlayer, which forwards them to the module unchanged. No player is cached here, so each
 * get() yields whatever the module builds for that call.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.app.Application;

import androidx.media3.common.AudioAttributes;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

import app.tracks.TrackSelector;

public final class ExoPlayerFactory implements Provider<ExoPlayer> {
  private final TrackSelectorPlayerModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<app.bandwidth.BandwidthMeter> bandwidthMeterProvider;

  private final Provider<DefaultRenderersFactory> renderersFactoryProvider;

  /**
   * Typed as app.tracks.TrackSelector, so any binding of that type is accepted here.
   */
  private final Provider<TrackSelector> defaultTrackSelectorProvider;

  private final Provider<LoadControl> loadControlProvider;

  private final Provider<AnalyticsCollector> analyticsCollectorProvider;

  private final Provider<AudioAttributes> audioAttributesProvider;

  public ExoPlayerFactory(TrackSelectorPlayerModule module,
      Provider<Application> applicationProvider,
      Provider<app.bandwidth.BandwidthMeter> bandwidthMeterProvider,
      Provider<DefaultRenderersFactory> renderersFactoryProvider,
      Provider<TrackSelector> defaultTrackSelectorProvider,
      Provider<LoadControl> loadControlProvider,
      Provider<AnalyticsCollector> analyticsCollectorProvider,
      Provider<AudioAttributes> audioAttributesProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.bandwidthMeterProvider = bandwidthMeterProvider;
    this.renderersFactoryProvider = renderersFactoryProvider;
    this.defaultTrackSelectorProvider = defaultTrackSelectorProvider;
    this.loadControlProvider = loadControlProvider;
    this.analyticsCollectorProvider = analyticsCollectorProvider;
    this.audioAttributesProvider = audioAttributesProvider;
  }

  public static ExoPlayerFactory create(TrackSelectorPlayerModule module,
      Provider<Application> applicationProvider,
      Provider<app.bandwidth.BandwidthMeter> bandwidthMeterProvider,
      Provider<DefaultRenderersFactory> renderersFactoryProvider,
      Provider<TrackSelector> defaultTrackSelectorProvider,
      Provider<LoadControl> loadControlProvider,
      Provider<AnalyticsCollector> analyticsCollectorProvider,
      Provider<AudioAttributes> audioAttributesProvider) {
    return new ExoPlayerFactory(module, applicationProvider, bandwidthMeterProvider, renderersFactoryProvider, defaultTrackSelectorProvider, loadControlProvider, analyticsCollectorProvider, audioAttributesProvider);
  }

  public static ExoPlayer provideExoPlayer(TrackSelectorPlayerModule instance,
      Application application, app.bandwidth.BandwidthMeter bandwidthMeter, DefaultRenderersFactory renderersFactory,
      TrackSelector defaultTrackSelector, LoadControl loadControl,
      AnalyticsCollector analyticsCollector, AudioAttributes audioAttributes) {
    // Argument order must match createPlayer's parameter list. All seven are distinct types, so a
    // swap fails to compile, but adding a collaborator means updating the fields, constructor,
    // create, this method and get() together.
    return Preconditions.checkNotNullFromProvides(instance.createPlayer(application, bandwidthMeter, renderersFactory, defaultTrackSelector, loadControl, analyticsCollector, audioAttributes));
  }

  @Override
  public ExoPlayer get() {
    // Every provider is invoked on each call, so whether collaborators are shared between players
    // depends on how each provider is scoped.
    return provideExoPlayer(module, applicationProvider.get(), bandwidthMeterProvider.get(), renderersFactoryProvider.get(), defaultTrackSelectorProvider.get(), loadControlProvider.get(), analyticsCollectorProvider.get(), audioAttributesProvider.get());
  }
}
