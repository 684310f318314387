/*
 * Supplies a DefaultRenderersFactory that the module builds from the Application. This is the
 * renderers factory type that ExoPlayerProvider and PlayerProvider take as a dependency.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.app.Application;

import androidx.media3.exoplayer.DefaultRenderersFactory;

/**
 * Provides creator of a
 * {@link DefaultRenderersFactory}
 */
public final class RenderersFactoryProvider implements Provider<DefaultRenderersFactory> {
  private final BaseDependenciesModule module;

  private final Provider<Application> applicationProvider;

  public RenderersFactoryProvider(BaseDependenciesModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DefaultRenderersFactory get() {
    // The Application is resolved on each call, and the module is asked for a renderers factory
    // each time. A null factory is rejected by checkNotNullFromProvides.
    return provideRenderersFactory(module, applicationProvider.get());
  }

  public static RenderersFactoryProvider create(BaseDependenciesModule module,
      Provider<Application> applicationProvider) {
    return new RenderersFactoryProvider(module, applicationProvider);
  }

  public static DefaultRenderersFactory provideRenderersFactory(BaseDependenciesModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.createRenderersFactory(application));
  }
}
