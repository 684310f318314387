/*
 * Creates a TrackSelector from the Application and a StatsController through the module's
 * createTrackSelector, resolving both only when get() runs. TrackSelectionControllerProvider takes
 * this TrackSelector type as its default selector.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.app.Application;

import app.tracks.TrackSelector;

public final class TrackSelectorProvider implements Provider<TrackSelector> {
  private final BaseDependenciesModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Because this is resolved in get(), a StatsController is obtained before any track selector is
   * created.
   */
  private final Provider<StatsController> statsControllerProvider;

  public TrackSelectorProvider(BaseDependenciesModule module, Provider<Application> applicationProvider,
      Provider<StatsController> statsControllerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.statsControllerProvider = statsControllerProvider;
  }

  @Override
  public TrackSelector get() {
    // The Application is resolved first, then the StatsController. Each call repeats both lookups
    // and the module call.
    return provideTrackSelector(module, applicationProvider.get(), statsControllerProvider.get());
  }

  public static TrackSelectorProvider create(BaseDependenciesModule module,
      Provider<Application> applicationProvider,
      Provider<StatsController> statsControllerProvider) {
    return new TrackSelectorProvider(module, applicationProvider, statsControllerProvider);
  }

  /**
   * Static path for callers holding both values. It calls the module directly and passes the
   * result through Preconditions.checkNotNullFromProvides.
   */
  public static TrackSelector provideTrackSelector(BaseDependenciesModule instance, Application application,
      StatsController statsController) {
    return Preconditions.checkNotNullFromProvides(instance.createTrackSelector(application, statsController));
  }
}
