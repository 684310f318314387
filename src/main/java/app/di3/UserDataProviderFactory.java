/*
 * Supplies a UserDataProvider from AppModule.provideUserDataProvider, fed with AppPreferences,
 * FlavorConstants and ConfigModel. Each get() resolves the three providers in that order and hands
 * the values to the static provideUserDataProvider, which can also be called directly with ready
 * instances. A null result from the module becomes a NullPointerException.
 */
package app.di3;

import app.prefs.AppPreferences;
import app.prefs.ConfigModel;
import app.norvator.tv.norvator.model.account.UserDataProvider;
import dagger.internal.Preconditions;
import app.flavor.FlavorConstants;
import javax.inject.Provider;

public final class UserDataProviderFactory implements Provider<UserDataProvider> {
  private final AppModule module;
  private final Provider<AppPreferences> sharedPrefsProvider;
  private final Provider<FlavorConstants> flavorConstantsProvider;
  private final Provider<ConfigModel> configModelProvider;

  public UserDataProviderFactory(AppModule module,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<ConfigModel> configModelProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.configModelProvider = configModelProvider;
  }

  public static UserDataProviderFactory create(AppModule module,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<ConfigModel> configModelProvider) {
    return new UserDataProviderFactory(module, sharedPrefsProvider, flavorConstantsProvider, configModelProvider);
  }

  /**
   * The parameter sharedPrefsProvider is an AppPreferences value, not a Provider. Because the
   * method is static, it cannot reach the instance field of the same name, and it goes first to
   * the module.
   */
  public static UserDataProvider provideUserDataProvider(AppModule module,
      AppPreferences sharedPrefsProvider,
      FlavorConstants flavorConstants,
      ConfigModel configModel) {
    return Preconditions.checkNotNullFromProvides(module.provideUserDataProvider(sharedPrefsProvider, flavorConstants, configModel));
  }

  @Override
  public UserDataProvider get() {
    return provideUserDataProvider(module, sharedPrefsProvider.get(), flavorConstantsProvider.get(), configModelProvider.get());
  }
}
