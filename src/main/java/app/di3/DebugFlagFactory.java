/*
 * Supplies a Boolean equal to AppModule.isRemoteConfigEnabled for the current FlavorConstants. The
 * module returns a primitive boolean, so no null check is made; get() boxes the result and looks
 * up the flavor constants afresh on every call.
 */
package app.di3;

import app.flavor.FlavorConstants;
import javax.inject.Provider;

public final class DebugFlagFactory implements Provider<Boolean> {
  private final AppModule module;
  private final Provider<FlavorConstants> flavorConstantsKtProvider;

  public DebugFlagFactory(AppModule module,
      Provider<FlavorConstants> flavorConstantsKtProvider) {
    this.module = module;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
  }

  public static DebugFlagFactory create(AppModule module,
      Provider<FlavorConstants> flavorConstantsKtProvider) {
    return new DebugFlagFactory(module, flavorConstantsKtProvider);
  }

  public static boolean provideDebugFlag(AppModule module, FlavorConstants flavorConstantsKt) {
    return module.isRemoteConfigEnabled(flavorConstantsKt);
  }

  @Override
  public Boolean get() {
    return provideDebugFlag(module, flavorConstantsKtProvider.get());
  }
}
