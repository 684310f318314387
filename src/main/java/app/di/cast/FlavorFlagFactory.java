/*
 * Supplies a Boolean computed by CastModule.provideFlavorFlag from FlavorConstants fetched on
 * every get. It has the same shape and inputs as ChromecastEnabledFactory, and both are
 * Provider<Boolean>, so only the module method called tells them apart.
 */
package app.di.cast;

import app.flavor.FlavorConstants;

public final class FlavorFlagFactory implements javax.inject.Provider<Boolean> {
  private final CastModule module;

  private final javax.inject.Provider<FlavorConstants> flavorConstantsKtProvider;

  public FlavorFlagFactory(CastModule module,
      javax.inject.Provider<FlavorConstants> flavorConstantsKtProvider) {
    this.module = module;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
  }

  public static FlavorFlagFactory create(CastModule module,
      javax.inject.Provider<FlavorConstants> flavorConstantsKtProvider) {
    return new FlavorFlagFactory(module, flavorConstantsKtProvider);
  }

  public static boolean provideFlavorFlag(CastModule instance,
      FlavorConstants flavorConstantsKt) {
    return instance.provideFlavorFlag(flavorConstantsKt);
  }

  @Override
  public Boolean get() {
    return provideFlavorFlag(module, flavorConstantsKtProvider.get());
  }
}
