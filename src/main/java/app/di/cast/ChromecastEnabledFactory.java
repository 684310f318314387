/*
 * Supplies a Boolean computed by CastModule.isFlavorChromecastEnabled from FlavorConstants; get
 * resolves the constants on each call and boxes the boolean the module returns.
 */
package app.di.cast;

import app.flavor.FlavorConstants;

public final class ChromecastEnabledFactory implements javax.inject.Provider<Boolean> {
  private final CastModule module;

  /**
   * Same FlavorConstants input as FlavorFlagFactory; the two factories differ only in which module
   * method they call.
   */
  private final javax.inject.Provider<FlavorConstants> flavorConstantsKtProvider;

  public ChromecastEnabledFactory(CastModule module,
      javax.inject.Provider<FlavorConstants> flavorConstantsKtProvider) {
    this.module = module;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
  }

  public static ChromecastEnabledFactory create(CastModule module,
      javax.inject.Provider<FlavorConstants> flavorConstantsKtProvider) {
    return new ChromecastEnabledFactory(module, flavorConstantsKtProvider);
  }

  public static boolean isFlavorChromecastEnabled(CastModule instance,
      FlavorConstants flavorConstantsKt) {
    return instance.isFlavorChromecastEnabled(flavorConstantsKt);
  }

  @Override
  public Boolean get() {
    return isFlavorChromecastEnabled(module, flavorConstantsKtProvider.get());
  }
}
