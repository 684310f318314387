/*
 * Supplies an app.network.LoggingInterceptor by resolving AppDependencies from dpProvider and
 * passing it to createLoggingInterceptor on the PlaybackControllerModule. The class implements
 * Provider of that interceptor type, so consumers asking for a LoggingInterceptor receive what
 * this factory returns.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.di3.AppDependencies;

public final class DataRepositoryFactory implements Provider<app.network.LoggingInterceptor> {
  private final PlaybackControllerModule module;

  private final Provider<AppDependencies> dpProvider;

  public DataRepositoryFactory(PlaybackControllerModule module,
      Provider<AppDependencies> dpProvider) {
    this.module = module;
    this.dpProvider = dpProvider;
  }

  public static DataRepositoryFactory create(PlaybackControllerModule module,
      Provider<AppDependencies> dpProvider) {
    return new DataRepositoryFactory(module, dpProvider);
  }

  /**
   * Returns the app.network.LoggingInterceptor built by createLoggingInterceptor. AppDependencies is its only input and is
   * resolved again on each get().
   */
  public static app.network.LoggingInterceptor provideDataRepository(PlaybackControllerModule instance,
      AppDependencies dp) {
    return Preconditions.checkNotNullFromProvides(instance.createLoggingInterceptor(dp));
  }

  @Override
  public app.network.LoggingInterceptor get() {
    // The dependency is fetched before the module call, so a failure inside dpProvider surfaces
    // here before createLoggingInterceptor runs.
    return provideDataRepository(module, dpProvider.get());
  }
}
