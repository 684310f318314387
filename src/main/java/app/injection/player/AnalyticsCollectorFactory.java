/*
 * Supplies an AnalyticsCollector by delegating to createAnalyticsCollector on the
 * BaseDependenciesModule it holds. get() and the static provideAnalyticsCollector share that one
 * path, and nothing is cached, so each get() calls the module again.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import androidx.media3.exoplayer.analytics.AnalyticsCollector;

public final class AnalyticsCollectorFactory implements Provider<AnalyticsCollector> {
  private final BaseDependenciesModule module;

  public AnalyticsCollectorFactory(BaseDependenciesModule module) {
    this.module = module;
  }

  public static AnalyticsCollectorFactory create(BaseDependenciesModule module) {
    return new AnalyticsCollectorFactory(module);
  }

  public static AnalyticsCollector provideAnalyticsCollector(BaseDependenciesModule instance) {
    // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
    // collector.
    return Preconditions.checkNotNullFromProvides(instance.createAnalyticsCollector());
  }

  @Override
  public AnalyticsCollector get() {
    return provideAnalyticsCollector(module);
  }
}
