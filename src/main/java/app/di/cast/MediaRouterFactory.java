/*
 * Supplies the MediaRouter that CastModule.provideMediaRouter creates for the Application. get
 * resolves the Application each time, and the static helper forwards it to the module, where
 * checkNotNullFromProvides rejects a null router by throwing NullPointerException.
 */
package app.di.cast;

import android.app.Application;

import androidx.mediarouter.media.MediaRouter;

import dagger.internal.Preconditions;

public final class MediaRouterFactory implements javax.inject.Provider<MediaRouter> {
  private final CastModule module;

  private final javax.inject.Provider<Application> applicationProvider;

  public MediaRouterFactory(CastModule module,
      javax.inject.Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static MediaRouterFactory create(CastModule module,
      javax.inject.Provider<Application> applicationProvider) {
    return new MediaRouterFactory(module, applicationProvider);
  }

  /**
   * Static, so a caller that already holds an Application can get the router without a factory
   * instance.
   */
  public static MediaRouter provideMediaRouter(CastModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideMediaRouter(application));
  }

  @Override
  public MediaRouter get() {
    return provideMediaRouter(module, applicationProvider.get());
  }
}
