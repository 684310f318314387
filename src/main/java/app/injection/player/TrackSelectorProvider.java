package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.app.Application;

import app.tracks.TrackSelector;

public final class TrackSelectorProvider implements vd.a_2<TrackSelector> {
  private final BaseDependenciesModule module;

  private final vd.a_2<Application> applicationProvider;

  private final vd.a_2<StatsController> statsControllerProvider;

  public TrackSelectorProvider(BaseDependenciesModule module, vd.a_2<Application> applicationProvider,
      vd.a_2<StatsController> statsControllerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.statsControllerProvider = statsControllerProvider;
  }

  @Override
  public TrackSelector get() {
    // Application and StatsController are both resolved on each call, so every get() also calls
    // statsControllerProvider.get().
    return provideTrackSelector(module, applicationProvider.get(), statsControllerProvider.get());
  }

  public static TrackSelectorProvider create(BaseDependenciesModule module,
      vd.a_2<Application> applicationProvider,
      vd.a_2<StatsController> statsControllerProvider) {
    return new TrackSelectorProvider(module, applicationProvider, statsControllerProvider);
  }

  /**
   * Static path for callers holding both values. It calls the module directly and passes the
   * result through mc.e_2.e.
   */
  public static TrackSelector provideTrackSelector(BaseDependenciesModule instance, Application application,
      StatsController statsController) {
    return Preconditions.checkNotNullFromProvides(instance.createTrackSelector(application, statsController));
  }
}
