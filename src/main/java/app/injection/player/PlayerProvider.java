/*
 * Builds an ExoPlayer through BasicPlayerModule, a second route to the type that ExoPlayerProvider
 * produces from PlaybackModule. This route needs the Application and a StatsController, but no
 * track state, audio attributes or media URL flow. get() resolves the six providers at call time
 * and passes them through providePlayer to the module's createPlayer, rejecting a null player.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.app.Application;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

public final class PlayerProvider implements Provider<ExoPlayer> {
  private final BasicPlayerModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<app.bandwidth.BandwidthMeter> bandwidthMeterProvider;

  private final Provider<DefaultRenderersFactory> renderersFactoryProvider;

  /**
   * This is resolved before the load control and the analytics collector, so a StatsController is
   * obtained before createPlayer runs.
   */
  private final Provider<StatsController> statsControllerProvider;

  private final Provider<LoadControl> loadControlProvider;

  private final Provider<AnalyticsCollector> analyticsCollectorProvider;

  public PlayerProvider(BasicPlayerModule module, Provider<Application> applicationProvider,
      Provider<app.bandwidth.BandwidthMeter> bandwidthMeterProvider,
      Provider<DefaultRenderersFactory> renderersFactoryProvider,
      Provider<StatsController> statsControllerProvider, Provider<LoadControl> loadControlProvider,
      Provider<AnalyticsCollector> analyticsCollectorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.bandwidthMeterProvider = bandwidthMeterProvider;
    this.renderersFactoryProvider = renderersFactoryProvider;
    this.statsControllerProvider = statsControllerProvider;
    this.loadControlProvider = loadControlProvider;
    this.analyticsCollectorProvider = analyticsCollectorProvider;
  }

  @Override
  public ExoPlayer get() {
    // Every call resolves all six providers and asks the module for a player again. Nothing is
    // cached here, so two get() calls can produce two players.
    return providePlayer(module, applicationProvider.get(), bandwidthMeterProvider.get(), renderersFactoryProvider.get(), statsControllerProvider.get(), loadControlProvider.get(), analyticsCollectorProvider.get());
  }

  public static PlayerProvider create(BasicPlayerModule module,
      Provider<Application> applicationProvider, Provider<app.bandwidth.BandwidthMeter> bandwidthMeterProvider,
      Provider<DefaultRenderersFactory> renderersFactoryProvider,
      Provider<StatsController> statsControllerProvider, Provider<LoadControl> loadControlProvider,
      Provider<AnalyticsCollector> analyticsCollectorProvider) {
    return new PlayerProvider(module, applicationProvider, bandwidthMeterProvider, renderersFactoryProvider, statsControllerProvider, loadControlProvider, analyticsCollectorProvider);
  }

  /**
   * The parameters keep Provider-suffixed names but hold resolved values. The returned player is
   * whatever createPlayer builds, checked for null.
   */
  public static ExoPlayer providePlayer(BasicPlayerModule instance, Application applicationProvider,
      app.bandwidth.BandwidthMeter bandwidthMeterProvider, DefaultRenderersFactory renderersFactoryProvider,
      StatsController statsControllerProvider, LoadControl loadControlProvider,
      AnalyticsCollector analyticsCollectorProvider) {
    return Preconditions.checkNotNullFromProvides(instance.createPlayer(applicationProvider, bandwidthMeterProvider, renderersFactoryProvider, statsControllerProvider, loadControlProvider, analyticsCollectorProvider));
  }
}
