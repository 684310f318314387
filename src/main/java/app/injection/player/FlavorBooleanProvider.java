/*
 * Turns FlavorConstants into one feature flag by asking the module's isFeatureEnabled each time
 * get() is called. Nothing is stored between calls.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import flavor.FlavorConstants;

public final class FlavorBooleanProvider implements Provider<Boolean> {
  private final BaseDependenciesModule module;

  private final Provider<FlavorConstants> flavorConstantsProvider;

  public FlavorBooleanProvider(BaseDependenciesModule module,
      Provider<FlavorConstants> flavorConstantsProvider) {
    this.module = module;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  @Override
  public Boolean get() {
    // provideFlag returns a primitive boolean, which is boxed on return. So get() can never yield
    // null, even without the non-null check.
    return provideFlag(module, flavorConstantsProvider.get());
  }

  public static FlavorBooleanProvider create(BaseDependenciesModule module,
      Provider<FlavorConstants> flavorConstantsProvider) {
    return new FlavorBooleanProvider(module, flavorConstantsProvider);
  }

  /**
   * Unlike the other providers here, this result does not pass through Preconditions.checkNotNullFromProvides.
   */
  public static boolean provideFlag(BaseDependenciesModule instance, FlavorConstants flavorConstants) {
    return instance.isFeatureEnabled(flavorConstants);
  }
}
